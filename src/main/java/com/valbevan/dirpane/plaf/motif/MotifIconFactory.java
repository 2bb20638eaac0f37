package com.valbevan.dirpane.plaf.motif;

import com.valbevan.dirpane.plaf.metal.MetalIconFactory;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The toolbar icons of the <code>comp</code> buttons for the Motif look and feel: the running
 * look and feel's <code>FileChooser.*</code> icons, or Swing's Metal ones where it has none.
 */
public class MotifIconFactory {

	public static Icon getUpFolderIcon() {
		return getIcon("FileChooser.upFolderIcon", MetalIconFactory.getUpFolderIcon());
	}

	public static Icon getHomeFolderIcon() {
		return getIcon("FileChooser.homeFolderIcon", MetalIconFactory.getHomeFolderIcon());
	}

	public static Icon getNewFolderIcon() {
		return getIcon("FileChooser.newFolderIcon", MetalIconFactory.getNewFolderIcon());
	}

	public static Icon getListViewIcon() {
		return getIcon("FileChooser.listViewIcon", MetalIconFactory.getListViewIcon());
	}

	public static Icon getDetailsViewIcon() {
		return getIcon("FileChooser.detailsViewIcon", MetalIconFactory.getDetailsViewIcon());
	}

	/**
	 * Looked up on every call, so a look and feel installed later is seen. The Metal icon is no
	 * <code>ImageIcon</code>, so a disabled button shows it as it is.
	 */
	static Icon getIcon(String key, Icon metal) {
		Icon icon = UIManager.getIcon(key);
		if (icon == null)
			icon = metal;
		return icon;
	}
}
