/*
 * A File whose constructors reject any path that is not the server root or below it. The check
 * compares path strings only, cutting off one trailing segment at a time and testing each shorter
 * string against the root path. getParent hides the directory above the root, so walking upward
 * stops at the root.
 */
package com.valbevan.examples.rmi;

import java.io.File;

public final class RemoteFile extends File
{
  /**
   * Root that the path was checked against; getParent reads it after construction.
   */
  File remoteRoot;

  RemoteFile( File remoteRoot, String pathname ) throws IllegalArgumentException
  {
    super( pathname );
    this.remoteRoot = remoteRoot;
    if ( !isDescendantOf( pathname, remoteRoot.getPath() ) )
    {
      throw new IllegalArgumentException( pathname + ": no descendant of server root." );
    }
  }

  RemoteFile( File remoteRoot, String parent, String child ) throws IllegalArgumentException
  {
    super( parent, child );
    this.remoteRoot = remoteRoot;
    if ( !isDescendantOf( parent, remoteRoot.getPath() ) )
    {
      throw new IllegalArgumentException( parent + ": no descendant of server root." );
    }
  }

  RemoteFile( File remoteRoot, File parent, String child ) throws IllegalArgumentException
  {
    super( parent, child );
    this.remoteRoot = remoteRoot;
    if ( !isDescendantOf( parent.getPath(), remoteRoot.getPath() ) )
    {
      throw new IllegalArgumentException( parent.getPath() + ": no descendant of server root." );
    }
  }

  public String getParent()
  {
    String parent = super.getParent();
    // Example: with root "/srv/data", a file "/srv/data" has super parent "/srv", which equals the
    // root's parent, so null is returned; for "/srv/data/a" the parent "/srv/data" is kept.
    if ( parent != null && parent.equals( remoteRoot.getParent() ) )
    {
      parent = null;
    }
    return parent;
  }

  // does child include remotePath in its parents
  private boolean isDescendantOf( String childPath, String remotePath )
  {
    if ( childPath == null || childPath == "" ) return false;
    String parentPath = childPath;
    do
    {
      // A root such as "/" or "C:\" keeps its separator, which the walk below strips.
      if ( parentPath.equals( remotePath ) || ( parentPath + File.separator ).equals( remotePath ) )
      {
        // remotePath equals child path
        return true;
      }
      // Example: "/srv/data/a/b" against root "/srv/data" tries "/srv/data/a/b", then
      // "/srv/data/a", then "/srv/data", which matches.
      parentPath = getParentPath( parentPath );
    }
    while ( parentPath != null );

    return false;
  }

  private String getParentPath( String path )
  {
    // Cuts at the last separator, so "/x" gives "" (which then matches root "/" once the separator
    // is appended), and a string without any separator gives null, ending the walk.
    int index = path.lastIndexOf( File.separatorChar );
    if ( index < 0 )
    {
      return null;
    }
    return path.substring( 0, index );
  }
}
