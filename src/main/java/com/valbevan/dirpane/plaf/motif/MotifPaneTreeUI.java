package com.valbevan.dirpane.plaf.motif;

import com.valbevan.dirpane.plaf.basic.BasicPaneTreeUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Motif UI delegate of the JTree inside a TreeDirectoryPane: the basic
 * one.
 */
public class MotifPaneTreeUI extends BasicPaneTreeUI{

	public static ComponentUI createUI(JComponent c) {
		return new MotifPaneTreeUI();
	}
}
