package com.valbevan.examples.rmi;

import com.valbevan.dirpane.TreeDirectoryPane;
import com.valbevan.dirpane.TreeFileSystemModel;

/**
 * Tree pane whose file system model talks to a remote server instead of the local disk.
 */
public class ClientDirectoryPane extends TreeDirectoryPane
{
  protected TreeFileSystemModel createFileSystemModel( String drive )
  {
    // The drive argument is ignored; every model is built over the same remote file system.
    return new ClientTreeFileSystemModel( this );
  }
}
