package com.valbevan.dirpane.plaf.motif;

import com.valbevan.dirpane.plaf.basic.BasicTableDirectoryPaneUI;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * The Motif UI delegate for a TableDirectoryPane.  The Motif look and feel
 * has no file view icons, so the file column takes the icons of its trees:
 * the leaf icon for files and the closed folder icon for directories.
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
