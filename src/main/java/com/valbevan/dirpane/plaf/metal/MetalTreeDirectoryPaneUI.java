package com.valbevan.dirpane.plaf.metal;

import com.valbevan.dirpane.plaf.basic.BasicTreeDirectoryPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Metal UI delegate of a TreeDirectoryPane.  Metal needs nothing beyond
 * the basic one; its tree look comes from MetalPaneTreeUI.
 * @see com.valbevan.dirpane.plaf.metal.MetalPaneTreeUI
 */
public class MetalTreeDirectoryPaneUI extends BasicTreeDirectoryPaneUI{

	public static ComponentUI createUI(JComponent c) {
		return new MetalTreeDirectoryPaneUI();
	}
}
