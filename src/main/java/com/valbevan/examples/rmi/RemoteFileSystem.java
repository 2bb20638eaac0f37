/*
 * Declares the file system operations a client can run through Java RMI. As a Remote interface,
 * every method declares RemoteException, which the RMI runtime raises when a call cannot reach or
 * complete on the server. File arguments and results are serialized, so each side works on its own
 * copy.
 */
package com.valbevan.examples.rmi;

import java.io.File;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of the file system served by RemoteFileSystemImpl and called by
 * ClientFileSystem through RemoteFileSystemImpl_Stub.
 */
public interface RemoteFileSystem extends Remote
{
  boolean createDirectories( File file ) throws RemoteException;
  boolean createDirectory( File file ) throws RemoteException;
  File createFileObject( File dir, String path ) throws RemoteException;
  File createFileObject( String path ) throws RemoteException;
  File createFileObject( String path, String filename ) throws RemoteException;
  boolean deleteFile( File file ) throws RemoteException;
  boolean doesFileExist( File file ) throws RemoteException;
  String getAbsolutePath( File file ) throws RemoteException;
  /**
   * Beyond RemoteException, an IOException thrown on the server while resolving the path reaches
   * the caller.
   */
  String getCanonicalPath( File file ) throws RemoteException, IOException;
  int getDirectoryType( File dir ) throws RemoteException;
  String getFileSeparator() throws RemoteException;
  /**
   * The returned Class is sent by name, so it must also be loadable by the caller.
   */
  Class<?> getFileSubType() throws RemoteException;
  File getFileSystemRoot() throws RemoteException;
  /**
   * The whole array is serialized and sent back in one reply for each call.
   */
  File[] getFiles( File dir, boolean useFileHiding ) throws RemoteException;
  long getLastModifiedTime( File file ) throws RemoteException;
  long getLength( File file ) throws RemoteException;
  File getParentDirectory( File dir ) throws RemoteException;
  boolean isAbsolute( File file ) throws RemoteException;
  boolean isFileSystemRoot( File f ) throws RemoteException;
  boolean isHiddenFile( File f ) throws RemoteException;
  boolean isProtected( File file ) throws RemoteException;
  boolean isReadOnly( File file ) throws RemoteException;
  boolean isRegularFile( File file ) throws RemoteException;
  boolean isTraversable( File file ) throws RemoteException;
  /**
   * The object is marshaled to the server, so it must be serializable or itself remote.
   */
  File loadIntoFileSystem( Object obj, File parentDir, boolean overwritePermissionGranted )
    throws RemoteException, IOException;
  boolean renameFile( File file, File dest ) throws RemoteException;
  Object retrieveFromFileSystem( File holder ) throws RemoteException, IOException;
  void setFileSubType( Class<?> type ) throws RemoteException;
}
