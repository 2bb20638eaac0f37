package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.TreeDirectoryPane;
import com.valbevan.dirpane.TreeFileSystemModel;

import java.io.File;
import java.util.Vector;

/**
 * The <code>TreeDirectoryPane</code> sibling of {@link DirectoryComboBox}: shows the pane's
 * current directory together with its ancestors from the pane's root downwards, each indented by
 * its depth below that root. Choosing an entry makes it the pane's current directory.
 */
public class TreeDirectoryComboBox extends DirectoryComboBox {

	static final long serialVersionUID = 5206781497138164223L;

	/**
	 * Constructur
	 */
	public TreeDirectoryComboBox() {
		this(null);
	}

	/**
	 * Constructur
	 */
	public TreeDirectoryComboBox(TreeDirectoryPane pane) {
		super(pane);
	}

	public void setDirectoryPane(TreeDirectoryPane newpane) {
		super.setDirectoryPane(newpane);
	}

	public TreeDirectoryPane getDirectoryPane() {
		return (TreeDirectoryPane) pane;
	}

	/**
	 * Returns the directory and those of its ancestors that lie within the pane's root, the root
	 * first and the directory last; empty for a null directory.
	 */
	Vector getDirectories(File dir) {
		TreeFileSystemModel fileSystem = (TreeFileSystemModel) pane.getModel();
		Vector dirs = new Vector();
		for (File f = dir; f != null && fileSystem.isDescendantOfRoot(f); f = pane.getParentDirectory(f))
			dirs.insertElementAt(f, 0);
		return dirs;
	}
}
