/*
 * Implements the file system operations on top of java.io.File, with nested subclasses for
 * Windows, Unix, Mac and every other platform; getFileSystem picks one by the platform's path
 * separator. File objects are built through createFileObject, which uses reflection on a
 * configurable File subclass, so listings, parents and the home directory can come back as that
 * subclass. The Windows variant adds a virtual root above the drives: one WindowsRoot whose
 * listing is the drive strings, each wrapped as a WindowsDrive whose parent is that root. Most
 * other queries delegate straight to the matching File method.
 */
package com.valbevan.dirpane;

import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Vector;

public abstract class BasicFileSystem extends FileSystem
{
	/**
	 * Each holds one cached instance per platform, filled in lazily by getFileSystem; being public
	 * and static, the instance is shared by every caller.
	 */
	public static com.valbevan.dirpane.FileSystem
		windowsFileSystem = null,
		unixFileSystem    = null,
		macFileSystem     = null,
		genericFileSystem = null;

	/**
	 * A backslash separator gives Windows, a slash gives Unix, a colon gives Mac, and anything
	 * else gives the generic system. Each instance is created on the first call that reaches its
	 * branch and is then reused.
	 */
	public static com.valbevan.dirpane.FileSystem getFileSystem() {
		if ( File.separatorChar == '\\' ) {
			if ( windowsFileSystem == null )
				windowsFileSystem = new WindowsFileSystem();
			return windowsFileSystem;
		}

		if ( File.separatorChar == '/' ) {
			if ( unixFileSystem == null )
				unixFileSystem = new UnixFileSystem();
			return unixFileSystem;
		}

		if ( File.separatorChar == ':' ) {
			if ( macFileSystem == null )
				macFileSystem = new MacFileSystem();
			return macFileSystem;
		}

		if ( genericFileSystem == null )
			genericFileSystem = new GenericFileSystem();
		return genericFileSystem;
	}

	/**
	 * The File class that createFileObject instantiates; it starts as File itself.
	 */
	private Class fileSubType;

	public BasicFileSystem() {
		fileSubType = File.class;
	}

	/**
	 * A type that isFileSubType rejects is ignored, and the previous subtype stays in effect.
	 */
	public void setFileSubType(Class type) {
		if ( !isFileSubType(type) )
			return;
		fileSubType = type;
	}

	public Class getFileSubType() {
		return fileSubType;
	}

	/**
	 * A public (String) constructor on the subtype is looked up by reflection. If there is none,
	 * the default File is built. If the constructor exists but throws or cannot be invoked, a
	 * plain File is used instead. With the default subtype, File.class, the constructor is found,
	 * so the result is new File(path) either way.
	 */
	public File createFileObject(String path) {
		File file = null;

		//
		// try first to create a file object using an aternative constructor
		//
		Constructor constructor = null;
		Class paramTypes[] = { String.class };
		try { constructor = getFileSubType().getConstructor(paramTypes); }
		catch (NoSuchMethodException e) { return createDefaultFileObject(path); }
		try { String[] args = { path }; file = (File)constructor.newInstance(args); }
		catch (Exception e) { file = new File(path); }
		return file;
	}

	/**
	 * Uses the same fallback scheme as the one-argument version, but with a (String, String)
	 * constructor.
	 */
	public File createFileObject(String path, String filename) {
		File file = null;

		//
		// try first to create a file object using an aternative constructor
		//
		Constructor constructor = null;
		Class paramTypes[] = {
			String.class,
			String.class
		};
		try { constructor = getFileSubType().getConstructor(paramTypes); }
		catch (NoSuchMethodException e) { return createDefaultFileObject(path, filename); }
		try { String[] args = { path, filename }; file = (File)constructor.newInstance(args); }
		catch (Exception e) { file = new File(path, filename); }
		return file;
	}

	/**
	 * The subtype needs both a (String) and a (File, String) constructor; if either is missing,
	 * the default objects are built instead. A null dir builds the object from the filename alone
	 * through the (String) constructor, the same as createDefaultFileObject does.
	 */
	public File createFileObject(File dir, String filename) {
		File file = null;

		//
		// try first to create a file object using an aternative constructor
		//
		Constructor
			pathConstructor = null,
			childConstructor = null;

		Class paramTypes[] = { String.class };
		try { pathConstructor = getFileSubType().getConstructor(paramTypes); }
		catch (NoSuchMethodException e) { return createDefaultFileObject(dir, filename); }

		paramTypes = new Class[2];
		paramTypes[0] = File.class;
		paramTypes[1] = String.class;
		try { childConstructor = getFileSubType().getConstructor(paramTypes); }
		catch (NoSuchMethodException e) { return createDefaultFileObject(dir, filename); }

		if (dir == null) {
			try { String[] args = { filename }; file = (File)pathConstructor.newInstance(args); }
			catch (Exception e) { file = new File(filename); }
			return file;
		}

		try { Object[] args = { dir, filename }; file = (File)childConstructor.newInstance(args); }
		catch (Exception e) { file = new File(dir, filename); }
		return file;
	}

