package com.valbevan.dirpane;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The default file sorter: orders files and file nodes by name,
 * ignoring case.
 *
 * @see FileSorter
 */
public class DefaultFileSorter implements FileSorter, Serializable {

	public void sort(File [] files) {
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File f1, File f2) {
				return String.CASE_INSENSITIVE_ORDER.compare(f1.getName(), f2.getName());
			}
		});
	}

	public void sort(FileNode [] files) {
		Arrays.sort(files, new Comparator<FileNode>() {
			public int compare(FileNode n1, FileNode n2) {
				return String.CASE_INSENSITIVE_ORDER.compare(n1.getName(), n2.getName());
			}
		});
	}
}
