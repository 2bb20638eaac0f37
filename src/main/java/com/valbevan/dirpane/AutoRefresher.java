package com.valbevan.dirpane;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Background poller. Every 1.5 seconds it re-lists each registered directory and asks the pane to
 * refresh any directory whose accepted contents changed.
 */
public class AutoRefresher extends Thread
{
	private DirectoryPane pane;
	private Hashtable tableOfContents;
	private boolean blocked = true;
	private volatile boolean killed = false;

	public AutoRefresher(DirectoryPane pane)
	{
		super("DirectoryPane AutoRefresher");

		this.pane = pane;
		tableOfContents = new Hashtable();
		this.setPriority(Thread.MIN_PRIORITY);
		// Polling begins as soon as the object is built. The loop does nothing while blocked,
		// which is the initial state, until reset or unblock clears it.
		this.start();
	}

	/**
	 * True when dir, or any ancestor reached through the pane, is the A: drive object. Such
	 * directories are never registered for polling.
	 */
	private boolean checkForA_DriveParentOnWindows( File dir ) {
		File parent = null;
		boolean fromWinADrive = false;

		parent = dir;
		if ( parent instanceof BasicFileSystem.WindowsDrive && parent.getPath().equals("A:\\") )
			fromWinADrive = true;

		// The walk always runs to the top instead of stopping at the first match.
		while ( (parent = pane.getParentDirectory(parent)) != null ) {
			if ( parent instanceof BasicFileSystem.WindowsDrive && parent.getPath().equals("A:\\") )
				fromWinADrive = true;
		}
	
		return fromWinADrive;
	}

	public synchronized void reset( File dir ) {
		File[] contents = null;

		if ( dir == null )
			return;
		
		if ( checkForA_DriveParentOnWindows( dir ) )
			return;
		
		//
		// this listener reacts to changes in directory contents
		// so we'll block all processing of events until we're done here.
		//
		blocked = true;
		
		// A table pane shows one directory at a time, so earlier entries are dropped before the
		// new one is stored.
		if ( pane instanceof TableDirectoryPane )
			clear();
		
		contents = getAcceptedFilesForDir( dir );
		tableOfContents.put( dir, contents );

		blocked = false;
	}

	public synchronized void add( File dir ) {
		File[] contents = null;
		
		if ( dir == null )
			return;
		
		if ( checkForA_DriveParentOnWindows( dir ) )
			return;
		
		if ( pane instanceof TableDirectoryPane )
			clear();
		
		contents = getAcceptedFilesForDir( dir );
		tableOfContents.put(dir, contents);
	}

	public synchronized void remove( File dir ) {
		if ( dir == null )
			return;
		tableOfContents.remove( dir );
	}

	public synchronized void clear() {
		tableOfContents.clear();
	}

	public synchronized void block() {
		blocked = true;
	}

	public synchronized void unblock() {
		blocked = false;
	}

	public void kill() {
		killed = true;
	}

	/**
	 * Returns the listing filtered by the pane's selection mode and file filter. A null dir gives
	 * an empty array.
	 */
	protected File[] getAcceptedFilesForDir( File dir ) {
		File[] files = null, accepted = null;
		Vector v = null;
		int i = 0, selectionMode;

		if ( dir == null )
			return new File[0];

		files = pane.getFiles( dir, pane.isFileHidingEnabled() );
		v = new Vector( files.length );
		selectionMode = pane.getFileSelectionMode();
		switch ( selectionMode )
		{
			case JFileChooser.FILES_ONLY:
				for ( i = 0; i < files.length; i++ ) {
					File f = files[i];
					if ( !pane.isTraversable(f) && pane.accept(f) )
						v.addElement( f );
				}
				break;
				
			case JFileChooser.DIRECTORIES_ONLY:
				for ( i = 0; i < files.length; i++ ) {
					File f = files[i];
					if ( pane.isTraversable(f) && pane.accept(f) )
						v.addElement( f );
				}
				break;
				
			case JFileChooser.FILES_AND_DIRECTORIES:
				for ( i = 0; i < files.length; i++ ) {
					File f = files[i];
					if ( pane.accept(f) )
						v.addElement( f );
				}
			// The case above falls through here, and default only breaks.
			default:
				break;
		}
		accepted = new File[ v.size() ];
		v.copyInto( accepted );
		return accepted;
	}

	/**
	 * Paths are compared ignoring case, so "A.txt" and "a.txt" count as the same entry. A null
	 * element is never found.
	 */
	protected boolean contains( File element, File[] container ) {
		boolean found = false;

		if ( element == null )
			return found;

		for ( int i = 0; i < container.length; i++ )
			if ( element.getPath().equalsIgnoreCase(container[i].getPath()) )
				found = true;
		return found;
	}

	/**
	 * Returns true when nothing changed, or when curDir is not registered. Equal counts plus every
	 * new entry being in the old snapshot means unchanged. The snapshot is not updated here, so a
	 * changed directory triggers a refresh on every cycle until reset or add stores fresh
	 * contents. It holds the lock, so a reset cannot empty the table between its lookups.
	 */
	protected synchronized boolean check( File curDir ) {
		File[] oldContents = null, newContents = null;
		int oldCount, newCount;

		if ( curDir == null || !tableOfContents.containsKey(curDir) )
			return true;
		
		oldContents = (File[])tableOfContents.get(curDir);
		oldCount = oldContents.length;

		newContents = getAcceptedFilesForDir(curDir);
		newCount = newContents.length;

		//
		// check existence and count
		//
		if ( newCount < oldCount )
			return false;
		
		if ( newCount > oldCount )
			return false;
		
		for ( int i=0; i < newCount; i++ ) {
			File f = newContents[i];
			if ( !contains(f, oldContents) )
				return false;
		}
		return true;
	}

	private void doRefresh( final File dir ) {
		// The refresh is queued on the Swing event thread, not run on this polling thread. The pane
		// is taken now, since the field is released once kill has ended the loop.
		final DirectoryPane refreshed = pane;
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					refreshed.refresh( dir );
				}
			}
		);
	}

	public void run() {
		while ( !killed ) {
			try {
				sleep( 1500 );
			}
			catch ( InterruptedException e ) {
				e.printStackTrace();
				break;
			}

			if ( !blocked ) {
				Enumeration keys = tableOfContents.keys();
				while ( keys.hasMoreElements() ) {
					File key = (File)keys.nextElement();
					if ( !check(key) )
						doRefresh( key );
				}
			}
		}
		// References are released once the loop has ended.
		pane = null;
		tableOfContents = null;
	}
}
