/*
 * Builds the directory-tree model on a ClientFileSystem, so every node is read from the RMI
 * server. When the model is deserialized, readObject rebuilds the file system and the load queue
 * after the default fields are read.
 */
package com.valbevan.examples.rmi;

import com.valbevan.dirpane.DefaultTreeFileSystemModel;
import com.valbevan.dirpane.FileSystem;
import com.valbevan.dirpane.LoadQueue;
import com.valbevan.dirpane.TreeDirectoryPane;

import java.io.IOException;
import java.io.ObjectInputStream;

public class ClientTreeFileSystemModel extends DefaultTreeFileSystemModel
{
  public ClientTreeFileSystemModel( TreeDirectoryPane treeDirPane )
  {
    super(treeDirPane);
  }

  protected FileSystem createFileSystem()
  {
    return new ClientFileSystem();
  }

  private void readObject( ObjectInputStream s )
         throws IOException, ClassNotFoundException
  {
    s.defaultReadObject();
    // Makes a new registry lookup, so deserialization throws IllegalStateException if the server
    // cannot be reached.
    fileSystem = new ClientFileSystem();
    loadQueue = new LoadQueue( this );
  }
}
