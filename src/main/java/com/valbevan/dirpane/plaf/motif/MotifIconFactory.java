package com.valbevan.dirpane.plaf.motif;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * The toolbar icons of the <code>comp</code> buttons for the Motif look and feel: the running
 * look and feel's <code>FileChooser.*</code> icons, or a blank 16x16 icon where it has none.
 */
public class MotifIconFactory {

	public static Icon getUpFolderIcon() {
		return getIcon("FileChooser.upFolderIcon");
	}

	public static Icon getHomeFolderIcon() {
		return getIcon("FileChooser.homeFolderIcon");
	}

	public static Icon getNewFolderIcon() {
		return getIcon("FileChooser.newFolderIcon");
	}

	public static Icon getListViewIcon() {
		return getIcon("FileChooser.listViewIcon");
	}

	public static Icon getDetailsViewIcon() {
		return getIcon("FileChooser.detailsViewIcon");
	}

	/**
	 * Looked up on every call, so a look and feel installed later is seen. The blank icon is an
	 * <code>ImageIcon</code>, so the buttons can still gray it out.
	 */
	static Icon getIcon(String key) {
		Icon icon = UIManager.getIcon(key);
		if (icon == null)
			icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		return icon;
	}
}