	public File createDefaultFileObject(String path) {
		return new File(path);
	}

	public File createDefaultFileObject(String path, String filename) {
		return new File(path, filename);
	}

	/**
	 * A null dir means the name is taken as a whole path.
	 */
	public File createDefaultFileObject(File dir, String path) {
		if (dir == null)
			return new File(path);
		return new File(dir, path);
	}

	/**
	 * Both go through createFileObject, so the result has the configured subtype and subclasses
	 * can map the path in their own way.
	 */
	public File getHomeDirectory() {
		return createFileObject(System.getProperty("user.home"));
	}

	public File getWorkingDirectory() {
		return createFileObject(System.getProperty("user.dir"));
	}

	/**
	 * Works on the parent path string and rebuilds it through createFileObject, so subclass
	 * overrides decide the result's type; on Unix, for example, /home/u gives /home. Returns null
	 * for a null dir or one without a parent.
	 */
	public File getParentDirectory(File dir) {
		String parentFilename;

		if (dir != null) {
			parentFilename = dir.getParent();
			if (parentFilename != null)
				return createFileObject(parentFilename);
		}
		return null;
	}

	public File loadIntoFileSystem(Object obj, File parentDir, boolean overwritePermissionGranted) throws IOException {
		File f = null;

		if (overwritePermissionGranted)
			return null;

		if (doesFileExist((File)obj) )
			return null;

		return f;
	}

	public Object retrieveFromFileSystem(File holder) throws IOException {
		return null;
	}

	/**
	 * File.list returns null when dir cannot be listed, and that case is treated here as an empty
	 * directory. Each name becomes a child object of the configured type. When useFileHiding is
	 * set, entries that isHiddenFile reports are left out; the order follows File.list.
	 */
	public File[] getFiles(File dir, boolean useFileHiding) {
		File f;
		Vector files;
		String files_str[];
		File files_file[];
		int files_str_ln, i;

		files = new Vector();
		files_str = dir.list();
		files_str_ln = (files_str == null)? 0 : files_str.length;
		for (i = 0; i < files_str_ln; i++){

			//
			// we let createFileObject handle whether this is a Windows
			// or UNIX, or etc. file.
			//
			f = createFileObject(dir, files_str[i]);
			if (useFileHiding) {
				if (!isHiddenFile(f))
					files.addElement(f);
			}
			else
				files.addElement(f);
		}

		files_file = new File[files.size()];
		files.copyInto(files_file);
		return files_file;
	}

	public boolean doesFileExist(File file) {
		return file.exists();
	}

	/**
	 * Read-only and protected are the inverse of canWrite and canRead, so a file that does not
	 * exist reports both as true.
	 */
	public boolean isReadOnly(File file) {
		return !file.canWrite();
	}

	public boolean isProtected(File file) {
		return !file.canRead();
	}

	public boolean isTraversable(File file) {
		return file.isDirectory();
	}

	public boolean isRegularFile(File file) {
		return file.isFile();
	}

	public boolean isAbsolute(File file) {
		return file.isAbsolute();
	}

	public long getLength(File file) {
		return file.length();
	}

	public String getAbsolutePath(File file) {
		return file.getAbsolutePath();
	}

	public String getCanonicalPath(File file) throws IOException {
		return file.getCanonicalPath();
	}

	public long getLastModifiedTime(File file) {
		return file.lastModified();
	}

	/**
	 * mkdir creates only the last level and fails when the parent is missing, while
	 * createDirectories uses mkdirs to create every missing parent.
	 */
	public boolean createDirectory(File file) {
		return file.mkdir();
	}

	public boolean createDirectories(File file) {
		return file.mkdirs();
	}

	public boolean deleteFile(File file) {
		return file.delete();
	}

