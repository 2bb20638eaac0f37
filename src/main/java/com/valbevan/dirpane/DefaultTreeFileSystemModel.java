/*
 * Swing tree model for a directory pane that builds FileNode objects for files on demand and loads
 * each directory's children in the background. A property change asking to show or sync a
 * directory calls loadPath, which collects the unloaded nodes on the path from the root, hands
 * them to a LoadQueue and starts the queue on the first one. loadChildren starts a LoadDirsThread
 * for one node. That thread turns subdirectories into nodes and posts them to the event thread in
 * batches, then starts a LoadFilesThread that does the same for plain files. The batch that brings
 * the child count to the listing size marks the node loaded and notifies the queue. fileAdded,
 * fileDeleted and fileRenamed keep the tree, the table of nodes keyed by path, cached listings and
 * the pane's auto-refresher in step after file operations.
 */
package com.valbevan.dirpane;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class DefaultTreeFileSystemModel extends TreeFileSystemModel
{
  /**
   * Queue of nodes waiting to load. loadPath fills it, and each finished or interrupted load
   * reports back through nodeLoaded. It is replaced when the file system or root changes, and
   * after deserialization.
   */
  protected transient LoadQueue loadQueue = null;
  protected transient LoadFilesThread loadFilesThread = null;
  /**
   * Reference to the directories thread most recently started by loadChildren; each call
   * overwrites it.
   */
  protected transient LoadDirsThread loadDirsThread = null;
  /**
   * Set when drive A: becomes the target of a directory change or sync. The next directories
   * thread on that drive then reads its listing and clears the flag; otherwise the thread uses the
   * node's cached contents.
   */
  public boolean loadWindows_A_Drive = false;

  public DefaultTreeFileSystemModel(TreeDirectoryPane directorypane)
  {
    this(directorypane, null);
  }

  public DefaultTreeFileSystemModel(TreeDirectoryPane directorypane,
                                    String rootPath)
  {
    super(directorypane, rootPath);
    // Built after super() so that a queue bound to this model exists before any load is requested.
    loadQueue = new LoadQueue(this);
  }

  protected FileSystem createFileSystem()
  {
    return BasicFileSystem.getFileSystem();
  }


//Implementation of PropertyChangeListener

  public void propertyChange(PropertyChangeEvent e)
  {
    Object oldvalue = e.getOldValue();
    Object newvalue = e.getNewValue();
    String name = e.getPropertyName();

    // Any change to how files are shown, sorted, hidden, selected or filtered rebuilds the whole
    // tree. Names are matched with ==, so only these same literal strings match.
    if(  name == "fileViewChanged"
      || name == "fileSorterChanged"
      || name == "fileHidingChanged"
      || name == "fileSelectionModeChanged"
      || name == "fileFilterChanged"
      )
    {
      refreshAll();
    }
    else if(   name == "directoryChanged" )
    {
      // The new value must be a File. The load type travels with the queued nodes, and is passed
      // straight to fireLoadingEnded when nothing needs loading.
      File newDir = (File) newvalue;
//Drive A: is read afresh each time it is opened
      if(    newDir instanceof BasicFileSystem.WindowsDrive
          && newDir.getPath().equals("A:\\"))
        this.loadWindows_A_Drive = true;
      loadPath(newDir, TreeDirectoryPane.LOADED_TOSETDIR);
    }
    else if(   name == "syncSlaveDirectory")
    {
      // Handled like directoryChanged, but tagged LOADED_TOSYNC instead of LOADED_TOSETDIR.
      File slaveDir = (File) newvalue;
      if(    slaveDir instanceof BasicFileSystem.WindowsDrive
          && slaveDir.getPath().equals("A:\\"))
        this.loadWindows_A_Drive = true;
      loadPath(slaveDir, TreeDirectoryPane.LOADED_TOSYNC);
    }
  }

//Loading directories

  private void loadPath(File dir, int loadType)
  {
    if(dir == null)
      throw new IllegalArgumentException("Can't load a null directory.");
    // Reuses the node already stored for this path. Otherwise createFileNode builds it, together
    // with any missing ancestors inside the root.
    FileNode node = getFromTableOfNodes(dir.getPath());
    if(node == null)
      node = createFileNode(dir);
    loadPath(node, loadType);
  }

  protected void loadPath(FileNode newNode, int loadType)
  {
    // Walks from the root down to the target and queues, in that order, only nodes that are
    // neither loading nor loaded, so parents come before children. Example: for root/a/b where
    // root is loaded and a is loading, only b is queued. If every node is loaded or loading,
    // fireLoadingEnded is sent at once instead.
    FileNode[] nodes = getPathToRoot(newNode);
    Vector nodesToLoad = new Vector(nodes.length);
    TreePath path = new TreePath(nodes);
    int counter = 0;

    for(int i = 0; i < nodes.length; i++)
    {
      FileNode node = nodes[i];

      // Only the target node, and only when it is drive A:, drops its descendants before the
      // loaded check.
      if(    i == nodes.length - 1
          && node.getFile() instanceof BasicFileSystem.WindowsDrive
          && node.getPathString().equals("A:\\"))
        removeDescendantsOfNode(node);

      if(node.isLoading() || node.hasChildrenLoaded())
        continue;

      nodesToLoad.addElement(node);
      counter++;
    }

    if(counter > 0)
    {
      // Listeners are told about the whole path before the queue starts on the topmost unloaded
      // node.
      fireLoadingStarted(path);
      loadQueue.add(nodesToLoad, loadType);
      loadQueue.load((FileNode) nodesToLoad.firstElement());
    }
    else
    {
      fireLoadingEnded(newNode, loadType);
    }
  }

//Implementation of TreeModel

  public void valueForPathChanged(TreePath path, Object newValue)
  {
    // A label edit in the tree arrives here as the new name; the rename itself is delegated to the
    // pane.
    File oldfile = getFile(path);
    directoryPane.renameFile(oldfile, (String) newValue);
  }

//Coordinating with the filesystem

  public void fileAdded(File newFile)
  {
    if(!belongsToFileSystem(newFile))
      return;

    // createFileNode also links the new node to its parent's node, creating that node if needed.
    FileNode newNode = createFileNode(newFile);

    if(newNode == null)
      return;

    FileNode parent = (FileNode) newNode.getParent();

    // Only a non-leaf parent receives the node, a reread listing and a reset of its
    // auto-refresher.
    if(    (parent != null)
        && !(isLeaf(parent)) )
    {
      addNodeTo(newNode, parent);

      File[] contents = getContentsOfFile(parent.getFile());
      parent.setContents(contents);

      directoryPane.resetAutoRefresher(parent.getFile());
    }
  }

  public void fileDeleted(File delFile)
  {
    String parentString = delFile.getParent();
    FileNode parent = getFromTableOfNodes(parentString);
    FileNode delnode = getFromTableOfNodes(delFile.getPath());

    // If either the file or its parent has no node, the tree holds nothing to update.
    if(    (parent == null)
        || (delnode == null))
      return;
    else
    {
      // Position, last-child flag, selection and leaf state are read before removal, because they
      // decide the selection afterwards.
      int index = parent.getIndex(delnode);
      boolean wasLast = (index == parent.getChildCount() - 1);
      boolean selected
        = directoryPane.isPathSelected(new TreePath(delnode.getPath()));
      boolean delLeaf = delnode.isLeaf();

      removeDescendantsOfNode(delnode);
      removeNodeFromParent(delnode);
      removeFromTableOfNodes(delFile.getPath());
      directoryPane.removeFromAutoRefresher(delFile);

      // Deleting a directory makes its parent current. For a selected file, selection moves to the
      // parent when it has no file children left. Otherwise it moves to the child now at the
      // deleted index, or to the new last child if the deleted one was last. Example: deleting
      // selected child 2 of 5 selects the new child 2; deleting child 4 of 5 selects child 3.
      if(!delLeaf)
        directoryPane.setCurrentDirectory(parentString);
      else
        if(selected)
        {
          if(parent.getFileChildCount() == 0)
            directoryPane.setSelectionPath(new TreePath(parent.getPath()));
          else
          {
            if(wasLast)
              index = parent.getChildCount() - 1;
            FileNode nextNode = (FileNode) parent.getChildAt(index);
            directoryPane.setSelectionPath(new TreePath(nextNode.getPath()));
          }
        }

      // The parent's cached listing is reread last, so that it no longer holds the deleted file.
      File[] contents = getContentsOfFile(parent.getFile());
      parent.setContents(contents);
    }
  }

  public void fileRenamed(File oldFile, File newFile)
  {
    FileNode editedNode = getFromTableOfNodes(oldFile.getPath());
    if(editedNode == null)
      return;

    FileNode parent = (FileNode) editedNode.getParent();

    if(parent == null)
      return;

    // Returns early unless the old path has a node that is still a child of its parent.
    if(getIndexOfChild(parent, editedNode) < 0)
      return;

    boolean wasCurrent
      = directoryPane.isPathSelected(new TreePath(editedNode.getPath()));

    // The same node object is kept and rekeyed from the old path to the new one, so it keeps its
    // place in the tree; nodeChanged then repaints it.
    removeFromTableOfNodes(oldFile.getPath());
    editedNode.setUserObject(newFile);
    putIntoTableOfNodes(newFile.getPath(), editedNode);

    File[] parentContents = getContentsOfFile(parent.getFile());
    parent.setContents(parentContents);
    nodeChanged(editedNode);

    if(!editedNode.isLeaf())
    {
      File[] contents = getContentsOfFile(newFile);
      editedNode.setContents(contents);

      // Loaded children still hold files under the old path. They are renamed in place by position
      // against the new listing, ordered directories first.
      if(editedNode.hasChildrenLoaded())
      {
        FileNode[] children = editedNode.getChildrenAsArray();
        File[] orderedContents = orderContents(contents);
        updateChildren(editedNode, children, orderedContents);
      }

      if(wasCurrent)
        directoryPane.setCurrentDirectory(editedNode.getPathString());
    }

    // The auto-refresher stops watching the old path, starts watching the new one and is reset for
    // the parent.
    directoryPane.removeFromAutoRefresher(oldFile);
    directoryPane.addToAutoRefresher(newFile);
    directoryPane.resetAutoRefresher(parent.getFile());
  }

//Puts directories first, then the other files
  private File[] orderContents(File[] contents)
  {
    // Stable partition that keeps the listing order within each group. Example: [f1, d1, f2, d2]
    // becomes [d1, d2, f1, f2].
    File[] ordered = new File[contents.length];
    Vector dirs = new Vector();
    Vector files = new Vector();

    for(int i = 0; i < contents.length; i++)
    {
      File f = contents[i];

      if(directoryPane.isTraversable(f))
        dirs.addElement(f);
      else
        files.addElement(f);
    }

    // The directories vector itself becomes the result, with the files appended to it.
    Vector all = dirs;

    for(int i = 0; i < files.size(); i++)
      all.addElement(files.elementAt(i));
    all.copyInto(ordered);

    return ordered;
  }


  /**
   * Pairs children[i] with parentContents[i], so it requires the loaded children to match the
   * listing in count and in directories-first order. Each child is rekeyed in the table of nodes,
   * and directory children recurse into their own loaded children.
   */
  private void updateChildren(FileNode parent,
                              FileNode[] children,
                              File[] parentContents)
  {
    for(int i = 0; i < children.length; i++)
    {
      FileNode child = children[i];
      File newFile = parentContents[i];
      File oldFile = child.getFile();

      removeFromTableOfNodes(oldFile.getPath());
      child.setUserObject(newFile);
      putIntoTableOfNodes(newFile.getPath(), child);
      nodeChanged(child);

      if(!child.isLeaf())
      {
        File[] contents = getContentsOfFile(newFile);
        child.setContents(contents);

        if(child.hasChildrenLoaded())
        {
          FileNode[] grandChildren = child.getChildrenAsArray();
          File[] orderedContents = orderContents(contents);
          updateChildren(child, grandChildren, orderedContents);
        }
      }
    }
  }

//File system-related utilities

  protected void setFileSystem(FileSystem system)
  {
    // A fresh queue drops nodes queued against the old file system before the superclass switches
    // to the new one.
    loadQueue = new LoadQueue(this);

    super.setFileSystem(system);
  }

  protected void setRoot(String newRootPath)
  {
    // Likewise, a new root discards nodes queued from the old tree.
    loadQueue = new LoadQueue(this);

    super.setRoot(newRootPath);
  }

  protected boolean deleteDirectory(File dir)
  {
    // Deletes depth first: files through the pane, subdirectories by recursion, then dir itself.
    // The result combines only the file deletions and the final deletion. When it is true,
    // fileDeleted removes dir from the tree.
    boolean wiped = true;

    // Hidden entries are listed too, or dir would never be empty enough to delete.
    File[] contents = getFiles(dir, false);

    for(int i = 0; i < contents.length; i++)
    {
      File f = contents[i];

      if(isTraversable(f))
        deleteDirectory(f);
      else
        wiped &= directoryPane.deleteFile(f);
    }

    wiped &= deleteFile(dir);

    if(wiped)
      fileDeleted(dir);

    return wiped;
  }

  protected FileNode createFileNode(File file)
  {
    // Returns null only for a null file. The node is stored in the table of nodes before its
    // parent is resolved. The parent's node is then looked up or created recursively, so building
    // a deep path creates every ancestor down from the first one inside the root.
    if(file == null)
      return null;

    FileNode fileNode = null;
    String path = file.getPath();
    String parentPath = null;
    File parentFile = null;

    // The parent is linked only when the parent directory lies under the root.
    if(isDescendantOfRoot(getParentDirectory(file)))
    {
      parentPath = file.getParent();
      parentFile = getParentDirectory(file);
    }

    // Non-traversable files get the two-argument node. Directories get a cached listing and are
    // marked empty when it has no entries.
    if(!isTraversable(file))
    {
      fileNode = new FileNode(file, fileSorter);
    }
    else
    {
      fileNode = new FileNode(file, fileSorter, false);
      File[] contents;

//Drive A: is not read until it is opened
      if(    (file instanceof BasicFileSystem.WindowsDrive)
          && path.equals("A:\\"))
        contents = new File[0];
      else
        contents = getContentsOfFile(file);
      fileNode.setEmpty(contents.length == 0);
      fileNode.setContents(contents);
    }

    putIntoTableOfNodes(path, fileNode);

    // A node that already has a parent keeps it.
    if(    fileNode.getParent() == null
        && parentFile != null
        && parentPath != null )
    {
      FileNode parentNode = getFromTableOfNodes(parentPath);
      if(parentNode == null)
        parentNode = createFileNode(parentFile);
      fileNode.setParent(parentNode);
    }

    return fileNode;
  }

  protected void setCurrentDirectory(File newDir)
  {
    // A null target falls back to the working directory. A directory that cannot be current is
    // ignored, unless nothing is current yet. Otherwise a non-traversable target climbs to its
    // nearest traversable ancestor. The climb stops at a file system root, or when
    // getParentDirectory returns the same object. Example: /home/u/notes.txt becomes /home/u.
    if(newDir == null)
      super.setCurrentDirectory(getWorkingDirectory());
    else
    {
      if(!directoryCanBeCurrent(newDir))
      {
        if(currentDirectory == null)
          super.setCurrentDirectory(getWorkingDirectory());
        return;
      }

      File prev = null;
      while(    !(isTraversable(newDir))
             && (prev != newDir)
             && !isFileSystemRoot(newDir) )
      {
        prev = newDir;
        newDir = getParentDirectory(newDir);
      }

      super.setCurrentDirectory(newDir);
    }
  }

  protected void loadChildren(FileNode parentNode)
  {
    // Marked loading at once, so that loadPath skips the node while the thread reads it.
    parentNode.setLoading(true);

    loadDirsThread = new LoadDirsThread(this, parentNode);
    loadDirsThread.start();
  }


  /**
   * Takes the children that the batches of an interrupted load have added off the node again, on
   * the event thread after those batches, so that the next load of the node starts from none.
   */
  private void removeLoadedChildren(final FileNode node)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        node.removeAllChildren();
        reload(node);
      }
    });
  }


