package com.valbevan.dirpane;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node wrapping a <code>File</code>. Children are kept in two caches,
 * directories first, followed by regular files.
 */
public class FileNode extends DefaultMutableTreeNode {

	/**
	 * Children are indexed as one list: directories first (0 to dirCache.size()-1), then files.
	 * The child methods below all map indexes this way.
	 */
	protected Vector dirCache = new Vector();
	protected Vector fileCache = new Vector();
	protected boolean isLeaf = false; 
	protected boolean isEmpty = true;
	protected boolean hasChildrenLoaded = false;
	protected boolean isLoading = false;
	protected boolean isSorted = false;
	protected File []contents = null;
	protected FileSorter fileSorter = null;



	public FileNode(File userObject) {
		this(userObject, null, true);
	}

	public FileNode(File userObject, boolean isLeaf) {
		this(userObject, null, isLeaf);	
	}

	public FileNode(File userObject, FileSorter fileSorter) {
		this(userObject, fileSorter, true);
	}

	public FileNode(File userObject, FileSorter fileSorter, boolean isLeaf) {
		// allowsChildren is the inverse of isLeaf. The constructors without an isLeaf argument
		// pass true, so they build leaf nodes that do not allow children.
		super(userObject, !isLeaf);
		this.fileSorter = fileSorter;
		this.isLeaf = isLeaf;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public void setContents(File []contents) {
		this.contents = contents;
	}

	public File [] getContents() {
		return this.contents;
	}

	public void setFileSorter(FileSorter sorter) {
		this.fileSorter = sorter;
	}

	public FileSorter getFileSorter() {
		return this.fileSorter;
	}

	public void setEmpty(boolean b) {
		isEmpty = b;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public File getFile() {
		return (File)userObject;
	}

	public String getName() {
		if(userObject == null) {
			return null;
		}
		return ((File)userObject).getName();
	}

	public String getPathString() {
		return ((File)userObject).getPath();
	}

	public String toString() {
		return getName();
	}

	public void setSorted(boolean sorted) {
		isSorted = sorted;
	}

	public boolean isSorted() {
		return isSorted;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setChildrenLoaded(boolean loaded) {
		hasChildrenLoaded = loaded;
	}

	public boolean hasChildrenLoaded() {
		return hasChildrenLoaded;
	}

	/**
	 * Each cache is sorted on its own, so directories stay ahead of files whatever order the
	 * sorter picks. The children are then put in the caches' new order.
	 */
	public void sortChildren() {
		if(!dirCache.isEmpty()) {
			dirCache = sortFileNodes(dirCache);
		}
						
		if(!fileCache.isEmpty()) {
			fileCache = sortFileNodes(fileCache);
		}
		children = new Vector(dirCache);
		children.addAll(fileCache);
		setSorted(true);
	}



	// Overriding from DefaultMutableTreeNode

	/**
	 *
	 * Returns the number of children of this node (Merged direcotry and regular file cache). 
	 */
	public synchronized int getChildCount() {
		return getDirectoryChildCount() + getFileChildCount();
	}

	/**
	 * Combines directory and regular file cache into one (virtual) cache
	 * to test <code>childIndex</code> against. 
	 *
	 * @param	childIndex		the index of the desired child
	 *
	 * @return	the child at <code>childIndex</code>
	 * @throws	<code>ArrayIndexOutOfBoundsException</code> if the if this node does not have the child at <code>childIndex</code>
	 */
	public synchronized TreeNode getChildAt(int childIndex) {
			// An empty node throws for any index, including 0.
			if(dirCache.isEmpty() && fileCache.isEmpty()) {
				notifyAll();
				throw new ArrayIndexOutOfBoundsException("Node has no children");
			}
	
			// With 3 directories and 2 files, index 4 becomes 4 - 3 = 1 and returns fileCache[1].
			if(childIndex < getDirectoryChildCount()) {
				return (FileNode)dirCache.elementAt(childIndex);
			}
			childIndex = childIndex - getDirectoryChildCount();
			return (FileNode)fileCache.elementAt(childIndex);
	}

	/**
	 *
	 * Queries the fileCache to retrieve the first leaf node. 
	 *
	 * @return	the first leaf of this node, or <code>null</code> if this node is not a directory
	 * 			or if the children have not been loaded yet
	 * @see		#getLastLeaf
	 */
	public DefaultMutableTreeNode getFirstLeaf() {
		// Only looks at this node's own file children, not deeper descendants. Returns null when
		// there are none, even if directory children exist.
		if(fileCache.size() <= 0) {
			return null;
		}
		return (FileNode)fileCache.elementAt(0);
	}

	/**
	 *
	 * Queries the fileCache to retrieve the last leaf node. 
	 *
	 * @return	the last leaf of this node, or <code>null</code> if this node is not a directory
	 * 			or if the children have not been loaded yet
	 * @see		#getFirstLeaf
	 */
	public DefaultMutableTreeNode getLastLeaf() {
		if(fileCache.size() <= 0) {
			return null;
		}
		return (FileNode)fileCache.elementAt(fileCache.size() - 1);

	}

	/**
	 * Returns the index position of <code>aChild</code>. 
	 *
	 * @param	aChild		the child to retrieve the index position from
	 *
	 * @return	the index position of <code>aChild</code>, or <code>-1</code> if no child could be found
	 */
	public int getIndex(FileNode aChild) {
		// The cache is picked by aChild.isLeaf(), so a node must not change its leaf flag while
		// attached.
		if(aChild == null) {
			throw new IllegalArgumentException("Can't get index of a null.");
		}
		
		if(!dirCache.contains(aChild) && 
				!fileCache.contains(aChild)) {
			return -1;		 // node isn't a child
		}


		if(aChild.isLeaf()) {
			return fileCache.indexOf(aChild) + getDirectoryChildCount();
		} else {
			return dirCache.indexOf(aChild);
		}
	}

	/**
	 * Returns the children merged into an array. 
	 *
	 * @return	all children of this node
	 */
	public FileNode []getChildrenAsArray() {
		// The array is sized from the caches but filled from children(), so both must hold the
		// same nodes.
		FileNode []array = new FileNode[getDirectoryChildCount() + getFileChildCount()];
		int count = 0;
		for(Enumeration e = children(); e.hasMoreElements(); ) {
			array[count] = (FileNode)e.nextElement();
			count++;
		}

		return array;
	}

	/**
	 * Adds the specified child to this node. 
	 *
	 * @param	newChild			the child node to add
	 */
	public void add(FileNode newChild) {
		if(newChild == null) {
			throw new IllegalArgumentException("New child to add is null");
		}
		
		// The child is detached from its old parent first, so it never sits in two parents'
		// caches.
		FileNode oldParent = (FileNode)newChild.getParent();

		if(oldParent != null) {
			int index = oldParent.getIndex(newChild);
			if(index > -1) {
				oldParent.remove(newChild);
			}
		}
		newChild.setParent(this);
		if(children == null) {
			children = new Vector();
		}
		if(newChild.isLeaf()) {
			fileCache.addElement(newChild);
			children.addElement(newChild); 
		} else {
			// A new directory goes in at the old directory count, so in children it lands just
			// before the first file.
			int i = getDirectoryChildCount();
			dirCache.addElement(newChild);
			children.insertElementAt(newChild, i);
		}
	}

	/**
	 * Inserts the specified child to this node at position <code>childIndex</code>. 
	 *
	 * @param	newChild		the child node to insert
	 * @param	childIndex		the index position where the child node should be inserted
	 */
	public void insert(FileNode newChild, int childIndex) {
		if(newChild == null) {
			throw new IllegalArgumentException("New child to insert is null");
		}
		
		FileNode oldParent = (FileNode)newChild.getParent();

		if(oldParent != null) {
			int index = oldParent.getIndex(newChild);
			if(index > -1) {
				oldParent.remove(newChild);
			}
		}
		newChild.setParent(this);
		if(children == null) {
			children = new Vector();
		}

		// The leaf flag decides the cache, as in getIndex: a directory goes in at an index up to the
		// directory count, a file at one from it on.
		if(!newChild.isLeaf()) {
			dirCache.insertElementAt(newChild, childIndex);
		} else {
			int i = childIndex - getDirectoryChildCount();
			fileCache.insertElementAt(newChild, i);
		}
		children.insertElementAt(newChild, childIndex); 
	}

	/**
	 * Replaces the existing child at <code>childIndex</code> with the newChild. 
	 *
	 * @param	newChild		the child node that is to replace the existing child
	 * @param	childIndex		the index position where the child node should be replaced
	 */
	public void replace(FileNode newChild, int childIndex) {
		if(newChild == null) {
			throw new IllegalArgumentException("New child to replace another one is null");
		}

		// getChildAt throws for an out-of-range index before anything is changed.
		MutableTreeNode oldNode = (MutableTreeNode)getChildAt(childIndex);
		oldNode.setParent(null);
		
		FileNode oldParent = (FileNode)newChild.getParent();

		if(oldParent != null) {
			int index = oldParent.getIndex(newChild);
			if(index > -1) {
				oldParent.remove(newChild);
			}
		}
		newChild.setParent(this);
		if(children == null) {
			children = new Vector();
		}

		if(childIndex < getDirectoryChildCount()) {
			dirCache.setElementAt(newChild, childIndex);
		} else {
			int i = childIndex - getDirectoryChildCount();
			fileCache.setElementAt(newChild, i);
		}
		children.setElementAt(newChild, childIndex); 
	}

	/**
	 * Removes the child in row <code>childIndex</code>. 
	 * The child is also removed from the child cache it belongs to (If applicable). 
	 *
	 * @param	childIndex		the index position of the child to remove
	 */
	public void remove(int childIndex) {
		MutableTreeNode child = (MutableTreeNode)getChildAt(childIndex);

		if(childIndex < getDirectoryChildCount()) {
			dirCache.removeElementAt(childIndex);
		} else {
			int i = childIndex - getDirectoryChildCount();
			fileCache.removeElementAt(i);
		}
		children.removeElementAt(childIndex);

		child.setParent(null);
	}

	/**
	 * Removes <code>aChild</code> from this node if it is a child of this node. 
	 *
	 * @param	aChild		the child to remove
	 *
	 * @throws	<code>IllegalArgumentException</code> if <code>aChild</code> is not a child of this node
	 */
	public void remove(FileNode aChild) {
		if(aChild == null) {
			throw new IllegalArgumentException("Can't remove a null child.");
		}
		
		if(!dirCache.contains(aChild) && 
				!fileCache.contains(aChild)) {
			throw new IllegalArgumentException("Can't remove a node that is not a child of this FileNode.");
		}

		remove(getIndex(aChild));
	}

	/**
	 * Removes all children from this node. 
	 * The children are also removed from the child cache they belong to (If applicable). 
	 */
	public void removeAllChildren() {
		// Removing from the end keeps the indexes of the remaining children valid.
		for(int i = getChildCount()-1; i >= 0; i--) {
			remove(i);
		}
	}

	/**
	 * Returns the number of children in this node's direcotry cache. 
	 *
	 * @return	the number of child nodes in this node's direcotry cache
	 */
	public int getDirectoryChildCount() {
		if(dirCache != null) {
			return dirCache.size();
		}
		return 0;
	}

	/**
	 * Returns the number of children in this node's file (non-directory) cache. 
	 *
	 * @return	the number of child nodes in this node's file (non-directory) cache
	 */
	public int getFileChildCount() {
		if(fileCache != null) {
			return fileCache.size();
		}
		return 0;
	}

	/**
	 * Nodes are equal and hash alike when they wrap equal Files. contains and indexOf, here and in
	 * LoadQueue, therefore match by path, not by instance.
	 */
	public int hashCode() {
		return getFile().hashCode();
	}
	
	public boolean equals(Object that) {
	  	if (this == that) {
	  		return true;
	  	}
  		if(that == null || !(that instanceof FileNode) ||  
  			!getFile().equals(((FileNode)that).getFile())) {
  			
  			return false; 
  		}
  		
  		return true;
	}


	/**
	 * The sorter works on arrays, so the nodes are copied out and back into a new Vector. With no
	 * sorter the order is kept.
	 */
	private Vector sortFileNodes(Vector childNodes) {
		int count = childNodes.size();
		FileNode []array = new FileNode[count];
		childNodes.copyInto(array);


		if(fileSorter != null) {
			fileSorter.sort(array);
		}

		Vector sorted = new Vector();
		for(int i = 0; i < array.length; i++) {
			sorted.addElement(array[i]);
		}
		return sorted;
	}



}
