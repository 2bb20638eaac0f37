package com.valbevan.dirpane.plaf.mac;

import com.valbevan.dirpane.plaf.basic.BasicPaneTableUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Mac (Platinum) UI delegate of the JTable inside a TableDirectoryPane (UI class
 * ID "PaneTableUI").  The Mac (Platinum) look and feel paints tables with the basic
 * table UI, so nothing is added to the basic pane table.
 * @see com.valbevan.dirpane.plaf.basic.BasicPaneTableUI
 */
public class MacPaneTableUI extends BasicPaneTableUI{

	/**
	 * Creates the UI for the table of a TableDirectoryPane.
	 *
	 * @param	c	component to create UI for
	 * @return	The UI object
	 */
	public static ComponentUI createUI(JComponent c) {
		return new MacPaneTableUI();
	}
}
