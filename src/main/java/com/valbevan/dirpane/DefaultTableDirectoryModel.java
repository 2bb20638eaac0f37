package com.valbevan.dirpane;

import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class DefaultTableDirectoryModel extends TableDirectoryModel {

  // When loading contents into the cache, up to 10 rows will be inserted
  // at a time
  static private final int BLOCK_INCREMENT = 10;
  // Used for loading Files and Directories
  protected transient LoadDirsThread  loadDirsThread  = null;
  protected transient LoadFilesThread loadFilesThread = null;
  
  // Used when loading Directories
  protected transient int totalAccepted;

  // Constructors and Initialization
  // ------------------------------------------------------------------------

  public DefaultTableDirectoryModel(TableDirectoryPane directoryPane, Class[] columnTypes, String[] columnNames) {
    super(directoryPane, columnTypes, columnNames);
    this.validateRowsCache(this.getCurrentDirectory());
  }

  // Public Behavior and Operation
  // ------------------------------------------------------------------------

  // DefaultFileSystem methods to extend and override
  
  protected FileSystem createFileSystem() {
	return BasicFileSystem.getFileSystem();
  }
  
  protected String[] createDefaultColumnNames(Vector columnTypes) {
    String file_columnname = LocalizedStringTable.getString("DefaultTableDirectoryModel.file_columnname");
	String length_columnname = LocalizedStringTable.getString("DefaultTableDirectoryModel.length_columnname");
	String type_columnname = LocalizedStringTable.getString("DefaultTableDirectoryModel.type_columnname");
	String modified_columnname = LocalizedStringTable.getString("DefaultTableDirectoryModel.modified_columnname");
	String readonly_columnname = LocalizedStringTable.getString("DefaultTableDirectoryModel.readonly_columnname");
	
	String classname;
	String id;
	int i, j;
	// Column 0 is always the file column; the other names come from the short class name of each
	// column type, and unknown types fall back to that short name.
	String[] columnNames = new String[columnTypes.size()];
	columnNames[0] = file_columnname;
	
	for (i = 1; i < columnTypes.size(); i++) {
	  classname = ((Class)columnTypes.elementAt(i)).getName();
	  j = classname.lastIndexOf(".");
	  id = classname.substring(j + 1);
	  if (id.equals("Long")) {
		columnNames[i] = length_columnname;
	  } else if (id.equals("FileType")) {
	    columnNames[i] = type_columnname;
      } else if (id.equals("Date")) {
	    columnNames[i] = modified_columnname;
      } else if (id.equals("Boolean")) {
	    columnNames[i] = readonly_columnname;
      } else {
	    columnNames[i] = id;
	  }
	}
				
	return columnNames;
  }
  
  /**
   * Used to reload the UI when a change in file listings occurs
   */
  public void propertyChange(PropertyChangeEvent e) {
    Object oldValue = e.getOldValue();
	Object newValue = e.getNewValue();
	String name = e.getPropertyName();

	// Names are compared with ==, so this only matches property names that are the same interned
	// string constants.
	if ((name == "fileViewChanged") ||
		(name == "fileSorterChanged") ||
	    (name == "fileHidingChanged") ||
		(name == "fileFilterChanged") ||
		(name == "fileSelectionModeChanged")) {
					
	  directoryPane.refresh();
	} else if ((name == "directoryChanged") ||
			   (name == "syncSlaveDirectory")) {
	  File newDir = (File) newValue;
	  directoryPane.refresh(newDir);				
	}
  } // propertyChange
  
  /**
   * Replaces the row at the given index with a row for the new file, to allow
   * renaming of file icons via in-place editing.  It will only rename data,
   * not the file in the system
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	File oldFile = getFileAtRow(rowIndex);
	File newFile = (File) aValue;
	Object[] newrow = createRowForFile(newFile);
	replaceRow(newrow, rowIndex);
  }
  
  /**
   * Adds a row for a file added to the current directory
   *
   * @param f the file to add
   */
  public void fileAdded(File f) {
	File parent = getParentDirectory(f);
	// Files added outside the shown directory are ignored.
	if (!parent.equals(getCurrentDirectory())) return;
	Object[] row = createRowForFile(f);
	addRow(row);
	directoryPane.resetAutoRefresher(parent);
  }
  
  /**
   * Removes the row of a deleted file
   *
   * @param delFile the file to delete
   */
  public void fileDeleted(File delFile) {
	Object[] row = getRowForFile(delFile);
	// A file with no row in the model is ignored, and the auto-refresher is left alone.
	if (row == null) return;
	removeRow(row);

	directoryPane.removeFromAutoRefresher(delFile);
	directoryPane.resetAutoRefresher(getParentDirectory(delFile));
  }
  
  /**
   * Replaces the row of a renamed file
   *
   * @param oldFile the file to rename
   * @param newFile the new name for the file
   */
  public void fileRenamed(File oldFile, File newFile) {
	Object[] oldrow = getRowForFile(oldFile);
	if (oldrow == null) return;
	int index = getRowIndexOfFile(oldFile);
	// Column 0 is the file column; setValueAt builds a whole new row for newFile, so the index is
	// the only thing the column number affects.
	setValueAt(newFile, index, 0); // 0 = NAME_COLUMN;
	directoryPane.removeFromAutoRefresher(oldFile);
	directoryPane.addToAutoRefresher(newFile);
	directoryPane.resetAutoRefresher(getParentDirectory(newFile));
  }

  /**
   * Deletes a directory recursively on File System
   *
   * @param	dir the directory to delete
   * @return <code>true</code> if and only if the file or directory is successfully
   *         deleted; <code>false</code> otherwise
   * @see #deleteFile
   */
  protected boolean deleteDirectory(File dir) {
	boolean wiped = true;
	// Hidden entries are listed too, or dir would never be empty enough to delete.
	File[] contents = getFiles(dir, false);
	File f;
	
	for (int i = 0; i < contents.length; i++) {
	  f = contents[i];
	  // Traversable entries are deleted recursively, but their result does not change wiped; only
	  // the plain files and dir itself do.
	  if (isTraversable(f)) {
  	    deleteDirectory(f);
	  } else {
		wiped = wiped & directoryPane.deleteFile(f);
	  }
	}
	
	wiped = wiped & deleteFile(dir);
			
	// The row is removed only when every counted delete succeeded.
	if (wiped) fileDeleted(dir);  // fire fileDeleted event
	return wiped;
  } // deleteDirectory()
  
  // DefaultDirectoryModel-specific methods to override
  
  /**
   * Sets the current directory to the specified directory.
   *
   * @param newDir the new current directory to be set
   */
  protected void setCurrentDirectory(File newDir) {
	if (newDir == null) {
	  super.setCurrentDirectory(getWorkingDirectory());
	  return;
	}
		
	// A directory that may not become current is ignored; the working directory is used only when
	// nothing is current yet.
	if (!directoryCanBeCurrent(newDir)) {
	  if (currentDirectory == null) {
		super.setCurrentDirectory(getWorkingDirectory());
	  }
	  return;
	}
  
	File previd = null;
	File d = newDir;
	// Walks up from a non-traversable path to its nearest traversable ancestor; it stops at a file
	// system root or when the parent comes back as the same object, so the loop always ends.
	while ((!isTraversable(d))&&(previd != d)&&(!isFileSystemRoot(d))) {
	  previd = d; d = getParentDirectory(d);
	}
	
	super.setCurrentDirectory(d);
  } // setCurrentDirectory
		
  protected Object[] createRowForFile(File file) {
	Long size = new Long(getLength(file));
	String ext = null;
    String name = file.getName();
    if (name != null) {
      int dot = name.lastIndexOf(".");
	  // A name with no dot is used whole as the extension; for "report.txt" the extension is
	  // "txt".
	  if (dot != -1) {
		ext = name.substring(dot+1, name.length());
	  } else {
		ext = name;
	  }
	}
	directoryPane.putTypeDescription(file, ext);
	FileType type = new FileType(directoryPane.getTypeDescription(file), directoryPane.getTypeIcon(file));
	type.setHidden(isHiddenFile(file));
	type.setTraversable(isTraversable(file));
	type.setReadOnly(isReadOnly(file));
	
	String path = file.getPath();
	
	Date date = new Date(getLastModifiedTime(file));
	Boolean readonly = new Boolean(isReadOnly(file));
			
	int columnCount = getColumnTypesVector().size();
	Object[] row = new Object[columnCount];
	row[0] = file;
	
	// Each column takes its value from its type; index 0 always holds the File itself, so a type
	// found only at index 0 or not found at all gets no value.
	int sizeColumn = getColumnTypesVector().indexOf(Long.class);
	int typeColumn = getColumnTypesVector().indexOf(FileType.class);
	int dateColumn = getColumnTypesVector().indexOf(Date.class);
	int pathColumn = getColumnTypesVector().indexOf(String.class);
	int readonlyColumn = getColumnTypesVector().indexOf(Boolean.class);
	
	if ((sizeColumn > 0)&&(sizeColumn < columnCount)) row[sizeColumn] = size;
	if ((typeColumn > 0)&&(typeColumn < columnCount)) row[typeColumn] = type;
	if ((dateColumn > 0)&&(dateColumn < columnCount)) row[dateColumn] = date;
	if ((pathColumn > 0)&&(pathColumn < columnCount)) row[pathColumn] = path;
	if ((readonlyColumn > 0)&&(readonlyColumn < columnCount)) row[readonlyColumn] = readonly;
		
	return row;
  }
  
  // Rows Cache Management
  // ------------------------------------------------------------------------

  protected void validateRowsCache(File curDir) {
    if (curDir == null) {
	  invalidateRowsCache();
	  return;
	}
	
	// The reset runs on the event thread so the caches are never swapped while a queued block is
	// appending to them; running loaders are interrupted before the empty caches are put in place.
	SwingUtilities.invokeLater(new Runnable() {
	  public void run() {
		if (loadDirsThread != null) {
		  loadDirsThread.interrupt();
		}
		if (loadFilesThread != null) {
		  loadFilesThread.interrupt();
		}
		directoryRowsCache = new Vector();
		fileRowsCache = new Vector();
		fireTableDataChanged();
		loadDirsThread = new LoadDirsThread(DefaultTableDirectoryModel.this, curDir);
		loadDirsThread.start();
	  }
	});
  }
  
  // Internal Utilities
  // ------------------------------------------------------------------------

  /**
   * Compares two rows by the values in the given column.
   * @param    row1				an Object[]
   * @param    row2				another Object[]
   * @param    column			the column index to compare values
   */
  public int compareRowsByColumn(final Object[] row1, final Object[] row2, final int column) {
    Class type = getColumnClass(column);
	Object o1 = row1[column];
	Object o2 = row2[column];
	
    // First check for nulls
	if (o1 == null && o2 == null) {
	  return 0;
	}
	else if (o1 == null) {   // Define null less than everything.
	  return -1;
	}
	else if (o2 == null) {
	  return 1;
	}
	
	if (type == File.class) {
	  File f1 = (File)row1[column];
	  File f2 = (File)row2[column];
	  // File names are compared case-insensitively by the names the pane shows.
	  String n1 = directoryPane.getName(f1).toLowerCase();
	  String n2 = directoryPane.getName(f2).toLowerCase();
	  int result = n1.compareTo(n2);
	  if (result < 0) {
		return -1;
	  }
	  else if (result > 0) {
		return 1;
	  }
	  else return 0;
	} else
	if (type == Long.class) {
	  Long n1 = (Long) row1[column];  long l1 = n1.longValue();
	  Long n2 = (Long) row2[column];  long l2 = n2.longValue();
	  if (l1 < l2) {
		return -1;
	  }
	  else if (l1 > l2) {
		return 1;
	  }
	  else return 0;
	} else
	if (type == FileType.class) {
	  FileType t1 = (FileType)row1[column];
	  FileType t2 = (FileType)row2[column];
	  String s1 = t1.getFileTypeDescription().toLowerCase();
	  String s2 = t2.getFileTypeDescription().toLowerCase();
	  int result = s1.compareTo(s2);
	  if (result < 0) {
		return -1;
	  }
	  else if (result > 0) {
		return 1;
	  }
	  else return 0;
	} else
	if (type == Date.class) {
	  Date d1 = (Date) row1[column];
	  Date d2 = (Date) row2[column];
	  if (d1.before(d2)) {
		return -1;
	  }
	  else if (d1.after(d2)) {
		return 1;
	  }
	  else return 0;
	} else
	if (type == String.class) {
	  String s1 = (String) row1[column];
	  String s2 = (String) row2[column];
	  int result = s1.compareTo(s2);
	  if (result < 0) {
		return -1;
	  }
	  else if (result > 0) {
		return 1;
	  }
	  else return 0;
	} else
	if (type == Boolean.class) {
    Boolean bool1 = (Boolean) row1[column];	boolean b1 = bool1.booleanValue();
    Boolean bool2 = (Boolean) row2[column];	boolean b2 = bool2.booleanValue();
	  // false sorts before true.
	  if (b1 == b2) return 0;
	  else if (b1) return 1;
	  else return -1;
	} else {
      // Not one of the special already considered types, treat like a string...
	  Object v1 = row1[column]; String s1 = v1.toString();
	  Object v2 = row2[column]; String s2 = v2.toString();
	  int result = s1.compareTo(s2);
	  if (result < 0) {
		return -1;
	  }
	  else if (result > 0) {
		return 1;
	  }
	  else return 0;
	}
  } // compareRowsByColumn
  
  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
	s.defaultReadObject();
    // The file system is set again after deserializing, taken from the same shared instance that
    // createFileSystem returns.
    fileSystem = BasicFileSystem.getFileSystem();
  } // readObject

  // Inner Classes
  // ------------------------------------------------------------------------

  /**
   * DoChangeFileContents is executed by LoadFilesThread when it has a block
   * of file rows to load.
   *
   * @see LoadFilesThread
   */
  private class DoChangeFileContents implements Runnable {
	private Vector rows;
	private boolean doFire = true;
	private Object lock = new Object();
	// The cache this block was loaded for; a later load replaces it.
	private final Vector target;
			
	public DoChangeFileContents(Vector rows, Vector target) {
	  this.rows = rows;
	  this.target = target;
	}
	
	synchronized void cancel() {
	  synchronized (lock) {
		doFire = false;
	  }
	}
	
	public void run() {
	  if (directoryRowsCache == null || fileRowsCache == null || target != fileRowsCache) return;
	  synchronized(lock) {
		int count = rows.size();
		// File rows sit after all directory rows, so a block of 10 file rows added while 4
		// directory rows and 20 file rows are cached is reported as rows 24 to 33.
		int firstRow = directoryRowsCache.size() + fileRowsCache.size();
		int lastRow  = firstRow + count - 1;
	  
		Object[] row;
	  
		// Once cancel has run, the block is dropped without touching the caches or firing an
		// insert, so rows from an interrupted load never reach the table.
		if (doFire) {
		  for (int i=0; i<count; i++) {
			row = (Object[]) rows.elementAt(i);
			fileRowsCache.addElement(row);
		  }
		  fireTableRowsInserted(firstRow, lastRow);
		}
	  }
		
	  // Runs on the event thread after this block is appended; loading is reported finished once
	  // the directory and file rows together reach totalAccepted, which LoadDirsThread has already
	  // lowered for every item the filter rejected.
	  if (directoryRowsCache.size()+fileRowsCache.size() == totalAccepted) fireLoadingEnded(currentDirectory);
	} // run
  } // DoChangeFileContents

  /**
   * DoChangeDirContents is the class which is executed when LoadDirsThread
   * finds that there are some Directory rows to load
   *
   * @see LoadDirsThread
   * @see LoadFilesThread
   */
  private class DoChangeDirContents implements Runnable {
	private Vector rows;
	private boolean doFire = true;
	private Object lock = new Object();
	private final Vector target;
			
	public DoChangeDirContents(Vector rows, Vector target) {
	  this.rows = rows;
	  this.target = target;
	}
	
	synchronized void cancel() {
	  synchronized (lock) {
		doFire = false;
	  }
	}
	
	public void run() {
	  if (directoryRowsCache == null || fileRowsCache == null || target != directoryRowsCache) return;
	  synchronized(lock) {
		int count = rows.size();
		// Directory rows come first in the table, so their inserted range starts at the current
		// directory count, not at the end of the whole table.
		int firstRow = directoryRowsCache.size();
		int lastRow  = firstRow + count - 1;
	  
		Object[] row;
	  
		if (doFire) {
		  for (int i=0; i<count; i++) {
			row = (Object[]) rows.elementAt(i);
			directoryRowsCache.addElement(row);
		  }
		  fireTableRowsInserted(firstRow, lastRow);
		}
	  }
		
	  if (directoryRowsCache.size()+fileRowsCache.size() == totalAccepted) fireLoadingEnded(currentDirectory);
	} // run
  } // DoChangeDirContents
  
  /**
	* LoadFilesThread is executed by the LoadDirsThread to populate the model
	* with files only.  It triggers the DoChangeFileContents Runnable into the GUI Thread
	* when it has a block of files to be placed into the model.
	*
	* @see LoadDirsThread
	* @see DoChangeFileContents
	* @see DoChangeDirContents
	*/
  private static class LoadFilesThread extends Thread {
	Vector fileRunnables;
	Vector acceptedFiles;
	File curDir;
	int toLoad;
	private final DefaultTableDirectoryModel model;
	
	private final Vector target;

	public LoadFilesThread(DefaultTableDirectoryModel model, File curDir, Vector aFiles, Vector target) {
	  super("Basic L&F Files Loading Thread");
	  this.target = target;
	  this.model = model;
	  this.curDir = curDir;
	  this.acceptedFiles = aFiles;
	  this.toLoad = aFiles.size();
	  this.setPriority(8);
	}
	
	public void run() {
	  // Wait for the LoadDirsThread to finish
	  try {
		// Joining first keeps every file block queued after the directory blocks, so file rows are
		// always appended after directory rows.
		model.loadDirsThread.join();
      }
      catch (InterruptedException e) {
		// A new load interrupted this one: the flag is set again so the loop below stops.
		interrupt();
	  }

	  Vector files = new Vector(DefaultTableDirectoryModel.BLOCK_INCREMENT);
	  fileRunnables = new Vector(toLoad);
	  File f;
	  Object[] row;

	  for (int i = 0; i < toLoad; i++) {
		// On interrupt, blocks already queued are cancelled so the event thread skips them, and
		// loading is reported finished.
		if (isInterrupted()) {
		  cancel();
		  model.fireLoadingEnded(curDir);
		  return;
		}

		f = (File) acceptedFiles.elementAt(i);
		row = model.createRowForFile(f);
		files.addElement(row);

		// Posts a block every 10 rows and once more for the final partial block; for 23 files that
		// gives blocks of 10, 10 and 3.
		if ((files.size() == BLOCK_INCREMENT)
			||	(i == toLoad-1)) {
		  DoChangeFileContents runnable = model.new DoChangeFileContents(files, target);
		  fileRunnables.addElement(runnable);
		  // Add the runnable to the gui thread
		  SwingUtilities.invokeLater(runnable);
		  // A fresh vector is needed because the posted runnable keeps a reference to the old one
		  // and reads it later on the event thread.
		  files = new Vector(BLOCK_INCREMENT);
		}
	  }   
	} // LoadFilesThread.run
	
	public void cancel() {
	  for (int i = 0; i < fileRunnables.size(); i++) {
		((DoChangeFileContents)fileRunnables.elementAt(i)).cancel();
	  }
	}
  } // LoadFilesThread

  /**
   * LoadDirsThread is executed by <code>validateRowsCache</code> and is used
   * to populate the model rows with Directories only.
   *
   * @see DoChangeDirContents
   * @see LoadFilesThread
   */
  private static class LoadDirsThread extends Thread {

	Vector dirRunnables;
	File[] filelist;
	File curDir;
	private final DefaultTableDirectoryModel model;

	// The caches of this load, taken on the event thread right after they were made.
	private final Vector dirTarget, fileTarget;

	public LoadDirsThread(DefaultTableDirectoryModel model, File curDir) {
	  super("Basic L&F Dirs Loading Thread");
	  dirTarget = model.directoryRowsCache;
	  fileTarget = model.fileRowsCache;
	  this.model = model;
	  this.curDir = curDir;
	  setPriority(8);
	}

	public void run() {
	  model.fireLoadingStarted(curDir);

	  // First get and sort list of all files and directories
	  File[] contents = model.getFiles(curDir, model.directoryPane.isFileHidingEnabled());
	  if (model.fileSorter != null) model.fileSorter.sort(contents);

	  Vector directories = new Vector(BLOCK_INCREMENT);
	  Vector files = new Vector();
	  dirRunnables = new Vector(contents.length);
	  File f;
	  Object[] row;

	  // In addition, we need totalAccepted in order to know if we've finished firing
	  int selectionmode = model.directoryPane.getFileSelectionMode();
	  // totalAccepted starts as the count of entries matching the selection mode and is lowered as
	  // the filter rejects entries, so it ends as the exact number of rows expected.
	  model.totalAccepted = 0;
	  // Mode 0 counts only non-traversable entries, mode 1 only traversable ones, and mode 2 every
	  // entry; any other mode leaves the count at zero and ends loading at once.
	  switch (selectionmode) {
		case DirectoryPane.FILES_ONLY:
		  for (int i = 0; i < contents.length; i++) {
			if (!model.isTraversable(contents[i])) model.totalAccepted++;
		  }
		  break;
		case DirectoryPane.DIRECTORIES_ONLY:
		  for (int i = 0; i < contents.length; i++) {
		    if (model.isTraversable(contents[i])) model.totalAccepted++;
	      }
		  break;
	    case DirectoryPane.FILES_AND_DIRECTORIES:
		  model.totalAccepted = contents.length;
		  break;
	  }
	  // With nothing to show, loading is reported finished right away, since no block would ever
	  // reach the totalAccepted count.
	  if (model.totalAccepted == 0) {
		model.fireLoadingEnded(curDir);
		return;
	  }

	  for (int i = 0; i < contents.length; i++) {
		if (isInterrupted()) {
		  cancel();
		  model.fireLoadingEnded(curDir);
		  return;
		}
		f = contents[i];

		// If it is a traversable directory, add it to the cache
		// If the item is accepted by the filter, add it to directories
		switch (selectionmode) {
		  case DirectoryPane.FILES_ONLY:
			// If the item is accepted by the filter, add it to list of files
			if (!model.isTraversable(f)) {
			  if (model.directoryPane.accept(f)) {
				files.addElement(f);
			  } else {
				model.totalAccepted--;
			  }
			}
			break;
		  case DirectoryPane.DIRECTORIES_ONLY:
			// If the item is accepted by the filter, add it to list of directories
			if (model.isTraversable(f)) {
			  if (model.directoryPane.accept(f)) {
         		row = model.createRowForFile(f);
				directories.addElement(row);
			  } else {
				model.totalAccepted--;
			  }
		    }
			break;
		  case DirectoryPane.FILES_AND_DIRECTORIES:
			if (model.isTraversable(f)) {
			  if (model.directoryPane.accept(f)) {
         		row = model.createRowForFile(f);
				directories.addElement(row);
			  } else {
				model.totalAccepted--;
			  }
			} else {
			  if (model.directoryPane.accept(f)) {
				files.addElement(f);
			  } else {
				model.totalAccepted--;
			  }
			}
		}

		// A directory block is posted every 10 rows and always on the last entry, so a final
		// partial block, or even an empty one, is posted before the file thread starts.
		if ((directories.size() == BLOCK_INCREMENT) || (i == (contents.length-1))) {
		  DoChangeDirContents runnable = model.new DoChangeDirContents(directories, dirTarget);
		  dirRunnables.addElement(runnable);
		  SwingUtilities.invokeLater(runnable);
		  directories = new Vector(BLOCK_INCREMENT);
		}
	  }
	  // Hand the accepted files over to the files loading thread
	  model.loadFilesThread = new LoadFilesThread(model, curDir, files, fileTarget);
	  model.loadFilesThread.start();
	  // LoadDirsThread has now finished
	} // run

	public void cancel() {
	  for (int i = 0; i < dirRunnables.size(); i++) {
		((DoChangeDirContents)dirRunnables.elementAt(i)).cancel();
	  }
	}
  } // LoadDirsThread

} // DefaultTableDirectoryModel
