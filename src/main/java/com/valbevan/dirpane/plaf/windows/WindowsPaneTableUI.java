package com.valbevan.dirpane.plaf.windows;

import com.valbevan.dirpane.plaf.basic.BasicPaneTableUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Windows UI delegate of the JTable inside a TableDirectoryPane (UI class
 * ID "PaneTableUI").  The Windows look and feel paints tables with the basic
 * table UI, so nothing is added to the basic pane table.
 * @see com.valbevan.dirpane.plaf.basic.BasicPaneTableUI
 */
public class WindowsPaneTableUI extends BasicPaneTableUI{

	/**
	 * Creates the UI for the table of a TableDirectoryPane.
	 *
	 * @param	c	component to create UI for
	 * @return	The UI object
	 */
	public static ComponentUI createUI(JComponent c) {
		return new WindowsPaneTableUI();
	}
}
