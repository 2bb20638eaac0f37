package com.valbevan.dirpane;

import com.valbevan.dirpane.event.LoadingListener;
import com.valbevan.dirpane.event.TreeLoadingEvent;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Abstract superclass of the file system models of a
 * <code>TreeDirectoryPane</code>: the <code>TreeModel</code> of the
 * pane's tree.<br>
 * <p>
 * Each file shown is a <code>FileNode</code>, kept in a table of nodes
 * by its path. The children of a directory are its directories
 * followed by its files, each group in the order of the file sorter.
 * Subclasses load the children of the nodes.
 *
 * @see DefaultTreeFileSystemModel
 */
public abstract class TreeFileSystemModel extends FileSystemModel
										implements TreeModel {

	/** The pane this model belongs to. */
	protected TreeDirectoryPane directoryPane;

	/** The root node. */
	protected FileNode root = null;

	/** The nodes created so far, by path. */
	protected Hashtable tableOfNodes = new Hashtable();


	/**
	 * Constructor method.
	 *
	 * @param	directoryPane	the pane of this model
	 * @param	rootPath		the path of the root, or null for the file system root
	 */
	public TreeFileSystemModel(TreeDirectoryPane directoryPane, String rootPath) {
		super();
		this.directoryPane = directoryPane;
		setRoot(rootPath);
	}


	// ****************************************************************
	//                 ABSTRACT LOADING METHODS
	// ****************************************************************

	/**
	 * Creates the node of a file, and the nodes of its missing ancestors
	 * below the root, and puts them into the table of nodes.
	 */
	protected abstract FileNode createFileNode(File file);

	/**
	 * Queues the nodes from the root down to the node for loading.
	 */
	protected abstract void loadPath(FileNode node, int loadType);

	/**
	 * Loads the children of the node.
	 */
	protected abstract void loadChildren(FileNode parentNode);


	// ****************************************************************
	//                       ROOT AND NODES
	// ****************************************************************

	/**
	 * Discards all nodes and builds a new root for the path, the file
	 * system root when the path is null.
	 */
	protected void setRoot(String newRootPath) {
		File rootFile = (newRootPath == null) ? getFileSystemRoot() : createFileObject(newRootPath);
		// The tree drops its paths below the old root before the root changes.
		if (root != null) {
			removeDescendantsOfNode(root);
		}
		tableOfNodes.clear();
		root = null;
		currentDirectory = null;
		root = createFileNode(rootFile);
		fireTreeStructureChanged(root);
	}

	/**
	 * Moves the model onto the new file system, shown from its root.
	 */
	protected void setFileSystem(FileSystem newFileSystem) {
		super.setFileSystem(newFileSystem);
		setRoot(null);
		currentDirectory = root.getFile();
		loadPath(root, TreeDirectoryPane.LOADED_TOSETDIR);
	}

	public Object getRoot() {
		return root;
	}

	/**
	 * Returns true if the file is the root or lies below it.
	 */
	public boolean isDescendantOfRoot(File file) {
		if (root == null) {
			return false;
		}
		File rootFile = root.getFile();
		for (File f = file; f != null; f = getParentDirectory(f)) {
			if (f.equals(rootFile)) {
				return true;
			}
		}
		return false;
	}

	public FileNode getFromTableOfNodes(String path) {
		return (path == null) ? null : (FileNode)tableOfNodes.get(path);
	}

	public void putIntoTableOfNodes(String path, FileNode node) {
		tableOfNodes.put(path, node);
	}

	public void removeFromTableOfNodes(String path) {
		tableOfNodes.remove(path);
	}

	/**
	 * Returns the node of the current directory, the root when there
	 * is none.
	 */
	public FileNode getCurrentNode() {
		if (currentDirectory == null) {
			return root;
		}
		FileNode node = getFromTableOfNodes(currentDirectory.getPath());
		return (node != null) ? node : createFileNode(currentDirectory);
	}

	public TreePath getCurrentPath() {
		return new TreePath(getPathToRoot(getCurrentNode()));
	}

	/**
	 * Returns the nodes from the root down to the node.
	 */
	public FileNode[] getPathToRoot(FileNode node) {
		TreeNode[] path = node.getPath();
		FileNode[] nodes = new FileNode[path.length];
		System.arraycopy(path, 0, nodes, 0, path.length);
		return nodes;
	}

	public File getFile(FileNode node) {
		return node.getFile();
	}

	public File getFile(TreePath path) {
		return ((FileNode)path.getLastPathComponent()).getFile();
	}

	/**
	 * Returns the entries of the directory that the pane shows: its file
	 * hiding, file filter and file selection mode are applied, and the
	 * entries are sorted by the file sorter.
	 */
	public File[] getContentsOfFile(File dir) {
		File[] files = getFiles(dir, directoryPane.isFileHidingEnabled());
		Vector accepted = new Vector(files.length);
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if ((isTraversable(f) || directoryPane.isFileSelectionEnabled()) && directoryPane.accept(f)) {
				accepted.addElement(f);
			}
		}
		File[] contents = new File[accepted.size()];
		accepted.copyInto(contents);
		if (fileSorter != null) {
			fileSorter.sort(contents);
		}
		return contents;
	}

	/**
	 * Inserts the node under the parent at its place in the sorter's
	 * order, if the children of the parent are loaded.
	 */
	public void addNodeTo(FileNode newNode, FileNode parent) {
		if (!parent.hasChildrenLoaded() || parent.getIndex(newNode) > -1) {
			return;
		}
		boolean isDir = !newNode.isLeaf();
		int start = isDir ? 0 : parent.getDirectoryChildCount();
		int count = isDir ? parent.getDirectoryChildCount() : parent.getFileChildCount();
		FileNode[] group = new FileNode[count + 1];
		for (int i = 0; i < count; i++) {
			group[i] = (FileNode)parent.getChildAt(start + i);
		}
		group[count] = newNode;
		if (fileSorter != null) {
			fileSorter.sort(group);
		}
		int index = start;
		while (group[index - start] != newNode) {
			index++;
		}
		// A directory that goes after all the others is appended to them.
		if (isDir && index == parent.getDirectoryChildCount()) {
			parent.add(newNode);
		} else {
			parent.insert(newNode, index);
		}
		nodesWereInserted(parent, new int[] {index});
	}

	/**
	 * Removes the node from its parent.
	 */
	public void removeNodeFromParent(FileNode node) {
		FileNode parent = (FileNode)node.getParent();
		int index = (parent == null) ? -1 : parent.getIndex(node);
		if (index < 0) {
			return;
		}
		parent.remove(index);
		fireTreeNodesRemoved(parent, new int[] {index}, new Object[] {node});
	}

	/**
	 * Removes the descendants of the node from the node and from the
	 * table of nodes. The node is left to be loaded again.
	 */
	public void removeDescendantsOfNode(FileNode node) {
		FileNode[] children = node.getChildrenAsArray();
		int[] indices = new int[children.length];
		for (int i = 0; i < children.length; i++) {
			removeDescendantsOfNode(children[i]);
			removeFromTableOfNodes(children[i].getPathString());
			indices[i] = i;
		}
		node.removeAllChildren();
		node.setChildrenLoaded(false);
		node.setSorted(false);
		if (children.length > 0) {
			fireTreeNodesRemoved(node, indices, children);
		}
	}


	// ****************************************************************
	//                   FILE OPERATIONS METHODS
	// ****************************************************************

	public void refresh() {
		refresh(currentDirectory);
	}

	/**
	 * Reads the directory again: the nodes of files that are gone are
	 * removed, and nodes for new files are added.
	 */
	public void refresh(File dir) {
		FileNode node = (dir == null) ? null : getFromTableOfNodes(dir.getPath());
		if (node == null || node.isLeaf()) {
			return;
		}
		File[] contents = getContentsOfFile(dir);
		Vector newFiles = new Vector();
		for (int i = 0; i < contents.length; i++) {
			newFiles.addElement(contents[i]);
		}
		node.setContents(contents);
		node.setEmpty(contents.length == 0);
		if (!node.hasChildrenLoaded()) {
			return;
		}
		FileNode[] children = node.getChildrenAsArray();
		for (int i = 0; i < children.length; i++) {
			File f = children[i].getFile();
			if (!newFiles.removeElement(f)) {
				removeDescendantsOfNode(children[i]);
				removeNodeFromParent(children[i]);
				removeFromTableOfNodes(f.getPath());
			}
		}
		for (int i = 0; i < newFiles.size(); i++) {
			addNodeTo(createFileNode((File)newFiles.elementAt(i)), node);
		}
	}

	/**
	 * Rebuilds the whole tree, loads the expanded paths and the current
	 * directory again, and then has the pane restore its expansion and
	 * selection (load type 2).
	 */
	public void refreshAll() {
		directoryPane.prepareForRebuild();
		TreePath[] expanded = directoryPane.getExpansionCache();
		setRoot(root.getPathString());
		Vector files = new Vector();
		for (int i = 0; expanded != null && i < expanded.length; i++) {
			files.addElement(getFile(expanded[i]));
		}
		files.addElement(directoryPane.getCurrentDirectory());
		currentDirectory = directoryPane.getCurrentDirectory();
		Vector nodes = new Vector();
		for (int i = 0; i < files.size(); i++) {
			File f = (File)files.elementAt(i);
			if (f != null && isDescendantOfRoot(f) && isTraversable(f)) {
				FileNode node = getFromTableOfNodes(f.getPath());
				nodes.addElement((node != null) ? node : createFileNode(f));
			}
		}
		// The nodes are made before the first load, whose thread would make others for the same files.
		for (int i = 0; i < nodes.size(); i++) {
			FileNode node = (FileNode)nodes.elementAt(i);
			// A node already loading or loaded ends with the queue; loading its path again would
			// end the restore at once, before the rest has loaded.
			if (!node.isLoading() && !node.hasChildrenLoaded()) {
				loadPath(node, TreeDirectoryPane.LOADED_TORESTORE);
			}
		}
	}


	// ****************************************************************
	//                    LOADING EVENTS
	// ****************************************************************

	/**
	 * Tells the loading listeners that the path starts loading.
	 */
	protected void fireLoadingStarted(TreePath path) {
		fireLoadingChanged(new TreeLoadingEvent(this, 0, path, -1));
	}

	/**
	 * Tells the loading listeners that loading ended at the node.
	 */
	protected void fireLoadingEnded(FileNode node, int loadType) {
		if (loadType == TreeDirectoryPane.LOADED_TORESTORE) {
			// The pane's caches hold the nodes a rebuild replaced: the view is restored on their
			// files' new nodes, and a file that has no node now is left out.
			toNewNodes(directoryPane.getExpansionCache());
			toNewNodes(directoryPane.getSelectionCache());
		}
		fireLoadingChanged(new TreeLoadingEvent(this, 1, new TreePath(getPathToRoot(node)), loadType));
	}

	private void toNewNodes(TreePath[] paths) {
		for (int i = 0; paths != null && i < paths.length; i++) {
			FileNode node = (paths[i] == null) ? null : getFromTableOfNodes(getFile(paths[i]).getPath());
			paths[i] = (node == null) ? null : new TreePath(getPathToRoot(node));
		}
	}

	private void fireLoadingChanged(TreeLoadingEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == LoadingListener.class) {
				((LoadingListener)listeners[i + 1]).loadingChanged(e);
			}
		}
	}

	/**
	 * Called on the event thread once all children of the node are
	 * loaded.
	 */
	protected void fireNodeLoaded(FileNode node) {
		nodeChanged(node);
	}


	// ****************************************************************
	//                       TREE MODEL
	// ****************************************************************

	public Object getChild(Object parent, int index) {
		return ((FileNode)parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		return ((FileNode)parent).getChildCount();
	}

	public boolean isLeaf(Object node) {
		return ((FileNode)node).isLeaf();
	}

	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null) {
			return -1;
		}
		return ((FileNode)parent).getIndex((FileNode)child);
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * Tells the tree that the node changed.
	 */
	public void nodeChanged(FileNode node) {
		FileNode parent = (FileNode)node.getParent();
		int index = (parent == null) ? -1 : parent.getIndex(node);
		if (index > -1) {
			fireTreeNodesChanged(parent, new int[] {index}, new Object[] {node});
		} else if (node == root) {
			fireTreeNodesChanged(node, null, null);
		}
	}

	/**
	 * Tells the tree that children were inserted under the node at the
	 * indices.
	 */
	public void nodesWereInserted(FileNode node, int[] childIndices) {
		if (childIndices == null || childIndices.length == 0) {
			return;
		}
		Object[] children = new Object[childIndices.length];
		for (int i = 0; i < childIndices.length; i++) {
			children[i] = node.getChildAt(childIndices[i]);
		}
		fireTreeModelEvent(2, new TreeModelEvent(this, getPathToRoot(node), childIndices, children));
	}

	/**
	 * Reloads the whole tree.
	 */
	public void reload() {
		reload(root);
	}

	/**
	 * Reloads the subtree at the node.
	 */
	public void reload(FileNode node) {
		fireTreeStructureChanged(node);
	}

	protected void fireTreeNodesChanged(FileNode node, int[] indices, Object[] children) {
		fireTreeModelEvent(1, new TreeModelEvent(this, getPathToRoot(node), indices, children));
	}

	protected void fireTreeNodesRemoved(FileNode node, int[] indices, Object[] children) {
		fireTreeModelEvent(3, new TreeModelEvent(this, getPathToRoot(node), indices, children));
	}

	protected void fireTreeStructureChanged(FileNode node) {
		if (node != null) {
			fireTreeModelEvent(4, new TreeModelEvent(this, getPathToRoot(node)));
		}
	}

	/**
	 * Sends the event to the tree model listeners: 1 nodes changed,
	 * 2 inserted, 3 removed, 4 structure changed.
	 */
	private void fireTreeModelEvent(int kind, TreeModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				TreeModelListener l = (TreeModelListener)listeners[i + 1];
				switch (kind) {
				case 1: l.treeNodesChanged(e); break;
				case 2: l.treeNodesInserted(e); break;
				case 3: l.treeNodesRemoved(e); break;
				default: l.treeStructureChanged(e); break;
				}
			}
		}
	}
}