//Multithreaded loading of directories

  private static class LoadDirsThread extends Thread
  {
    FileNode parentNode;
    Vector dirRunnables;
    private final DefaultTreeFileSystemModel model;

    public LoadDirsThread(DefaultTreeFileSystemModel model,
                          FileNode parentNode)
    {
      super("Basic L&F FileNode Directory Loading Thread");
      this.model = model;
      this.parentNode = parentNode;
      this.setPriority(Thread.NORM_PRIORITY + 3);
    }

    public void run()
    {
      // Starts from the listing cached at node creation. Drive A: is read only when the flag is
      // set; any other node is read only if its cache is empty.
      File[] contents = parentNode.getContents();
      if(    (parentNode.getFile() instanceof BasicFileSystem.WindowsDrive)
          && parentNode.getPathString().equals("A:\\"))
      {
        if(model.loadWindows_A_Drive)
        {
          contents = model.getContentsOfFile(parentNode.getFile());
          parentNode.setEmpty(contents.length == 0);
          model.loadWindows_A_Drive = false;
        }
      }
      else if(contents.length == 0)
      {
        contents = model.getContentsOfFile(parentNode.getFile());
        parentNode.setEmpty(contents.length == 0);
      }

      // An empty directory is marked loaded and sorted straight away without posting batches, and
      // the queue is told from this thread.
      if(contents.length == 0)
      {
        parentNode.setLoading(false);
        parentNode.setChildrenLoaded(true);
        parentNode.setSorted(true);
        if(model.loadQueue != null)
          model.loadQueue.nodeLoaded(parentNode);
        model.directoryPane.resetAutoRefresher(parentNode.getFile());
        return;
      }

      // totalToLoad counts directories and files together. It is the child count at which a batch
      // completes the load.
      int totalToLoad = contents.length;
      Vector directories = new Vector(10);
      Vector filelist = new Vector();
      dirRunnables = new Vector(totalToLoad);

      for(int i = 0; i < totalToLoad; i++)
      {
        // On interrupt, batches already posted are told not to fire, and the children that earlier
        // batches added are taken off again. The node is left neither loading nor loaded so it can
        // be queued again.
        if(this.isInterrupted())
        {
          cancel();
          model.removeLoadedChildren(parentNode);
          model.directoryPane.setLoading(false);
          parentNode.setLoading(false);
          parentNode.setChildrenLoaded(false);
          parentNode.setSorted(false);
          if(model.loadQueue != null)
            model.loadQueue.nodeLoaded(parentNode);
          return;
        }

        File f = contents[i];
        if(model.isTraversable(f))
        {
          FileNode node = model.getFromTableOfNodes(f.getPath());
          if(node == null)
            node = model.createFileNode(f);
          directories.addElement(node);
        }
        else
        {
          filelist.addElement(f);
        }

        // Example: 25 entries, 12 of them directories, post one batch at the tenth directory and
        // one at the last entry holding the other 2. A batch is posted at the last entry even when
        // it is empty.
        if(    (directories.size() == 10)
            || (i == totalToLoad - 1))
        {
          DoChangeDirContents runnable
            = model.new DoChangeDirContents(parentNode,
                                            directories,
                                            totalToLoad);
          dirRunnables.addElement(runnable);
          SwingUtilities.invokeLater(runnable);
          directories = new Vector(10);
        }
      }

      // The files thread starts only after every directory batch has been posted, so the event
      // queue inserts all directory nodes before any file node.
      model.loadFilesThread
        = new LoadFilesThread(model, parentNode, filelist, totalToLoad);
      model.loadFilesThread.start();
    }

    /**
     * Marks every batch posted so far as cancelled; those that have not yet run on the event
     * thread then do nothing.
     */
    public void cancel()
    {
      for(int i = 0; i < dirRunnables.size(); i++)
      {
        DoChangeDirContents runnable
         = (DoChangeDirContents) dirRunnables.elementAt(i);
        runnable.cancel();
      }
    }
  }

  /**
   * Second stage of a load: it turns the non-directory entries into nodes and posts them in
   * batches of ten, with the same interrupt handling as the directories thread. Unlike
   * directories, each file gets a new node from createFileNode without a table lookup.
   */
  private static class LoadFilesThread extends Thread
  {
    FileNode parentNode;
    Vector fileRunnables;
    Vector filelist;
    int totalToLoad;
    private final DefaultTreeFileSystemModel model;

    public LoadFilesThread(DefaultTreeFileSystemModel model,
                           FileNode parentNode,
                           Vector filelist,
                           int totalToLoad)
    {
      super("Basic L&F FileNode Files Loading Thread");
      this.model = model;
      this.parentNode = parentNode;
      this.filelist = filelist;
      this.totalToLoad = totalToLoad;
      this.setPriority(Thread.NORM_PRIORITY + 3);
    }

    public void run()
    {
      Vector files = new Vector(10);
      // An empty file list posts nothing, so completion then rests on the last directory batch
      // reaching totalToLoad.
      int toLoad = filelist.size();
      fileRunnables = new Vector(toLoad);

      for(int i = 0; i < toLoad; i++)
      {
        if(this.isInterrupted())
        {
          cancel();
          model.removeLoadedChildren(parentNode);
          model.directoryPane.setLoading(false);
          parentNode.setLoading(false);
          parentNode.setChildrenLoaded(false);
          parentNode.setSorted(false);
          if(model.loadQueue != null)
            model.loadQueue.nodeLoaded(parentNode);
          return;
        }

        File f = (File) filelist.elementAt(i);
        FileNode node = model.createFileNode(f);
        files.addElement(node);

        if(    (files.size() == 10)
            || (i == toLoad - 1))
        {
          DoChangeFileContents runnable
            = model.new DoChangeFileContents(parentNode, files, totalToLoad);
          fileRunnables.addElement(runnable);
          SwingUtilities.invokeLater(runnable);
          files = new Vector(10);
        }
      }
    }

    public void cancel()
    {
      for(int i = 0; i < fileRunnables.size(); i++)
      {
        DoChangeFileContents runnable
         = (DoChangeFileContents) fileRunnables.elementAt(i);
        runnable.cancel();
      }
    }
  }

  /**
   * Runs on the event thread. It appends one batch of directory nodes and reports their indices.
   * If this batch brings the child count to totalToLoad, it marks the node loaded and sorted and
   * resets its auto-refresher. The queue is then notified on a new thread, so that this work stays
   * off the event thread.
   */
  private class DoChangeDirContents implements Runnable
  {
    private FileNode parentNode;
    private Vector childNodes;
    private int totalToLoad;
    /**
     * Cleared by cancel; both cancel and run hold lock, so a cancel cannot interleave with a run.
     */
    private boolean doFire = true;
    private Object lock = new Object();

    public DoChangeDirContents(FileNode parentNode,
                               Vector childNodes,
                               int totalToLoad)
    {
      this.parentNode = parentNode;
      this.childNodes = childNodes;
      this.totalToLoad = totalToLoad;
    }

    synchronized void cancel()
    {
      synchronized(lock)
      {
        doFire = false;
      }
    }

    public synchronized void run()
    {
      synchronized(lock)
      {
        int count = childNodes.size();
        // Indices start after the directory children already present. Example: with 10 directory
        // children, a batch of 3 reports 10, 11 and 12.
        int index = parentNode.getDirectoryChildCount();
        int[] indices = new int[count];

        // A node that a rebuild has replaced in the table of nodes is no longer in the tree.
        if(doFire && getFromTableOfNodes(parentNode.getPathString()) == parentNode)
        {
          for(int i = 0; i < count; i++)
          {
            FileNode node = (FileNode) childNodes.elementAt(i);
            parentNode.add(node);
            indices[i] = index;
            index++;
          }
          nodesWereInserted(parentNode, indices);

          // Example: with 12 directories and 13 files, whichever batch raises the count to 25
          // completes the load. isLoading keeps a later batch at that same count from completing
          // the load again.
          if(    (parentNode.getChildCount() == totalToLoad)
              && parentNode.isLoading())
          {
            parentNode.setLoading(false);
            parentNode.setChildrenLoaded(true);
            parentNode.setSorted(true);
            directoryPane.resetAutoRefresher(parentNode.getFile());

            if(loadQueue != null)
            {
              Runnable r = new Runnable()
              {
                public void run()
                {
                  loadQueue.nodeLoaded(parentNode);
                };
              };

              Thread t = new Thread(r);
              t.start();
            }
          }
        }
      }
    }
  }

  /**
   * Works like the directory batches but for file nodes, and on completion it does not reset the
   * auto-refresher.
   */
  private class DoChangeFileContents implements Runnable
  {
    private FileNode parentNode;
    private Vector childNodes;
    private int totalToLoad;
    private boolean doFire = true;
    private Object lock = new Object();

    public DoChangeFileContents(FileNode parentNode,
                                Vector childNodes,
                                int totalToLoad)
    {
      this.parentNode = parentNode;
      this.childNodes = childNodes;
      this.totalToLoad = totalToLoad;
    }

    synchronized void cancel()
    {
      synchronized(lock)
      {
        doFire = false;
      }
    }

    public synchronized void run()
    {
      synchronized(lock)
      {
        int count = childNodes.size();
        int dirOffset = parentNode.getDirectoryChildCount();
        // File nodes are reported after all existing children. Example: with 12 directory and 10
        // file children, a batch of 3 reports 22, 23 and 24.
        int index = dirOffset + parentNode.getFileChildCount();
        int[] indices = new int[count];

        // Skips the insert if cancelled, or if the table of nodes now holds a different node for
        // this path.
        if(doFire && getFromTableOfNodes(parentNode.getPathString()) == parentNode){
          for(int i = 0; i < count; i++)
          {
            FileNode node = (FileNode) childNodes.elementAt(i);
            parentNode.add(node);
            indices[i] = index;
            index++;
          }
          nodesWereInserted(parentNode, indices);

          if(    (parentNode.getChildCount() == totalToLoad)
              && parentNode.isLoading())
          {
            parentNode.setLoading(false);
            parentNode.setChildrenLoaded(true);
            parentNode.setSorted(true);

            if(loadQueue != null)
            {
              Runnable r = new Runnable()
              {
                public void run()
                {
                  loadQueue.nodeLoaded(parentNode);
                };
              };

              Thread t = new Thread(r);
              t.start();
            }
          }
        }
      }
    }
  }

//Serialization

  private void readObject(ObjectInputStream s)
    throws IOException, ClassNotFoundException
  {
    // After the default fields are read, the file system is created afresh and a new queue is
    // made. The thread references stay null until the next load.
    s.defaultReadObject();

    fileSystem = createFileSystem();
    loadQueue = new LoadQueue(this);
  }
}