	/**
	 * Renaming a file onto an equal destination still goes through to renameTo.
	 */
	public boolean renameFile(File file, File dest) {
		// On Unix renameTo replaces an existing file; a rename never does.
		if (dest.exists() && !dest.equals(file))
			return false;
		return file.renameTo(dest);
	}

	/**
	 * Used when the separator is none of backslash, slash or colon. No file is hidden here, and
	 * every directory reports type 3.
	 */
	public static class GenericFileSystem extends BasicFileSystem {
		public String getFileSeparator() { return "/"; }

		public boolean isFileSystemRoot(File f)
		{
			File parent = null;
			String parentPath = null;
	
			// A relative path is never a root. An absolute path counts as a root when it has no
			// parent, or when its parent path names the same file.
			if (!f.isAbsolute())
				return false;
	
			parentPath = f.getParent();
			if (parentPath == null)
				return true;

			parent = createFileObject(parentPath);
			return parent.equals(f);
		}

		public boolean isHiddenFile(File f) { return false; }
		public int getDirectoryType(File d)
		{
			return 3;
		}

		public File createFileObject(String path)
		{
			return super.createFileObject(path);
		}

		public File getFileSystemRoot()
		{
			File home, root;
			String parentPath = null;

			// Climbs from user.home through getParent until no parent is left; for example,
			// /home/u gives /home and then /, whose parent is null.
			home = createFileObject(System.getProperty("user.home"));
			root = home;

			parentPath = root.getParent();
			while (parentPath != null) {
				root = createFileObject(parentPath);
				parentPath = root.getParent();
			}
			return root;
		}
	}

	/**
	 * Treats the single path / as the root, and hides no file.
	 */
	public static class MacFileSystem extends BasicFileSystem {
		public String getFileSeparator() { return ":"; }

		public boolean isFileSystemRoot(File f)
		{
			String path;

			// Only an absolute path of exactly one slash counts, so a relative path is resolved
			// against the working directory first.
			path = f.getAbsolutePath();
			if (path.length() == 1 && path.charAt(0) == '/')
				return true;
			return false;
		}

		public File getFileSystemRoot()
		{
			// Returns null unless / exists and is a directory.
			File root = createFileObject("/");
			if (super.doesFileExist(root))
				if (root.isDirectory())
					return root;
			return null;
		}

		public boolean isHiddenFile(File f) { return false; }

		public File createFileObject(String path)
		{
			return super.createFileObject(path);
		}

		/**
		 * Returns 0 for the root, 2 for a direct child of the root, and 3 for anything else.
		 */
		public int getDirectoryType(File dir)
		{
			if ( isFileSystemRoot(dir) )
				return 0;

			if ( isFileSystemRoot(getParentDirectory(dir)) )
				return 2;

			return 3;
		}

		public File getParentDirectory(File dir)
		{
			return super.getParentDirectory(dir);
		}
	}

	/**
	 * The root is /, and with file hiding on, names starting with a dot are hidden.
	 */
	public static class UnixFileSystem extends BasicFileSystem {
		public String getFileSeparator() { return "/"; }

		public boolean isFileSystemRoot(File f)
		{
			String path;

			path = f.getAbsolutePath();
			if (path.length() == 1 && path.charAt(0) == '/')
				return true;
			return false;
		}

		public File getFileSystemRoot()
		{
			File root = createFileObject("/");
			if (super.doesFileExist(root))
				if (root.isDirectory())
					return root;
			return null;
		}

		/**
		 * A leading dot marks a hidden file. A null file, or the root with its empty name, is not
		 * hidden.
		 */
		public boolean isHiddenFile(File f)
		{
			String filename;

			if (f != null) {
				filename = f.getName();
				if (filename.startsWith("."))
					return true;
				return false;
			}
			return false;
		}

		public File createFileObject(String path)
		{
			return super.createFileObject(path);
		}

		/**
		 * Every Unix directory reports type 3, the root included.
		 */
		public int getDirectoryType(File d)
		{
			return 3;
		}
	}

	/**
	 * Places a virtual root above the drives: winroot is a single WindowsRoot whose children are
	 * WindowsDrive objects, and isFileSystemRoot and getDirectoryType test for it by identity.
	 */
	public static class WindowsFileSystem extends BasicFileSystem {
		/**
		 * Holds the drive roots C:\ to Z:\ in upper case, 24 entries; A:\ is kept apart in floppy,
		 * and B: appears in neither.
		 */
		Vector drivenames;
		String floppy;
		File winroot;

