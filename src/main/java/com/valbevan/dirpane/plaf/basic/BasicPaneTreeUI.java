package com.valbevan.dirpane.plaf.basic;

import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InputMapUIResource;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * The 'basic' UI delegate of the JTree inside a TreeDirectoryPane (UI class
 * ID "PaneTreeUI").  It is a BasicTreeUI that leaves to the pane the keys
 * the pane binds itself.
 * @see com.valbevan.dirpane.plaf.basic.BasicTreeDirectoryPaneUI
 */
public class BasicPaneTreeUI extends BasicTreeUI{

	public static ComponentUI createUI(JComponent c) {
		return new BasicPaneTreeUI();
	}

	protected void installKeyboardActions(){
		super.installKeyboardActions();
		installPaneKeys(tree);
	}

	/**
	 * Covers the tree's own binding of Home, which would select the first
	 * row, so that Home reaches the pane and goes home.
	 * @param tree The tree whose look and feel keys are already installed.
	 */
	public static void installPaneKeys(JTree tree){
		InputMap map = new InputMapUIResource();
		// A name without an action lets the key go on to the tree's ancestors.
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "none");
		map.setParent(SwingUtilities.getUIInputMap(tree, JComponent.WHEN_FOCUSED));
		SwingUtilities.replaceUIInputMap(tree, JComponent.WHEN_FOCUSED, map);
	}
}
