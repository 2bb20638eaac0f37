package com.valbevan.examples.rmi;

import java.io.File;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * RMI server that exposes one directory tree and limits operations to paths that resolve inside
 * it.
 */
public class RemoteFileSystemImpl extends UnicastRemoteObject
       implements RemoteFileSystem
{
  private File remoteRoot;
  private Class fileSubType = RemoteFile.class;

  public static void main( String[] args )
  {
    System.setSecurityManager(new RMISecurityManager());
    try
    {
        try
        {
          // creating the registry fails if one is already running
          LocateRegistry.createRegistry( Registry.REGISTRY_PORT );
        }
        catch (ExportException ee)
        {
          // not a problem - the registry
          // already exists
        }
        catch (RemoteException re)
        {
          System.err.println(re.getMessage());
          re.printStackTrace();
        }

      // args[0] is the served root directory; if it is missing, the exception is caught below and
      // nothing is bound.
      RemoteFileSystem rfs = new RemoteFileSystemImpl( args[0] );
      // The name must match the "/RemoteFileSystem" suffix used by the client lookup.
      Naming.rebind("/RemoteFileSystem", rfs);
      System.out.println("RemoteFileSystem registered");
    }
    catch (Exception e)
    {
      System.err.println("RemoteFileSystem exception: " + e.getMessage());
      e.printStackTrace();
    }
  }

  public RemoteFileSystemImpl( String root ) throws RemoteException
  {
    remoteRoot = new File ( root );
  }

  public String getFileSeparator()
  {
    // The server platform's separator, since paths are resolved on the server.
    return File.separator;
  }

  public void setFileSubType( Class type )
  {
  }

  public Class getFileSubType()
  {
    return fileSubType;
  }

  /**
   * The three createFileObject methods return null instead of throwing when the path is outside
   * the root.
   */
  public File createFileObject( String path ) throws RemoteException
  {
    File file = null;
    try
    {
      file = new RemoteFile( remoteRoot, path );
    }
    catch ( IllegalArgumentException iaex )
    {
      // path lies outside the server root: return null
    }
    return file;
  }

  public File createFileObject( String path, String filename ) throws RemoteException
  {
    File file = null;
    try
    {
      file = new RemoteFile( remoteRoot, path, filename );
    }
    catch ( IllegalArgumentException iaex )
    {
      // path lies outside the server root: return null
    }
    return file;
  }

  public File createFileObject( File dir, String path ) throws RemoteException
  {
    File file = null;
    try
    {
      // A null dir means path is taken as a full pathname.
      if ( dir == null )
      {
        file = new RemoteFile( remoteRoot, path );
      }
      else
      {
        file = new RemoteFile( remoteRoot, dir, path );
      }
    }
    catch ( IllegalArgumentException iaex )
    {
      // path lies outside the server root: return null
    }
    return file;
  }

  public File[] getFiles( File dir, boolean useFileHiding ) throws RemoteException
  {
    // Directories outside the root, or a null one, list as empty instead of failing.
    if ( !isWithinRoot( dir ) )
    {
      return new File[0];
    }
    Vector files = new Vector();
    // list() returns null for non-directories or on an I/O error, treated here as no entries.
    String[] names = dir.list();
    int nameCount = ( names == null ? 0 : names.length );
    for(int i = 0; i < nameCount; i++ )
    {
      // Entries that fail the root check come back null and are left out of the result.
      File f = createFileObject( dir, names[ i ] );
      if ( f == null ) continue;
      if(useFileHiding)
      {
        if(!isHiddenFile(f))
          files.addElement(f);
      }
      else
      {
        files.addElement(f);
      }
    }
    File[] fileArray = new File[files.size()];
    files.copyInto( fileArray );
    return fileArray;
  }


/**
 * Returns the parent directory of <code>dir</code>, or null if there is none
 * or it lies outside the server root.
 */
  public File getParentDirectory( File dir ) throws RemoteException
  {
    if (dir != null)
    {
      // For the root itself, the RemoteFile override yields null, so the root has no parent.
      String parentFilename = dir.getParent();
      if ( parentFilename != null )
      {
        return createFileObject( parentFilename );
      }
    }
    return null;
  }

/**
 * No file is treated as hidden.
 */
  public boolean isHiddenFile( File f ) throws RemoteException
  {
    return false;
  }

/**
 * Returns true if <code>f</code> is the root of the served file system.
 */
  public boolean isFileSystemRoot( File f ) throws RemoteException
  {
    return remoteRoot.equals( f );
  }

/**
 * Returns a <code>File</code> object representing the root of the file system.
 */
  public File getFileSystemRoot() throws RemoteException
  {
    return remoteRoot;
  }

  /**
   * Every directory is reported as type 3, the client's fallback value.
   */
  public int getDirectoryType( File dir ) throws RemoteException
  {
    return 3;
  }

  public File loadIntoFileSystem( Object obj, File parentDir, boolean overwritePermissionGranted )
    throws RemoteException, IOException
  {
    // not implemented in this example
    if ( overwritePermissionGranted )
    {
      return null;
    }
    if ( doesFileExist( (File) obj ) )
    {
      return null;
    }
    return null;
  }

  public Object retrieveFromFileSystem( File holder )
    throws IOException
  {
    // not implemented in this example
    return null;
  }

  public boolean doesFileExist( File file ) throws RemoteException
  {
    return isWithinRoot( file ) && file.exists();
  }

/**
 * Returns <code>true</code> if <code>file</code> cannot be written.
 */
  public boolean isReadOnly( File file ) throws RemoteException
  {
    return ( !isWithinRoot( file ) || !file.canWrite() );
  }

/**
 * Returns <code>true</code> if <code>file</code> cannot be read,
 * also if it does not exist.
 */
  public boolean isProtected( File file ) throws RemoteException
  {
    return ( !isWithinRoot( file ) || ! file.canRead() );
  }

/**
 * Returns <code>true</code> if <code>file</code> is a directory.
 */
  public boolean isTraversable( File file ) throws RemoteException
  {
    return isWithinRoot( file ) && file.isDirectory();
  }

/**
 * Returns true, if <code>file</code> is a regular file
 */
  public boolean isRegularFile( File file ) throws RemoteException
  {
    return isWithinRoot( file ) && file.isFile();
  }

/**
 * Returns true, if the pathname of <code>file</code> is absolute
 */
  public boolean isAbsolute( File file ) throws RemoteException
  {
    // No root check: these path queries only inspect the pathname string.
    return file.isAbsolute();
  }

/**
 * Returns the length of <code>file</code> in bytes.<br>
 * Returns 0L if <code>file</code> does not exist.
 */
  public long getLength( File file ) throws RemoteException
  {
    return ( isWithinRoot( file ) ? file.length() : 0L );
  }

/**
 * Returns the absolute pathname string for <code>file</code>.
 */
  public String getAbsolutePath( File file ) throws RemoteException
  {
    return file.getAbsolutePath();
  }

/**
 * Returns the canonical pathname string for <code>file</code>.
 */
  public String getCanonicalPath( File file ) throws RemoteException, IOException
  {
    return file.getCanonicalPath();
  }

/**
 * Returns the time at that <code>file</code> was last modified.<br>
 * Returns 0L if <code>file</code> does not exist.
 */
  public long getLastModifiedTime( File file ) throws RemoteException
  {
    return ( isWithinRoot( file ) ? file.lastModified() : 0L );
  }

/**
 * Creates the directory named by this abstract pathname.<br>
 * Returns <code>true</code> if and only if the directory was created.
 */
  public boolean createDirectory( File file ) throws RemoteException
  {
    return isWithinRoot( file ) && file.mkdir();
  }

/**
 * Creates the directory named by this abstract pathname, including any
 * necessary but nonexistent parent directories.<br>
 * Returns <code>true</code> if and only if the directories were created.
 */
  public boolean createDirectories( File file ) throws RemoteException
  {
    return isWithinRoot( file ) && file.mkdirs();
  }

/**
 * Deletes the file named by this abstract pathname.<br>
 * If this file is a directory, it must be empty in order to be deleted.<br>
 * Returns <code>true</code> if and only if the file was deleted.
 */
  public boolean deleteFile( File file ) throws RemoteException
  {
    return isWithinRoot( file ) && file.delete();
  }

/**
 * Renames the file named by this abstract pathname.<br>
 * Returns <code>true</code> if and only if the file was renamed.
 */
  public boolean renameFile( File file, File dest ) throws RemoteException
  {
    // Both ends must lie inside the root, so a file can neither be moved out nor moved in. As in
    // BasicFileSystem, a rename never replaces an existing file.
    return isWithinRoot( file ) && isWithinRoot( dest ) && ( !dest.exists() || dest.equals( file ) )
      && file.renameTo( dest );
  }

  // does file resolve to remoteRoot or to a path below it
  private boolean isWithinRoot( File file )
  {
    if ( file == null )
    {
      return false;
    }
    try
    {
      // Canonical paths resolve ".." and links, so "root/../x" is rejected even though RemoteFile
      // accepted it.
      String rootPath = remoteRoot.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      // The trailing separator stops a sibling like "C:\data2" from matching the root "C:\data".
      String rootPrefix = rootPath.endsWith( File.separator ) ? rootPath : rootPath + File.separator;
      return filePath.equals( rootPath ) || filePath.startsWith( rootPrefix );
    }
    catch ( IOException e )
    {
      // A path that cannot be resolved counts as outside the root.
      return false;
    }
  }
}
