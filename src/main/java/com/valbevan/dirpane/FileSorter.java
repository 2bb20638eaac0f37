package com.valbevan.dirpane;

import java.io.File;

/**
 * The interface of file sorters, used to sort the order
 * of child file nodes in a tree directory pane.<br>
 *
 * @see DefaultFileSorter
 */
public interface FileSorter {
	/**
	 *
	 * Sorts an array of File.
	 *
	 * @param files			the array of files to sort.
	 */
	void sort(File [] files);
	
	/**
	 *
	 * Sorts an array of FileNode.
	 *
	 * @param files			the array of fileNodes to sort.
	 */
	void sort(FileNode [] files);
}
