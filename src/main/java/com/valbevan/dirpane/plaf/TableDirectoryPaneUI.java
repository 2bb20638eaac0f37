package com.valbevan.dirpane.plaf;

import javax.swing.JTable;

/**
 * The abstract UI delegate of a TableDirectoryPane, which shows a directory
 * in a JTable.
 * @see com.valbevan.dirpane.TableDirectoryPane
 */
public abstract class TableDirectoryPaneUI extends DirectoryPaneUI{

	/**
	 * Returns the JTable of this UI, or null when the UI is not installed.
	 */
	public abstract JTable getUITable();

	/**
	 * Sets the text shown after a file size of at least one kilobyte and less
	 * than one megabyte in the details view.
	 */
	public abstract void setKbytesString(String kb);

	/**
	 * Sets the text shown after a file size of at least one megabyte in the
	 * details view.
	 */
	public abstract void setMbytesString(String mb);
}
