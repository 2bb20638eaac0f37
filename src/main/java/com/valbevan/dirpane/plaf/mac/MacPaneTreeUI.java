package com.valbevan.dirpane.plaf.mac;

import com.valbevan.dirpane.plaf.basic.BasicPaneTreeUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Mac UI delegate of the JTree inside a TreeDirectoryPane.  It does what
 * BasicPaneTreeUI does; the look and feel's tree defaults do the rest.
 */
public class MacPaneTreeUI extends BasicPaneTreeUI{

	public static ComponentUI createUI(JComponent c) {
		return new MacPaneTreeUI();
	}
}
