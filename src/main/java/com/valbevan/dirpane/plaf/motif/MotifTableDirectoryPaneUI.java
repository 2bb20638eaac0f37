package com.valbevan.dirpane.plaf.motif;

import com.valbevan.dirpane.plaf.basic.BasicTableDirectoryPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Motif UI delegate for a TableDirectoryPane; its table look comes from
 * MotifPaneTableUI.
 * @see com.valbevan.dirpane.plaf.basic.BasicTableDirectoryPaneUI
 */
public class MotifTableDirectoryPaneUI extends BasicTableDirectoryPaneUI{

	/**
	 * Creates the UI ('view') component for a specified TableDirectoryPane.
	 *
	 * @param	c	component to create UI for
	 * @return	The UI object
	 */
	public static ComponentUI createUI(JComponent c) {
		return new MotifTableDirectoryPaneUI();
	}
}
