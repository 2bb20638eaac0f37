/*
 * Adapts the FileSystem API to a RemoteFileSystem stub. Each instance looks up the stub once in
 * its constructor, using the static host name, and most methods then make exactly one call on it.
 * The host name is shared by all instances and must be set with setHostname before any instance is
 * made, since the lookup URL is built from it. Failed calls fall back to null, false, 0, an empty
 * array or directory type 3, so callers cannot tell those results from real answers.
 */
package com.valbevan.examples.rmi;

import com.valbevan.dirpane.FileSystem;

import java.io.File;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 * Client proxy that forwards each file operation to the RemoteFileSystem bound under the
 * configured host; a RemoteException is printed and a default value is returned instead, except by
 * the two transfer methods, which rethrow it.
 */
public class ClientFileSystem extends FileSystem
{
  /**
   * Stub returned by the registry lookup; it is set once in the constructor and used by each
   * forwarding method.
   */
  private RemoteFileSystem server;
  /**
   * Static, so a new value only affects instances created later; left unset, the URL becomes
   * "//null/RemoteFileSystem" by string concatenation.
   */
  private static String hostname;

  public static void setHostname( String name )
  {
    hostname = name;
  }

  public ClientFileSystem()
  {
    try
    {
      // A failed lookup fails the construction, so no instance is left without a server.
      server = (RemoteFileSystem) Naming.lookup( "//" + hostname + "/RemoteFileSystem" );
    }
    catch ( Exception e )
    {
      // Naming.lookup throws checked NotBoundException, MalformedURLException or RemoteException;
      // wrapping keeps the constructor free of a throws clause, and the cause is preserved.
      throw new IllegalStateException( e );
    }
  }

  /**
   * Home and working directory both resolve to the server root with one remote call each, and are
   * null if that call fails.
   */
  public File getHomeDirectory()
  {
    return getFileSystemRoot();
  }

  public File getWorkingDirectory()
  {
    return getFileSystemRoot();
  }

  /**
   * Does nothing: getFileSubType always asks the server, so a type set here would never be seen.
   */
  public void setFileSubType(Class type)
  {
  }

