package com.valbevan.dirpane;

import com.valbevan.dirpane.event.LoadingListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.event.EventListenerList;

/**
 * Abstract superclass of file system models which determine
 * the underlying file system the directory pane connects to.<br>
 * <p>
 * This class holds the bridge to the actual low level file
 * system implementation, FileSystem subclasses, and simplifies
 * the used methods by extracting them into a set of high level
 * operations.<br>
 * Custom models implement the abstract methods.
 *
 * @see	FileSystem
 */
public abstract class FileSystemModel
						implements Serializable, PropertyChangeListener {

	/** The underlying file system low level representation. */
	protected transient FileSystem fileSystem;


	/** The file sorter. */
	protected FileSorter fileSorter = null;
	
	/** The current directory. */
	protected File currentDirectory = null;

	/** The listener list. */
	protected EventListenerList listenerList = new EventListenerList();



	// ****************************************************************
	//                        CONSTRUCTORS 
	// ****************************************************************

	
	/**
	 *	Constructor method.
	 */
	protected FileSystemModel() {
		// createFileSystem runs inside this constructor, before the subclass's field initializers,
		// so it must not rely on subclass fields.
		fileSorter = new DefaultFileSorter();
	 	fileSystem = createFileSystem();
	}




	// ****************************************************************
	//              INITIALIZATION AND CREATION METHODS 
	// ****************************************************************

	
	/**
	 *	Creates and returns a new FileSystem instance and
	 *  installs the appropriate file system.
	 */	
	protected abstract FileSystem createFileSystem();


	/**
	 *	Deletes recursively all files in the specified directory.
	 */
	protected abstract boolean deleteDirectory(File dir);




	// ****************************************************************
	//                   FILE OPERATIONS METHODS
	// ****************************************************************


	/**
	 * Refreshes the current directory.
	 */
	public abstract void refresh();


	/**
	 * Refreshes the specified directory.
	 *
	 * @param	dir			the directory to refresh.
	 */
	public abstract void refresh(File dir);


	/**
	 * Called when a file or directory is added. 
	 *
	 * @param	file		the file that was added. 
	 */
	public abstract void fileAdded(File file);


	/**
	 * Called when a file or directory is deleted. 
	 *
	 * @param	file		the file that was deleted. 
	 */
	public abstract void fileDeleted(File file);


	/**
	 * Called when a file or directory is renamed. 
	 *
	 * @param	oldFileName		the file before renaming. 
	 * @param	newFileName		the file after renaming. 
	 */
	public abstract void fileRenamed(File oldFileName, File newFileName);


	/**
	 * Sets the file sorter.
	 */
	protected void setFileSorter(FileSorter fileSorter) {
		this.fileSorter = fileSorter;
	}


	/**
	 * Retrieves the file sorter.
	 */
	protected FileSorter getFileSorter() {
		return fileSorter;
	}


	// ****************************************************************
	//              ACCESS TO FILE SYSTEM 
	// ****************************************************************

	/**
	 * Sets the file system.
	 *
	 * @param	newFileSystem			the new file system which the FileSystemModel communicates with
	 */
	protected void setFileSystem(FileSystem newFileSystem) {
		fileSystem = newFileSystem;
	}

	/**
	 * Retrieves the file system held by the fileSystemModel.
	 *
	 * @return	the file system which the FileSystemModel
	 * 			communicates with 
	 */
	public FileSystem getFileSystem() {
		return this.fileSystem;
	}

	/**
	 * Returns true if the file system root is the file itself or one of its ancestors.
	 */
	public boolean belongsToFileSystem(File childFile) {
		// Walks up through getParentDirectory until it returns null, and does not stop at a match.
		// A null file gives false.
		boolean result = false;
		if(childFile != null) {
			File rootFile = getFileSystemRoot();
			File parentFile = childFile;

			do {
				if(parentFile.equals(rootFile)) {
					result = true;
				}
			} while((parentFile = getParentDirectory(parentFile)) != null);
		}
		
		return result;
	}


	/**
	 * Files outside the file system are always refused. With no current directory yet, any file
	 * inside is accepted without the traversable check.
	 */
	public boolean directoryCanBeCurrent(File newDir) {
		File curDir = getCurrentDirectory();

		if (!belongsToFileSystem(newDir)) {
			return false;
		} else if (curDir == null) {
			return true;
		}

		// Choosing the directory that is already current is refused.
		if (newDir.equals(curDir)) {
			return false;
		}

		if (!isTraversable(newDir)) {
			return false;
		}

		return true;
	}



	/**
	* Returns true if the passed in file is the current directory,
	* false otherwise
	*/
	public boolean isCurrentDirectory(File dir) {
		if(currentDirectory == null) {
			return false;
		}

		if(dir == null) {
			return false;	
		}

		// Paths are compared ignoring case, so "C:\Dir" and "c:\dir" count as the same directory.
		String thisPath = currentDirectory.getPath();
		String thatPath = dir.getPath();
		return thisPath.equalsIgnoreCase(thatPath);
	}



	/**
	* Returns the current directory.
	*/
	public File getCurrentDirectory() {
	    return currentDirectory;
	}


	/**
	* Sets the current directory.
	*/
	protected void setCurrentDirectory(File dir) {
	    currentDirectory = dir;
	}


	public boolean isFileSystemRoot(File f) {
		// fileSystem is transient, so a deserialized model has none until setFileSystem is called.
		// Every delegating method below depends on it.
		return fileSystem.isFileSystemRoot(f);
	}



	public String getFileSeparator() {
		return fileSystem.getFileSeparator();
	}




	public File getFileSystemRoot() {
		return fileSystem.getFileSystemRoot();
	}
	
	


	public boolean isHiddenFile(File f) {
		return fileSystem.isHiddenFile(f);
	}
	
	
	
	
	public File getHomeDirectory() {
		return fileSystem.getHomeDirectory();
	}
	
	
	
	
	public File getWorkingDirectory() {
		return fileSystem.getWorkingDirectory();
	}

	
	
	
	
	public File getParentDirectory(File dir) {
		return fileSystem.getParentDirectory(dir);
	}
	
	
	protected void setFileSubType(Class type) {
		fileSystem.setFileSubType(type);
	}


	public Class getFileSubType() {
		return fileSystem.getFileSubType();
	}



	public int getDirectoryType(File dir) {
		return fileSystem.getDirectoryType(dir);
	}

	
	
	
	
	public File createFileObject(String path) {
		return fileSystem.createFileObject(path);
	}
	
	
	
	public File createFileObject(String path, String name) {
		return fileSystem.createFileObject(path, name);
	}


	
	public File createFileObject(File dir, String filename) {
		return fileSystem.createFileObject(dir, filename);
	}
	
	
	
	
	public File loadIntoFileSystem(Object obj, File parentDir, 
									boolean overwritePermissionGranted) throws IOException {
										
		File newFile = null;
		// fileAdded is only reported when the file system returns a new file.
		newFile = fileSystem.loadIntoFileSystem(obj, parentDir, 
													overwritePermissionGranted);
		if(newFile != null) {
			fileAdded(newFile);
		}
		return newFile;
	}
	
	
	
	
	public Object retrieveFromFileSystem(File holder) throws IOException {
		return fileSystem.retrieveFromFileSystem(holder);
	}
	
	
	
	
	public File [] getFiles(File dir, boolean useFileHiding) {
		return fileSystem.getFiles(dir, useFileHiding);
	}
	
	
	
	
	public boolean doesFileExist(File file) {
		return fileSystem.doesFileExist(file);
	}
	
	
	
	
	public boolean isReadOnly(File file) {
		return fileSystem.isReadOnly(file);
	}
	
	
	
	
	public boolean isProtected(File file) {
		return fileSystem.isProtected(file);
	}
	
	
	
	
	public boolean isTraversable(File file) {
		return fileSystem.isTraversable(file);
	}
	
	
	
	
	public boolean isRegularFile(File file) {
		return fileSystem.isRegularFile(file);
	}
	
	
	
	
	public boolean isAbsolute(File file) {
		return fileSystem.isAbsolute(file);
	}
	
	
	
	
	public long getLength(File file) {
		return fileSystem.getLength(file);
	}
	
	
	
	
	public String getAbsolutePath(File file) {
		return fileSystem.getAbsolutePath(file);
	}
	
	
	
	
	public String getCanonicalPath(File file) throws IOException {
		return fileSystem.getCanonicalPath(file);
	}
	
	
	
	
	public long getLastModifiedTime(File file) {
		return fileSystem.getLastModifiedTime(file);
	}
	
	
	
	
	public boolean createDirectory(File file) {
		// The create, delete and rename methods send their notification only when the operation
		// succeeds.
		boolean created = fileSystem.createDirectory(file);
		if(created) {
			fileAdded(file);
		}
		return created;
	}
	
	
	
	
	public boolean createDirectories(File file) {
		boolean created = fileSystem.createDirectories(file);
		if(created) {
			fileAdded(file);
		}
		return created;
	}
	
	
	
	
	public boolean deleteFile(File file) {
		boolean deleted = fileSystem.deleteFile(file);
		if(deleted) {
			fileDeleted(file);
		}
		return deleted;
	}
	
	
	
	
	public boolean renameFile(File file, File dest) {
		boolean renamed = fileSystem.renameFile(file, dest);
		if(renamed) {
			fileRenamed(file, dest);
		}
		return renamed;
	}
	
	
	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// Empty by default.
	}

	
	//
	// EventListener Registration
	// 
	
	public synchronized void addLoadingListener(LoadingListener l) {
		listenerList.add(LoadingListener.class, l);
	}
	
	
	public synchronized void removeLoadingListener(LoadingListener l) {
		listenerList.remove(LoadingListener.class, l);
	}


}