		public WindowsFileSystem() {
			char c;

			drivenames = new Vector();
			floppy = "A:\\";
		
			for (c = 'C'; c <= 'Z'; c++) {
				char[] device = { c, ':', '\\' };
				String devName = new String(device);
				drivenames.addElement(devName);
			}
			// Created once per file system instance; the identity checks against winroot rely on
			// this one object.
			winroot = new BasicFileSystem.WindowsRoot();
		}

		public String getFileSeparator() { return "\\"; }
		public boolean isFileSystemRoot(File f) { return (f == winroot); }
		public File getFileSystemRoot() { return winroot; }
		public boolean isHiddenFile(File f) { return false; }

		/**
		 * Compares the upper-cased name with floppy and drivenames. For a WindowsDrive the name is
		 * the drive string as given, so a drive made from c:\ becomes C:\, which is in drivenames,
		 * and yields 2.
		 */
		public int getDirectoryType(File dir)
		{
			// system root
			if (dir == winroot)
				return 0;

			// floppy drive
			if (dir.getName().toUpperCase().equals(floppy))
				return 1;

			// hard drive
			if (drivenames.contains(dir.getName().toUpperCase()))
				return 2;

			return 3;
		}

		public File createFileObject(File dir, String filename)
		{
			return super.createFileObject(dir, filename);
		}

		/**
		 * A null path, or one equal to winroot's host name ignoring case, yields winroot itself.
		 * A:\ or C:\ to Z:\ in any case yields a new WindowsDrive; for example, c:\ becomes a
		 * drive, while c:\temp goes to the default path. Each call invokes winroot.getName, which
		 * looks up the host name again.
		 */
		public File createFileObject(String path)
		{
			if (path != null && !path.toLowerCase().equals(winroot.getName().toLowerCase())) {
				if (path.toUpperCase().equals(floppy) || drivenames.contains(path.toUpperCase()))
					return createWindowsDrive(path);
				return super.createFileObject(path);
			}
			return winroot;
		}

		/**
		 * Differs from the base version only when listing winroot: those entries are drive
		 * strings, and each is wrapped directly as a WindowsDrive, whatever letter it carries.
		 */
		public File[] getFiles(File dir, boolean useFileHiding) {
			File f;
			Vector files;
			String files_str[];
			File files_file[];
			int files_str_ln, i;
	
			files = new Vector();
			files_str = dir.list();
			files_str_ln = (files_str == null)? 0 : files_str.length;
			for (i = 0; i < files_str_ln; i++){
	
				//
				// we let createFileObject handle whether this is a Windows
				// or UNIX, or etc. file.
				//
				if (dir == winroot)
					f = createWindowsDrive(files_str[i]);
				else
					f = createFileObject(dir, files_str[i]);

				if (useFileHiding) {
					if (!isHiddenFile(f))
						files.addElement(f);
				}
				else
					files.addElement(f);
			}
	
			files_file = new File[files.size()];
			files.copyInto(files_file);
			return files_file;
		}

		public File createWindowsDrive(String drive)
		{
			return new BasicFileSystem.WindowsDrive(winroot, drive);
		}

		/**
		 * Produces the chain folder, drive, winroot, then null. For example, C:\temp has the
		 * parent string C:\, which createFileObject turns into a WindowsDrive; that drive's parent
		 * is winroot, and winroot has no parent.
		 */
		public File getParentDirectory(File dir)
		{
			String parentFilename;

			if (dir != null && dir != winroot) {
				if (dir instanceof BasicFileSystem.WindowsDrive)
					return winroot;
	
				parentFilename = dir.getParent();
				if (parentFilename != null)
					return createFileObject(parentFilename);
			}
			return null;
		}
	}

	/**
	 * A File with an empty path that stands for the machine, above all drives. It reports itself
	 * as a readable, existing, absolute directory that cannot be written, deleted, renamed or
	 * created, and it equals only itself.
	 */
	public static class WindowsRoot extends File
	{
		private static final Object noArgs[] = new Object[0];
		private static final Class noArgTypes[] = new Class[0];
		/**
		 * Shared by all instances, so the reflective lookup of File.listRoots is done on the first
		 * listing, and a failed lookup leaves the method null from then on.
		 */
		private static Method listRootsMethod = null;
		private static boolean listRootsMethodChecked = false;

		protected WindowsRoot()
		{
			super("");
		}

		public boolean canRead()            { return true; }
		public boolean canWrite()           { return false; }
		public boolean delete()             { return false; }
		public boolean equals(Object obj)   { return obj == this; }
		public boolean exists()             { return true; }

