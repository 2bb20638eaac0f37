package com.valbevan.dirpane;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class LoadQueue {
	// Holds pairs of (FileNode, Integer load type)
	Vector queue;
	TreeFileSystemModel model;
	
	public LoadQueue(TreeFileSystemModel model) {
		this.model = model;
		queue = new Vector();
	}
	
	public synchronized void add(Vector nodesToLoad, int loadType) {
		FileNode node;	
		for(int i = 0; i < nodesToLoad.size(); i++) {
			node = (FileNode)nodesToLoad.elementAt(i);
			add(node, loadType);		
		}
	}
	
	
	private void add(FileNode node, int loadType) {
		// Entries alternate node, load type. A node already queued keeps its first load type.
		if(queue.contains(node)) {
			return;
		}
		
		queue.addElement(node);
		queue.addElement(new Integer(loadType));
	}
	
	public synchronized void remove(FileNode node) {
		if(!queue.contains(node)) {
			return;
		}
	
		int index = queue.indexOf(node);
		
		// The type is removed first, so index still points at the node.
		queue.removeElementAt(index + 1);
		queue.removeElementAt(index);
	
	}
	
	public synchronized void clear() {
		queue.removeAllElements();
	}
	
	public synchronized void load(FileNode node) {
		// If the node is not in the queue, return
		if(!queue.contains(node)) {
			return;	
		}
	
		// An already loading node stays in the queue until nodeLoaded removes it. An already loaded
		// node is done with, so it is taken off at once and the queue moves on.
		if(node.isLoading() || node.hasChildrenLoaded()) {
			// Already loading or loaded
			if(!node.isLoading()) {
				nodeLoaded(node);
			}
			return;
		}
	
		model.loadChildren(node);
	}
	
	
	public synchronized void nodeLoaded(final FileNode node) {
		if(!queue.contains(node)) {
			return;	
		}
	
		int index = queue.indexOf(node);
		// The load type must be read before remove() drops the pair.
		final Integer loadType = (Integer)queue.elementAt(index + 1);
		remove(node);
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {	
				model.fireNodeLoaded(node);
			}
		});
		
		// Loading-ended fires only once the queue is empty. Otherwise the next queued node is
		// loaded on the calling thread.
		if(!queue.isEmpty()) {
			load((FileNode)queue.firstElement());
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {	
					model.fireLoadingEnded(node, loadType.intValue());
				}
			});
		}
	}
	
}
