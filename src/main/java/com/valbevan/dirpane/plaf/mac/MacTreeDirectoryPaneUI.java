package com.valbevan.dirpane.plaf.mac;

import com.valbevan.dirpane.plaf.basic.BasicTreeDirectoryPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Mac UI delegate of a TreeDirectoryPane.  It does what
 * BasicTreeDirectoryPaneUI does; its tree is shown by MacPaneTreeUI.
 * @see com.valbevan.dirpane.plaf.mac.MacPaneTreeUI
 */
public class MacTreeDirectoryPaneUI extends BasicTreeDirectoryPaneUI{

	public static ComponentUI createUI(JComponent c) {
		return new MacTreeDirectoryPaneUI();
	}
}
