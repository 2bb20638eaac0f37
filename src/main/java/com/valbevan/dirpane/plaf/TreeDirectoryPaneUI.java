package com.valbevan.dirpane.plaf;

import com.valbevan.dirpane.TreeDirectoryPane;

import javax.swing.JTree;

/**
 * The abstract UI delegate of a TreeDirectoryPane, which shows the file
 * system in a JTree.
 * @see com.valbevan.dirpane.TreeDirectoryPane
 */
public abstract class TreeDirectoryPaneUI extends DirectoryPaneUI{

	//The TreeDirectoryPane this UI is installed on.
	protected TreeDirectoryPane directoryPane = null;
	//The JTree that shows the pane's file system.
	protected JTree tree = null;

	/**
	 * Returns the JTree of this UI, or null when the UI is not installed.
	 */
	public JTree getUITree(){
		return tree;
	}

	/**
	 * Returns the TreeDirectoryPane this UI is installed on.
	 */
	public TreeDirectoryPane getDirectoryPane(){
		return directoryPane;
	}

	/**
	 * Restores the expansion and selection that the pane cached before the
	 * UI was replaced.
	 */
	public abstract void restoreUIView();
}
