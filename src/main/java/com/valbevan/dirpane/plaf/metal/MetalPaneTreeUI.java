package com.valbevan.dirpane.plaf.metal;

import com.valbevan.dirpane.plaf.basic.BasicPaneTreeUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;

/**
 * The Metal UI delegate of the JTree inside a TreeDirectoryPane.  It is a
 * MetalTreeUI, which draws the lines that the pane asks for with the
 * <code>JTree.lineStyle</code> client property, and leaves the pane's keys
 * to the pane as BasicPaneTreeUI does.
 * @see com.valbevan.dirpane.plaf.basic.BasicPaneTreeUI
 */
public class MetalPaneTreeUI extends MetalTreeUI{

	public static ComponentUI createUI(JComponent c) {
		return new MetalPaneTreeUI();
	}

	protected void installKeyboardActions(){
		super.installKeyboardActions();
		BasicPaneTreeUI.installPaneKeys(tree);
	}
}
