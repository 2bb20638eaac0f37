package com.valbevan.dirpane.plaf.metal;

import com.valbevan.dirpane.plaf.basic.BasicTableDirectoryPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Metal UI delegate for a TableDirectoryPane.  The Metal look and feel
 * needs nothing beyond the basic table pane: the colours, fonts and file
 * icons come from its UIManager defaults.
 * @see com.valbevan.dirpane.plaf.basic.BasicTableDirectoryPaneUI
 */
public class MetalTableDirectoryPaneUI extends BasicTableDirectoryPaneUI{

	/**
	 * Creates the UI ('view') component for a specified TableDirectoryPane.
	 *
	 * @param	c	component to create UI for
	 * @return	The UI object
	 */
	public static ComponentUI createUI(JComponent c) {
		return new MetalTableDirectoryPaneUI();
	}
}
