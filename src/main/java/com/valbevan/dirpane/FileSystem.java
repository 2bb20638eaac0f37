package com.valbevan.dirpane;

import java.io.File;
import java.io.IOException;

/**
 * Abstract superclass of the low level file systems a FileSystemModel
 * talks to.<br>
 * <p>
 * Subclasses implement every operation on a file (listing, creating,
 * deleting, renaming, querying) for one kind of file system.
 *
 * @see	FileSystemModel
 * @see	BasicFileSystem
 */
public abstract class FileSystem {

	public abstract String getFileSeparator();

	public abstract boolean isFileSystemRoot(File f);

	public abstract File getFileSystemRoot();

	public abstract boolean isHiddenFile(File f);

	public abstract File getHomeDirectory();

	public abstract File getWorkingDirectory();

	public abstract File getParentDirectory(File dir);

	public abstract void setFileSubType(Class type);

	public abstract Class getFileSubType();

	public abstract int getDirectoryType(File dir);

	public abstract File createFileObject(String path);

	public abstract File createFileObject(String path, String filename);

	public abstract File createFileObject(File dir, String filename);

	public abstract File loadIntoFileSystem(Object obj, File parentDir,
									boolean overwritePermissionGranted) throws IOException;

	public abstract Object retrieveFromFileSystem(File holder) throws IOException;

	public abstract File[] getFiles(File dir, boolean useFileHiding);

	public abstract boolean doesFileExist(File file);

	public abstract boolean isReadOnly(File file);

	public abstract boolean isProtected(File file);

	public abstract boolean isTraversable(File file);

	public abstract boolean isRegularFile(File file);

	public abstract boolean isAbsolute(File file);

	public abstract long getLength(File file);

	public abstract String getAbsolutePath(File file);

	public abstract String getCanonicalPath(File file) throws IOException;

	public abstract long getLastModifiedTime(File file);

	public abstract boolean createDirectory(File file);

	public abstract boolean createDirectories(File file);

	public abstract boolean deleteFile(File file);

	public abstract boolean renameFile(File file, File dest);

	/**
	 * Returns true if the type is java.io.File or one of its subclasses.
	 */
	public boolean isFileSubType(Class type) {
		return type != null && File.class.isAssignableFrom(type);
	}
}
