package com.valbevan.dirpane.plaf.metal;

import javax.swing.Icon;

/**
 * The toolbar icons of the <code>comp</code> buttons for the Metal look and feel: Swing's own
 * Metal file chooser icons.
 *
 * @see javax.swing.plaf.metal.MetalIconFactory
 */
public class MetalIconFactory {

	public static Icon getUpFolderIcon() {
		return javax.swing.plaf.metal.MetalIconFactory.getFileChooserUpFolderIcon();
	}

	public static Icon getHomeFolderIcon() {
		return javax.swing.plaf.metal.MetalIconFactory.getFileChooserHomeFolderIcon();
	}

	public static Icon getNewFolderIcon() {
		return javax.swing.plaf.metal.MetalIconFactory.getFileChooserNewFolderIcon();
	}

	public static Icon getListViewIcon() {
		return javax.swing.plaf.metal.MetalIconFactory.getFileChooserListViewIcon();
	}

	public static Icon getDetailsViewIcon() {
		return javax.swing.plaf.metal.MetalIconFactory.getFileChooserDetailViewIcon();
	}
}