		/**
		 * Name, path and absolute path are all the host name, which createFileObject maps back to
		 * this root.
		 */
		public String getAbsolutePath()     { return getName(); }
		/**
		 * There is no canonical form, so this always throws, and callers must catch the
		 * IOException.
		 */
		public String getCanonicalPath() throws IOException {
			throw new IOException();
		}

		/**
		 * Falls back to the localized string when the local host name cannot be resolved.
		 */
		public String getName()             {
			//
			// return the hostname
			//
			String hostName = LocalizedStringTable.getString("WindowsRoot.hostName");
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			}
			catch (UnknownHostException e) {}
			return hostName;
		}

		public String getParent()           { return null; }
		public String getPath()             { return getName(); }
		public boolean isAbsolute()         { return true; }
		public boolean isDirectory()        { return true; }
		public boolean isFile()             { return false; }
		public long lastModified()          { return 0l; }
		public long length()                { return 0l; }

		public String[] list() { return list(null); }
		/**
		 * When listRoots is available, the drive list is each root's toString, and null is
		 * returned if the call fails. Otherwise A:\ is always listed first, followed by each of
		 * C:\ to Z:\ that exists.
		 */
		public String[] list(FilenameFilter filter)
		{
			int idx = 0;
			if ( !listRootsMethodChecked )
			{
				try {
					listRootsMethod = File.class.getMethod(
						"listRoots",
						noArgTypes
					);
				} catch ( NoSuchMethodException e ) {
					//
					// File.listRoots() is not available,
					// implement our own Windows "drive" file listing code.
					//
				} finally {
					listRootsMethodChecked = true;
				}
			}

			if ( listRootsMethod != null )
			{
				//
				// use the File.listRoots() static method.
				//
				// It runs with this code's own rights; the security manager stays in place for
				// every thread.
				try {
					File[] roots = (File[])AccessController.doPrivileged(new PrivilegedExceptionAction() {
						public Object run() throws Exception { return listRootsMethod.invoke(null, noArgs); }
					});
					String[] drives = new String[ roots.length ];
					for ( idx = 0; idx < roots.length; idx++ )
						drives[idx] = roots[idx].toString();
					return drives;
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				return null;
			}

			//
			// get an array of Windows "drive" file objects available.
			//
			Vector driveVector = new Vector();

			//
			// A: is always listed as the floppy drive
			//
			String floppy = "A:\\";
			driveVector.addElement( floppy );

			//
			// check for other usual Windows drives from C: to Z:
			//
			for ( char c = 'C'; c <= 'Z'; c++ ) {
				char[] drv = { c, ':', '\\' };
				String drvName = new String(drv);
				File drvFile = new File(drvName);
				if ( drvFile != null )
					if ( drvFile.exists() )
						driveVector.addElement( drvName );
			}
			String[] drives = new String[ driveVector.size() ];
			driveVector.copyInto( drives );
			return drives;
		}

		public boolean mkdir()              { return false; }
		public boolean mkdirs()             { return false; }
		public boolean renameTo(File dest)  { return false; }
	}

	/**
	 * A File for one drive root, named by the drive string as given. It always exists and is
	 * readable and writable, but it cannot be deleted or renamed.
	 */
	public static class WindowsDrive extends File
	{
		private File winroot;
		private String drivename;

		protected WindowsDrive(File root, String drive)
		{
			super(drive);
			drivename = drive;
			winroot = root;
		}

		public boolean canRead()            { return true; }
		public boolean canWrite()           { return true; }
		public boolean delete()             { return false; }
		public boolean exists()             { return true; }

		public String getAbsolutePath()     { return drivename; }
		/**
		 * Always throws, so as with WindowsRoot callers must catch the IOException.
		 */
		public String getCanonicalPath() throws IOException {
			throw new IOException();
		}

		public String getName()             { return drivename; }
		/**
		 * The parent is winroot's path, the host name, which WindowsFileSystem.createFileObject
		 * resolves back to winroot.
		 */
		public String getParent()           { return winroot.getPath(); }
		public String getPath()             { return drivename; }
		public boolean isAbsolute()         { return true; }
		public boolean isDirectory()        { return true; }
		public boolean isFile()             { return false; }
		public long lastModified()          { return 0L; }
		public long length()                { return 0L; }
		public boolean renameTo(File dest)  { return false; }
	}
}
