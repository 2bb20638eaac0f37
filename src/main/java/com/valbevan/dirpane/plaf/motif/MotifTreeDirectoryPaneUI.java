package com.valbevan.dirpane.plaf.motif;

import com.valbevan.dirpane.plaf.basic.BasicTreeDirectoryPaneUI;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * The Motif UI delegate of a TreeDirectoryPane.  The Motif look and feel has
 * no file view icons, so the pane takes the icons of its trees: the leaf icon
 * for files and the closed folder icon for directories.  Its tree look comes
 * from MotifPaneTreeUI.
 * @see com.valbevan.dirpane.plaf.motif.MotifPaneTreeUI
 */
public class MotifTreeDirectoryPaneUI extends BasicTreeDirectoryPaneUI{

	public static ComponentUI createUI(JComponent c) {
		return new MotifTreeDirectoryPaneUI();
	}

	/** Returns the look and feel's icon for a file, else the tree's leaf icon. */
	public Icon getFileIcon(){
		Icon icon = super.getFileIcon();
		return (icon != null) ? icon : UIManager.getIcon("Tree.leafIcon");
	}

	/** Returns the look and feel's icon for a directory, else the tree's closed folder icon. */
	public Icon getDirectoryIcon(){
		Icon icon = super.getDirectoryIcon();
		return (icon != null) ? icon : UIManager.getIcon("Tree.closedIcon");
	}
}