  /**
   * The separator is the server's, since the server resolves the paths; null when the call fails.
   */
  public String getFileSeparator()
  {
    String separator = null;
    try
    {
      separator = server.getFileSeparator();
    }
    catch ( RemoteException e )
    {
      System.out.println( e.toString() );
    }
    return separator;
  }
  public Class getFileSubType()
  {
     Class type = null;
     try
     {
       type = server.getFileSubType();
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return type;
  }

   /**
    * The server answers null for a path outside its root, so null here means either that or a
    * failed call.
    */
   public File createFileObject(String path)
   {
     File file = null;
      try
      {
        file = server.createFileObject( path );
      }
      catch ( RemoteException e )
      {
        System.out.println( e.toString() );
      }
      return file;
   }

   public File createFileObject(String path, String filename)
   {
     File file = null;
      try
      {
        file = server.createFileObject( path, filename );
      }
      catch ( RemoteException e )
      {
        System.out.println( e.toString() );
      }
      return file;
   }

   public File createFileObject(File dir, String path)
   {
     File file = null;
      try
      {
        file = server.createFileObject( dir, path );
      }
      catch ( RemoteException e )
      {
        System.out.println( e.toString() );
      }
      return file;
   }

  /**
   * Starting from an empty array means a failed call shows the directory as having no children
   * instead of returning null.
   */
  public File[] getFiles( File dir, boolean useFileHiding )
  {
    File[] files = new File[0];
    try
    {
      files = server.getFiles( dir, useFileHiding );
    }
    catch ( RemoteException e )
    {
      System.out.println( e.toString() );
    }
    return files;
  }

   /**
    * Null covers a failed call and also a parent that lies above the server root, which the server
    * refuses to build as a file object.
    */
   public File getParentDirectory( File dir )
   {
     File file = null;
      try
      {
        file = server.getParentDirectory( dir );
      }
      catch ( RemoteException e )
      {
        System.out.println( e.toString() );
      }
      return file;
   }

   public boolean isHiddenFile( File f )
   {
     boolean flag = false;
     try
     {
       flag = server.isHiddenFile( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

  public boolean isFileSystemRoot( File f )
  {
     boolean flag = false;
     try
     {
       flag = server.isFileSystemRoot( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   public File getFileSystemRoot()
   {
     File file = null;
      try
      {
        file = server.getFileSystemRoot();
      }
      catch ( RemoteException e )
      {
        System.out.println( e.toString() );
      }
      return file;
   }

   /**
    * Only 0, 1 and 2 are passed through; any other answer and a failed call both give 3, for
    * example a server reply of 7 becomes 3.
    */
   public int getDirectoryType( File dir )
   {
     int type = 3;
     int serverType = -1;
     try
      {
        serverType = server.getDirectoryType( dir );
        // known types 0..2 are passed through, anything else maps to 3
        switch ( serverType )
        {
          case 0 :
            type = 0;
            break;
          case 1 :
            type = 1;
            break;
          case 2 :
            type = 2;
            break;
          default :
            type = 3;
        }
      }
      catch ( RemoteException e )
      {
        System.out.println( e.toString() );
      }
      return type;
   }

   /**
    * A RemoteException is printed and rethrown, so a failed transfer is not taken for a null result.
    */
   public File loadIntoFileSystem( Object obj, File parentDir, boolean overwritePermissionGranted ) throws IOException
   {
     File file = null;
     try
     {
       file = server.loadIntoFileSystem( obj, parentDir, overwritePermissionGranted );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
       // RemoteException is a subclass of IOException, so it fits the declared throws clause
       // without wrapping.
       throw e;
     }
     return file;
   }

   public Object retrieveFromFileSystem( File holder ) throws IOException
   {
     Object obj = null;
     try
     {
      obj = server.retrieveFromFileSystem( holder );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
       // Rethrown for the same reason as in loadIntoFileSystem, so a failed call is not mistaken
       // for a null object.
       throw e;
     }
     return obj;
   }

   /**
    * False for a missing file, a file outside the server root, or a failed call alike.
    */
   public boolean doesFileExist( File f )
   {
     boolean flag = false;
     try
     {
       flag = server.doesFileExist( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   /**
    * A failed call yields false here, while the server itself answers true for files outside its
    * root.
    */
   public boolean isReadOnly( File f )
   {
     boolean flag = false;
     try
     {
       flag = server.isReadOnly( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   public boolean isProtected( File f )
   {
     boolean flag = false;
     try
     {
       flag = server.isProtected( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   /**
    * The tree decides whether a node can be expanded from this; a failed call makes a directory
    * look like a leaf.
    */
   public boolean isTraversable( File f )
   {
     boolean flag = false;
     try
     {
       flag = server.isTraversable( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   public boolean isRegularFile( File f )
   {
     boolean flag = false;
     try
     {
       flag = server.isRegularFile( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   public boolean isAbsolute( File f )
   {
     boolean flag = false;
     try
     {
       flag = server.isAbsolute( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   /**
    * A failed call gives 0, the same value the server returns for a file outside its root.
    */
   public long getLength( File f )
   {
     long len = 0;
     try
     {
       len = server.getLength( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return len;
  }

   public String getAbsolutePath( File f )
   {
     String path = null;
     try
     {
       path = server.getAbsolutePath( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return path;
  }

   /**
    * Catches any Exception, so an IOException from canonicalization on the server is printed and
    * turned into null like a failed call.
    */
   public String getCanonicalPath( File f )
   {
     String path = null;
      try
      {
        path = server.getCanonicalPath( f );
      }
      catch ( Exception e )
      {
        System.out.println( e.toString() );
      }
      return path;
   }

   /**
    * A failed call gives 0, matching the server's answer for a file outside its root.
    */
   public long getLastModifiedTime( File f )
   {
     long len = 0;
     try
     {
       len = server.getLastModifiedTime( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return len;
  }

   /**
    * False covers refusal, an existing directory, a path outside the root and a failed call.
    */
   public boolean createDirectory( File f )
   {
     boolean flag = false;
     try
     {
        flag = server.createDirectory( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   public boolean createDirectories( File f )
   {
     boolean flag = false;
     try
     {
       flag = server.createDirectories( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   /**
    * False covers a failed delete on the server, a path outside the root and a failed call.
    */
   public boolean deleteFile( File f )
   {
     boolean flag = false;
     try
     {
       flag = server.deleteFile( f );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }

   /**
    * The server refuses when dest exists or either file lies outside the root, so false has
    * several causes.
    */
   public boolean renameFile( File f, File dest )
   {
     boolean flag = false;
     try
     {
       flag = server.renameFile( f, dest );
     }
     catch ( RemoteException e )
     {
       System.out.println( e.toString() );
     }
     return flag;
  }
}
