package com.valbevan.dirpane.event;

import javax.swing.tree.TreePath;

/**
 * Loading event of a tree file system model: it carries the path
 * being loaded and, when loading ends, the load type (0 the pane's own
 * directory, 1 a synced slave directory, 2 a refresh of the whole tree).
 */
public class TreeLoadingEvent extends LoadingEvent {

	protected TreePath path;
	protected int loadType;

	public TreeLoadingEvent(Object source, int type, TreePath path, int loadType) {
		super(source, type);
		this.path = path;
		this.loadType = loadType;
	}

	public TreePath getPath() {
		return path;
	}

	public int getLoadType() {
		return loadType;
	}
}
