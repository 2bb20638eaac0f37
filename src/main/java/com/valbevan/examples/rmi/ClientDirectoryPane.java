/*
 * Opens a Swing window showing a directory tree filled from an RMI file server. The host is set
 * before the pane is built, because each ClientFileSystem reads that static name when it looks up
 * the server.
 */
package com.valbevan.examples.rmi;

import com.valbevan.dirpane.TreeDirectoryPane;
import com.valbevan.dirpane.TreeFileSystemModel;

import javax.swing.JFrame;

public class ClientDirectoryPane extends TreeDirectoryPane
{
  /**
   * Shows the tree of the server named by args[0], or of localhost.
   */
  public static void main( String[] args )
  {
    ClientFileSystem.setHostname( args.length > 0 ? args[0] : "localhost" );
    JFrame frame = new JFrame( "ClientDirectoryPane" );
    frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    frame.getContentPane().add( new ClientDirectoryPane() );
    frame.setSize( 400, 500 );
    frame.setVisible( true );
  }

  /**
   * Replaces the local model, so every node is read through the server.
   */
  protected TreeFileSystemModel createFileSystemModel( String drive )
  {
    return new ClientTreeFileSystemModel( this );
  }
}
