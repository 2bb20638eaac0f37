package com.valbevan.dirpane;

import com.valbevan.dirpane.plaf.TreeDirectoryPaneUI;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>A directory pane that uses a <code>JTree</code> to display the file
 * system. The look and feel is derived from the current Swing look and feel
 * by installing <code>TreeDirectoryPaneUI</code> as the UI delegate and
 * implementing a similar API.</p>
 */
public class TreeDirectoryPane extends DirectoryPane {  

    static final long serialVersionUID = 3766162503307801280L;
    /** @see #getUIClassID()
        @see #readObject */
    private static final String uiClassID = "TreeDirectoryPaneUI";

    /** Large model property */
    public static final String IS_LARGEMODEL_PROPERTY = "largeModelChanged";
    /** Root visible property */
    public static final String IS_ROOTVISIBLE_PROPERTY = "rootVisibleChanged";
    /** QueueAWTEvents property */
    public static final String QUEUE_AWTEVENTS_CHANGED_PROPERTY = 
        "queueAWTEventsChanged";
    /** Selection model property */
    public static final String SELECTIONMODEL_CHANGED_PROPERTY = 
        "selectionModelChanged";
    /** Selection mode property */
    public static final String SELECTIONMODE_CHANGED_PROPERTY = 
        "selectionModeChanged";
    /** Root changed property */
    public static final String ROOT_CHANGED_PROPERTY = "rootChanged";

    /** <code>LOADED_TOSETDIR</code> constant */
    public static final int LOADED_TOSETDIR = 0;
    /** <code>LOADED_TOSYNC</code> constant */
    public static final int LOADED_TOSYNC = 1;
    /** <code>LOADED_TORESTORE</code> constant */
    public static final int LOADED_TORESTORE = 2;


    /** Large model flag */
    private boolean largeModel = true;
    /** Shows or hides the root node */
    private boolean rootVisible = true;
    /** QueueAWTEvents flag */
    private boolean queueAWTEvents = true;
    /** The tree's selection model */
    private TreeSelectionModel treeSelectionModel = null;
    /** Controls which types of selections are enabled on this tree */
    private int selectionMode = TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
    /** The path of the current root. */
    private String rootLocation = null;
    /** A flag used to detect recursive calls to setCurrentDirectory() when
        rebuilding. While it is set, calls to setCurrentDirectory() are
        ignored, because the JTree is listening to the selection model and
        fires selection events that cause setCurrentDirectory() to be called
        indirectly. */
    private transient boolean isRebuilding = false;

    /** While set, calls to setCurrentDirectory() are ignored. */
    private transient boolean isUpdating = false;
    /** A record of expanded paths. It is copied to
        <code>expansionCache</code> before a rebuild. */
        protected transient Vector expansionBuffer = new Vector();
        /** A cache of the current expansion that is referred to when rebuilding. */
        protected transient TreePath[] expansionCache;
        /** Stores selected TreePaths for restore during a rebuild. */
        protected transient TreePath[] selectionCache;
        /** A single custom renderer */
        protected TreeCellRenderer customTreeCellRenderer = null;
        /** Holds TreeSelectionListeners registered to this TreeDirectoryPane. */
        protected transient Vector treeSelectionListeners = null;
        /** Holds TreeExpansionListeners registered to this TreeDirectoryPane. */
        protected transient Vector treeExpansionListeners = null;
        /** Holds TreeWillExpandListeners registered to this TreeDirectoryPane. */
        protected transient Vector treeWillExpandListeners = null;


    /**
     * Creates the DirectoryPane with the default root directory and no
     * custom FileFilter.
     */
    public TreeDirectoryPane() {
        this(null, null, FILES_AND_DIRECTORIES);
    }

    /**
     * Creates a DirectoryPane with the root set to the
     * <code>String</code> specified.
     *
     * @param rootPath A String representing the pathname of the topmost
     * node in the filesystem tree.
     */
    public TreeDirectoryPane(final String rootPath) {
        this(rootPath, null, FILES_AND_DIRECTORIES);
    }

    /**
     * Creates a DirectoryPane with the root set to the
     * <code>String</code> specified and the given file selection mode.
     *
     * @param rootPath A String representing the pathname of the topmost
     * node in the filesystem tree.
     * @param mode The file selection mode.
     */
    public TreeDirectoryPane(final String rootPath, final int mode) {
        this(rootPath, null, mode);
    }

    /**
     * Creates a DirectoryPane with the root set to the
     * <code>String</code> specified in rootPath and the filter set to
     * the filter specified.
     *
     * @param rootPath A String representing the pathname of the topmost
     * node in the filesystem tree.
     * @param filter A custom FileFilter. If <code>null</code>, no custom
     * filter is added.
     */
    public TreeDirectoryPane(final String rootPath, final FileFilter filter) {
        this(rootPath, filter, FILES_AND_DIRECTORIES);
    }

    /**
     * Creates a DirectoryPane with the root set to the
     * <code>String</code> specified in rootPath and the filter set to
     * the filter specified. If the mode specified is not one of 0, 1 or 2,
     * the file selection mode is left unchanged.
     *
     * @param rootPath A String representing the pathname of the topmost
     * node in the filesystem tree.
     * @param filter A custom FileFilter. If <code>null</code>, no custom
     * filter is added.
     * @param mode The file selection mode.
     */
    public TreeDirectoryPane(final String rootPath, 
                             final FileFilter filter, 
                             final int mode) {
        // The filter is set as the current filter and also added to the choosable list; a null
        // filter leaves both unchanged.
        if (filter != null) {
            fileFilter = filter;
            addChoosableFileFilter(filter);
        }
        // A mode outside 0 to 2 is ignored silently and the inherited file selection mode stays as
        // it was.
        if (mode == FILES_ONLY || 
            mode == DIRECTORIES_ONLY || 
            mode == FILES_AND_DIRECTORIES) {
            fileSelectionMode = mode;
        }
        // The model has to be set before the listeners and before getRoot is called below, because
        // getRoot casts the model to TreeFileSystemModel.
        this.setModel(createFileSystemModel(rootPath));
        defFileView.setModel(filesystemModel);

        // Listeners are only stored in the Vectors at this point, because ui is still null;
        // updateUI at the end is expected to hand them on to the tree.
        this.addTreeSelectionListener(createDefaultSelectionListener());
        this.addTreeExpansionListener(createDefaultExpansionListener());
        this.addTreeWillExpandListener(createDefaultWillExpandListener());

        /* Set the current directory to the root of the filesystem tree,
           and set rootLocation string */
        setCurrentDirectory(this.getRoot().getPathString());
        setUserDirectory(this.getHomeDirectory().getPath());
        rootLocation = this.getRoot().getPathString();

        // updateUI runs last, so the tree it builds can use the model, root and listeners set up
        // above.
        updateUI();
    }


    /**
     * <p>Gets the JTree from the UI delegate if the UI has been initialized,
     * and null otherwise.</p>
     */
    protected JTree getTreeFromUI() {
        // ui is null until updateUI installs a delegate, so every helper that uses this result has
        // to handle null.
        if (ui != null) {
            return ((TreeDirectoryPaneUI)ui).getUITree();
        }
        return null;
    }

    /**
     * <p>Creates a new directory combo box.</p>
     */
    public JComboBox getDirectoryComboBox() {
        return ExportComponentsFactory.createTreeDirectoryComboBox(this);
    }

    /**
     * <p>Creates a new filename field.</p>
     */
    public JTextField getFilenameField() {
        return ExportComponentsFactory.createTreeFilenameField(this);
    }


    /*************************************************************************
    * TREEDIRECTORYPANE SPECIFIC METHODS                                     *
    *************************************************************************/

    /**
     * Returns the current value of the isRebuilding flag; while it is set,
     * calls to setCurrentDirectory() are ignored.
     */
    public boolean isRebuilding() {
        return isRebuilding;
    }
    
    /**
     * Used in rebuilding routines to prevent recursive calls to 
     * setCurrentDirectory(). 
     */
    public void setRebuilding(boolean building) {
        isRebuilding = building;
    }


    /**
     * Returns the isUpdating flag; while it is set, calls to
     * setCurrentDirectory() are ignored.
     */
    public boolean isUpdating() {
        return isUpdating;
    }


    public void setUpdating(boolean update) {
        isUpdating = update;
    }


    /**
     * Returns the path of the current root of this
     * <code>TreeFileSystemModel</code>.
     */
    public String getRootLocation() {
        return rootLocation;
    }


    /**
     * Sets a new root; same as {@link #setRoot}.
     */
    public void setRootLocation(String loc) {
        setRoot(loc);
    }


    /**
     * Sets keyboard focus to this panel.
     */
    public void requestFocus() {
        JTree t = this.getTreeFromUI();
        if (t != null) t.requestFocus();
    }


    /**
     * Property setter
     *
     * @see #isLargeModel
     */
    public void setLargeModel(boolean newValue) {
        boolean oldValue = largeModel;
        largeModel = newValue;
        firePropertyChange(IS_LARGEMODEL_PROPERTY, oldValue, newValue); 
    }


    /**
     * Returns the large model flag.
     */
    public boolean isLargeModel() {
        return largeModel;
    }


    /**
     * Property setter
     *
     * @see #isQueueAWTEvents
     */
    public void setQueueAWTEvents(boolean newValue) {
        boolean oldValue = queueAWTEvents;
        queueAWTEvents = newValue;
        firePropertyChange(QUEUE_AWTEVENTS_CHANGED_PROPERTY, 
                           oldValue, newValue); 
    }


   /**
    * Returns the queueAWTEvents flag.
    */
    public boolean isQueueAWTEvents() {
        return queueAWTEvents;
    }


    /**
     * Property setter
     *
     * @see #isRootVisible
     */
    public void setRootVisible(boolean newValue) {
        boolean oldValue = rootVisible;
        rootVisible = newValue;
        firePropertyChange(IS_ROOTVISIBLE_PROPERTY, oldValue, newValue); 
    }


    /**
     * Returns true if the root node of the tree is displayed.
     */
    public boolean isRootVisible() {
        return rootVisible;
    }


    /**
     * Adds a <code>TreeExpansionListener</code> to the
     * <code>TreeDirectoryPane</code> listener list, and to the UI tree
     * if there is one.
     *
     * @param l The expansion listener.
     */
    public void addTreeExpansionListener(TreeExpansionListener l) {
        // The Vector is created on first use; listeners are kept here so they can be added again
        // when the UI tree is replaced.
        if (treeExpansionListeners == null) {
            treeExpansionListeners = new Vector();
        }
        treeExpansionListeners.addElement(l);
        JTree tree = getTreeFromUI();
        if (tree != null) tree.addTreeExpansionListener(l);
    }


    /**
     * Removes the registered tree expansion listener.
     */
    public void removeTreeExpansionListener(TreeExpansionListener l) {
        // Removing a null listener, or removing before any listener was added, does nothing.
        if (l == null || treeExpansionListeners == null) return;
        treeExpansionListeners.removeElement(l);
        JTree tree = getTreeFromUI();
        if (tree != null) tree.removeTreeExpansionListener(l);
    } 


    /**
     * Returns the registered listeners that are notified after a change 
     * in expansion to a certain path in a file tree.
     *
     * @return <code>Vector</code> of listeners added.
     */
    public Vector getTreeExpansionListeners() {
        // This returns the live Vector itself, or null if no listener was ever added.
        return treeExpansionListeners;
    } 


    /**
     * Registers listeners that are notified before a node expands in
     * a file tree.
     */
    public void addTreeWillExpandListener(TreeWillExpandListener l) {
        if (treeWillExpandListeners == null) {
            treeWillExpandListeners = new Vector();
        }
        treeWillExpandListeners.addElement(l);
        JTree tree = getTreeFromUI();
        if (tree != null) tree.addTreeWillExpandListener(l);
    }


    /**
     * Removes a TreeWillExpandListener.
     */
    public void removeTreeWillExpandListener(TreeWillExpandListener l) {
        if (l == null || treeWillExpandListeners == null) return;
        treeWillExpandListeners.removeElement(l);
        JTree tree = getTreeFromUI();
        if (tree != null) tree.removeTreeWillExpandListener(l);
    }


    /**
     * Returns a vector of all TreeWillExpandListeners registered to this
     * TreeDirectoryPane.
     *
     * @return A Vector representing the listeners registered to this 
     *         TreeDirectoryPane.
     */
    public Vector getTreeWillExpandListeners() {
        return treeWillExpandListeners;
    }


    /**
     * Sets a custom renderer for the tree in the filesystem pane.
     *
     * @param renderer A <code>TreeCellRenderer</code> that renders the
     *        tree in the filesystem.
     */
    public void addCustomRenderer(TreeCellRenderer renderer) {
         customTreeCellRenderer = renderer;
    }


    /** 
     * Returns the current custom renderer for rendering the filesystem
     * tree.
     */
    public TreeCellRenderer getCustomRenderer() {
        return customTreeCellRenderer;
    }


    /**
     * Removes the current custom renderer from this panel.
     */
    public void removeCustomRenderer() {
        customTreeCellRenderer = null;
    }


    /**
     * Creates an instance of the default model used by this panel.
     * @param rootPath The location of the root of the filesystem.
     */
    protected TreeFileSystemModel createFileSystemModel(String rootPath) {
        return new DefaultTreeFileSystemModel(this, rootPath);
    }


    /**
     * Sets the data model for this DirectoryPane.
     *
     * @param newModel a <code>FileSystemModel</code> that represents 
     *        the underlying filesystem data model; must be a
     *        <code>TreeFileSystemModel</code>.
     */
    protected void setModel(FileSystemModel newModel) {
        // A null model also fails this instanceof test, so the null check further down can never
        // be false.
        if (!(newModel instanceof TreeFileSystemModel)) {
            throw new IllegalArgumentException("Wrong model type: TreeDirectoryPane only accepts a TreeFileSystemModel");
        }
        // Stop listening to old model and start listening for new model
        FileSystemModel oldModel = getModel();
        if (oldModel != null) {
            // The old model stops getting this pane's property events before the new model starts,
            // so exactly one model listens at any time.
            removePropertyChangeListener(oldModel);
        }
        filesystemModel = newModel;
        if (newModel != null) {
            addPropertyChangeListener(newModel);
        }
    }


    /**
     * Creates a new default tree selection model. 
     */
    protected TreeSelectionModel createSelectionModel() {
        return new DefaultTreeSelectionModel();
    }


    /**
     * Returns the <code>TreeDirectoryPane</code>'s <code>TreeSelectionModel</code>.
     *
     * @return The <code>TreeSelectionModel</code> for this panel.
     */
    public TreeSelectionModel getSelectionModel() {
        return treeSelectionModel;
    }


    /**
     * Sets the <code>TreeSelectionModel</code> for this panel.
     *
     * @param newModel The new <code>TreeSelectionModel</code> to set to this
     * <code>TreeDirectoryPane</code>.
     */
    public void setSelectionModel(TreeSelectionModel newModel) {
        TreeSelectionModel oldModel = treeSelectionModel;
        treeSelectionModel = newModel;
        firePropertyChange(SELECTIONMODEL_CHANGED_PROPERTY, oldModel,
                           newModel); 
    }


    /**
     * Sets the behavior mode for multiple selections of nodes in the
     * filesystem tree.
     */
    public void setMultiSelectionEnabled(boolean enabled) {
        if (enabled) {
            setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        } else {
            setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
    }


    /**
     * Sets the behaviour mode for this tree panel's
     * <code>TreeSelectionModel</code>.
     *
     * @param newMode The selection type for this panel's selection model.
     */
    public void setSelectionMode(int newMode) {
        int oldMode = selectionMode;
        selectionMode = newMode;
        firePropertyChange(SELECTIONMODE_CHANGED_PROPERTY, 
                           oldMode, newMode); 
    }


    /**
     * Gets the behaviour mode for the <code>TreeSelectionModel</code> 
     * used by this tree panel.
     *
     * @return The selection type for this panel's selection model.
     */
    public int getSelectionMode() {
        return selectionMode;
    }


    /**
     * Adds a listener for TreeSelection events.
     */
    public void addTreeSelectionListener(TreeSelectionListener selectionListener) {
        if (treeSelectionListeners == null) {
            treeSelectionListeners = new Vector();
        }
        treeSelectionListeners.addElement(selectionListener);
        JTree tree = getTreeFromUI();
        if (tree != null) tree.addTreeSelectionListener(selectionListener);
    }


    /**
     * Removes the registered tree selection listener.
     */
    public void removeTreeSelectionListener(TreeSelectionListener selectionListener) {
        if (selectionListener == null || treeSelectionListeners == null) return;
        treeSelectionListeners.removeElement(selectionListener);
        JTree tree = getTreeFromUI();
        if (tree != null) tree.removeTreeSelectionListener(selectionListener);
    }


    /**
     * Returns all of the <code>TreeSelectionListener</code>s added.
     */
    public Vector getTreeSelectionListeners() {
        return treeSelectionListeners;
    }


    /**
     * Restores the on-screen view for this component using the pluggable
     * look and feel.
     */
    public void restoreUIView() {
        if (ui != null) ((TreeDirectoryPaneUI)ui).restoreUIView();
    }


    /**
     * Returns the paths of the expansion cached before a rebuild.
     *
     * @return Expansion cache paths.
     */
    public TreePath[] getExpansionCache() {
        return expansionCache;
    }


    /**
     * Returns the paths selected in this panel's tree view
     * before a rebuild.
     *
     * @return Selection cache paths
     */
    public TreePath[] getSelectionCache() {
        return selectionCache;
    }
 

    /** Expands the <code>TreePath</code> specified. */
    public void expandPath(TreePath path) {
        JTree uiTree = getTreeFromUI();
        if (uiTree != null) uiTree.expandPath(path);
    }


    /** Collapses the <code>TreePath</code> specified. */
    public void collapsePath(TreePath path) {
        JTree uiTree = getTreeFromUI();
        if (uiTree != null) uiTree.collapsePath(path);
    }


    public void expandNode(FileNode node) {
        TreePath path = new TreePath(getPathToRoot(node));
        this.expandPath(path);
    }


    public void collapseNode(FileNode node) {
        TreePath path = new TreePath(getPathToRoot(node));
        this.collapsePath(path);
    }


    /**
     * Returns a flag of whether a node at a given tree path
     * is expanded.
     *
     * @return <code>true</code> if that node is expanded.
     */
    public boolean isExpanded(TreePath path) {
        JTree uiTree = getTreeFromUI();
        return uiTree == null ? false : uiTree.isExpanded(path);
    }


    /**
     * Returns a flag of whether a node at a given tree path
     * is collapsed.
     *
     * @return <code>true</code> if that node is collapsed.
     */
    public boolean isCollapsed(TreePath path) {
        return !isExpanded(path);
    }


    /**
     * Returns a flag of whether a node at a given tree path
     * is visible.
     *
     * @return <code>true</code> if that node is visible.
     */
    public boolean isVisible(TreePath path) {
        JTree uiTree = getTreeFromUI();
        return uiTree == null ? false : uiTree.isVisible(path);
    }


    /**
     * Makes a given path visible.
     */
    public void makeVisible(TreePath path) {
        JTree uiTree = getTreeFromUI();
        if (uiTree != null) uiTree.makeVisible(path);
    }


    /**
     * Expands the parent node(s) to make a given tree path visible and scrolls 
     * to it.
     */
    public void scrollPathToVisible(TreePath path) {
        JTree uiTree = getTreeFromUI();
        if (uiTree != null) uiTree.scrollPathToVisible(path);
    }


    /**
     * Returns the first selected path of the UI tree, or <code>null</code>.
     *
     * @return The selected path.
     */
    public TreePath getSelectionPath() {
        JTree uiTree = getTreeFromUI();
        return uiTree == null ? null : uiTree.getSelectionPath();
    }


    public TreePath getLeadSelectionPath() {
        JTree uiTree = getTreeFromUI();
        return uiTree == null ? null : uiTree.getLeadSelectionPath();
    }


    /**
     * Returns the selected paths of the UI tree, or <code>null</code>.
     *
     * @return The selected paths.
     */
    public TreePath[] getSelectionPaths() {
        JTree uiTree = getTreeFromUI();
        return uiTree == null ? null : uiTree.getSelectionPaths();
    }


    public void setSelectionPath(TreePath path) {
        JTree uiTree = getTreeFromUI();
        if (uiTree != null) uiTree.setSelectionPath(path);
    }


    public void setSelectionPaths(TreePath[] paths) {
        JTree uiTree = getTreeFromUI();
        if (uiTree != null)
            uiTree.setSelectionPaths(paths);
    }


    /**
     * Returns the last path component of the selected path in the
     * filesystem tree, or <code>null</code> if nothing is selected.
     *
     * @return The last path component of the selected <code>TreePath</code>.
     */
    public FileNode getLastSelectedPathComponent() {
        // Unlike the other selection helpers this calls the UI tree without a null check, so it
        // throws before the UI is installed.
        return (FileNode)getTreeFromUI().getLastSelectedPathComponent();
    }


    public boolean isPathSelected(TreePath path) {
        JTree uiTree = getTreeFromUI();
        return uiTree == null ? false : uiTree.isPathSelected(path);  
    }


    public boolean isSelectionEmpty() {
        JTree uiTree = getTreeFromUI();
        return uiTree == null ? true : uiTree.isSelectionEmpty();
    }


    public void clearSelection() {
        JTree uiTree = getTreeFromUI();
        if (uiTree != null) uiTree.clearSelection();
    }


    /**
     * Returns the file at the lead selection path, or <code>null</code>.
     * @see #getLeadSelectionPath
     */
    public File getSelectedFile() {
        File file = null;
        TreePath selPath = getLeadSelectionPath();
        if (selPath != null) file = getFile(selPath);
        return file;
    }


    /**
     * Returns the files at all selected paths; an empty array if there
     * is no selection.
     */
    public File[] getSelectedFiles() {
        TreePath[] paths = this.getSelectionPaths();
        // A null selection gives an empty array, never null.
        int len = (paths == null) ? 0 : paths.length;
        File[] files = new File[len];

        Vector v = new Vector();
        for (int i = 0; i < len; i++) {
            TreePath path = paths[i];
            v.addElement(getFile(path));
        }
        // copyInto fills the array, which was sized to len, so the Vector always holds exactly as
        // many entries.
        v.copyInto(files);
        return files;
    }


    /**
     * Creates a new directory.
     */
    public void createNewFolder() {
        File containingDir = this.getCurrentDirectory();
        // Nothing is created in a read-only directory; the call returns without notice.
        if (isReadOnly(containingDir)) return;

        // This assumes the UI is installed; with no tree, t is null and the next line throws.
        JTree t = this.getTreeFromUI();

        // A running edit is cancelled first so that starting the editor on the new folder does not
        // clash with it.
        if (t.isEditing()) {
            t.getCellEditor().cancelCellEditing();
        }

        String folderName = getDefaultNewFolderName();
        File newFolder = createFileObject(containingDir, folderName);

        /* Expand the current node first, so that the new folder
           is shown. */
        expandNode(getCurrentNode());

        // Names are tried as "name(2)" through "name(99)"; when all of these exist, the last
        // candidate is used anyway and creation may fail.
        int i = 2;
        while (doesFileExist(newFolder) && i < 100) {
            newFolder = createFileObject(containingDir, folderName + "(" + i + ")");
            i++;
        }

        // The editor starts only when the directory was really created.
        if (createDirectory(containingDir, newFolder.getName())) startEditorOnFile(newFolder);
    }


    public void startEditorOnFile(File file) {
        TreeFileSystemModel model = (TreeFileSystemModel)getModel();
        FileNode node = model.getFromTableOfNodes(file.getPath());
        if (node == null) return;
        TreePath path = new TreePath(getPathToRoot(node));
        /* Only start editing if the path is visible. */
        if (isVisible(path)) {
            getTreeFromUI().startEditingAtPath(path);
        }
    }


    /**
     * Sets the new current directory if it is a descendant of the root.
     * Ignored while rebuilding or updating.
     * @param dirname The full name and path of the new current directory.
     */
    public void setCurrentDirectory(String dirname) {
        // Returning early while rebuilding or updating stops selection events fired by the JTree
        // from calling back into this method over and over.
        if (isRebuilding() || isUpdating()) return;
        // Directories outside the model's root are ignored without any error, so callers cannot
        // move the view above the root.
        if (((TreeFileSystemModel)filesystemModel).isDescendantOfRoot(
                                                         createFileObject(dirname))) {
            super.setCurrentDirectory(dirname);
        }
    }

    
    /**
     * Determines if a filesystem change is within the boundaries of
     * this tree data model's root before committing to an update.
     */
    protected void synchronizeSlaveDirectory(File masterDir) {
        // Changes from the master directory outside this root are dropped so the tree never points
        // above its root.
        if (((TreeFileSystemModel)filesystemModel).isDescendantOfRoot(masterDir)) {
            super.synchronizeSlaveDirectory(masterDir);
        }
    }


    /**
     * Sets the current directory to the user directory. If the user
     * directory is not a descendant of this <code>TreeDirectoryPane</code>'s
     * root, the call is ignored.
     * @see #getHomeDirectory
     */
    public void goHome() {
        // The home directory is used only when it lies under the root; otherwise the call is
        // ignored.
        if (((TreeFileSystemModel)filesystemModel).isDescendantOfRoot(
                                                         this.userDirectory)) {
            super.goHome();
        }
    }


    /**
     * Does nothing if the parent of the current directory is not
     * within this <code>TreeFileSystemModel</code>'s root.
     */
    public void goUp() {
        File curDir = getCurrentDirectory();
        // A null parent means the current directory is already at the top of the filesystem, and
        // nothing happens.
        File parent = filesystemModel.getParentDirectory(curDir);
        if (parent != null && 
            ((TreeFileSystemModel)filesystemModel).isDescendantOfRoot(parent)) {
            // This goes through the guarded setCurrentDirectory, so it is ignored while rebuilding
            // or updating.
            setCurrentDirectory(parent.getPath());
        }
    }


    /**
     * Sets the rebuilding flag and caches the current expansion and
     * selection.
     */
    public void prepareForRebuild() {
        // The rebuilding flag is set first so that selection events fired while the caches are
        // being taken are ignored; nothing in this method clears it.
        setRebuilding(true);
        // expansionBuffer holds every expanded path in order of expansion, for example three
        // expands give three entries; it is copied into an array so later expansions do not change
        // the cache.
        TreePath[] temp = new TreePath[expansionBuffer.size()];
        expansionBuffer.copyInto(temp);
        expansionCache = temp.clone();

        TreePath[] selPaths = null;
        if (getTreeFromUI() != null) {
            selPaths = getSelectionPaths();
        }
        // When there is no UI tree or no selection, selectionCache keeps whatever it held before
        // instead of being cleared.
        if (selPaths != null) {
            selectionCache = selPaths.clone();
        }
    }


    /**
     * Refreshes all paths in the filesystem. 
     */
    public void refreshAll() {
        ((TreeFileSystemModel)filesystemModel).refreshAll();
    }


    /**
     * Sets up a new <code>FileSystem</code>.
     *
     * @param newFileSystem Sets the new file system.
     */
    public void setFileSystem(FileSystem newFileSystem) {
        FileSystem oldFileSystem = filesystemModel.getFileSystem();

        // equals is called on the new file system, so a null argument throws here; an equal file
        // system does nothing.
        if (!newFileSystem.equals(oldFileSystem)) {
            // Auto refresh is blocked and cleared before the model's file system is switched, so
            // no refresh runs against the old file system partway through.
            blockAutoRefresher();  // Blocks automatic dir-listing updates
            clearAutoRefresher();
            filesystemModel.setFileSystem(newFileSystem);
            // The current directory field is set straight to the new root, without the descendant
            // check in setCurrentDirectory.
            currentDirectory = newFileSystem.getFileSystemRoot();
            rootLocation = currentDirectory.getPath();
            firePropertyChange("fileSystemChanged",
                               oldFileSystem, newFileSystem);
        }
    }


    /** 
     * Discards the current root and sets up an entirely new file system
     * tree, with the <code>newRoot</code> specified as the new root, if
     * it exists.
     *
     * @param newRoot A <code>String</code> representing the path to a new
     *        root node for this <code>TreeDirectoryPane</code>'s filesystem.
     */
    public void setRoot(String newRoot) {
        FileNode oldRoot = getRoot();
        File test = createFileObject(newRoot);

        // A root path that does not exist leaves the model, root and current directory unchanged.
        if (doesFileExist(test)) {
            ((TreeFileSystemModel)filesystemModel).setRoot(newRoot);
            // currentDirectory is cleared so that the setCurrentDirectory call below is not
            // compared with a directory from the old tree.
            currentDirectory = null;  // Must reset current directory
            rootLocation = newRoot;
            firePropertyChange(ROOT_CHANGED_PROPERTY, oldRoot, getRoot());

            // With a null newRoot the current directory falls back to the filesystem root path.
            setCurrentDirectory(newRoot == null ? 
                                getFileSystemRoot().getPath() :
                                newRoot);
        }
    }

    
    /**
     * Returns the root <code>FileNode</code> of the filesystem tree model.
     *
     * @see #getFileSystemRoot
     */
    public FileNode getRoot() {
        return (FileNode)((TreeFileSystemModel)filesystemModel).getRoot();
    }


    /** Reloads this panel's underlying model. */
    public void reload() {
        ((TreeFileSystemModel)filesystemModel).reload();
    }


    /** 
     * Reloads the subtree at the node specified.
     */
    public void reload(FileNode node) {
        ((TreeFileSystemModel)filesystemModel).reload(node);
    }


    /**
     * Returns the number of children of <code>node</code>.
     */
    public int getChildCount(FileNode node) {
        return ((TreeFileSystemModel)filesystemModel).getChildCount(node);
    }


    /**
     * Returns the node of the current directory.
     *
     * @return A <code>FileNode</code> for the current directory.
     */
    public FileNode getCurrentNode() {
        return ((TreeFileSystemModel)filesystemModel).getCurrentNode();
    }


    public TreePath getCurrentPath() {
        return ((TreeFileSystemModel)filesystemModel).getCurrentPath();
    }


    /**
     * Returns the path components from the root of the model to the node.
     *
     * @param node A node in this panel's filesystem's data model.
     *
     * @return An array of <code>FileNode</code>s representing the path to this
     * <code>FileNode</code>.
     * @see #getFile
     */
    public FileNode[] getPathToRoot(FileNode node) {
        return ((TreeFileSystemModel)filesystemModel).getPathToRoot(node);
    }


    protected FileNode createFileNode(File file) {
        return ((TreeFileSystemModel)filesystemModel).createFileNode(file);
    }


    /** Returns the <code>File</code> object of a given <code>FileNode</code>. */
    public File getFile(FileNode node) {
        return ((TreeFileSystemModel)filesystemModel).getFile(node);
    }


    /** Returns the <code>File</code> object at a given <code>TreePath</code>. */
    public File getFile(TreePath path) {
        return ((TreeFileSystemModel)filesystemModel).getFile(path);
    }


    /*************************************************************************
    * DEFAULT EVENT LISTENERS                                                *
    *************************************************************************/

    /** Returns a new expansion listener. */
    public javax.swing.event.TreeExpansionListener createDefaultExpansionListener() {
        return new DefaultExpansionListener();
    }


    /** Handles tree expansion events. */
    protected class DefaultExpansionListener implements TreeExpansionListener {
        public void treeExpanded(final TreeExpansionEvent e)           {
            TreePath path = e.getPath();
            /* Record the expanded path. */
            expansionBuffer.addElement(path);
        }


        public void treeCollapsed(final TreeExpansionEvent e) {
            /* Clean up the collapsed path in a background thread. */
            TreePath path = e.getPath();
            // A new thread is started for every collapse, so collapsing several nodes quickly can
            // leave several cleaners running at the same time on the shared buffer.
            Thread t = new PathCleaner(TreeDirectoryPane.this, path);
            t.start();
            return;
        }
    }


    public javax.swing.event.TreeWillExpandListener createDefaultWillExpandListener() {
        return new DefaultWillExpandListener();
    }


    protected class DefaultWillExpandListener implements TreeWillExpandListener {
        public void treeWillExpand(final TreeExpansionEvent e) {
            TreePath path = e.getPath();
            FileNode node = (FileNode)path.getLastPathComponent();
            /* With file selection enabled, select the expanding path;
               otherwise load the node's children. */
            if (isFileSelectionEnabled()) {
                // With file selection enabled the expanding path is only selected and its children
                // are not loaded here; the selection listener then sets the current directory.
                setSelectionPath(path);
            } else {
                ((TreeFileSystemModel)filesystemModel).loadPath(
                                                node, 
                                                -1);
            }
        }

        public void treeWillCollapse(final TreeExpansionEvent e) {/* no op */}
    }


    /**
     * <p>A background thread run after a path has been collapsed. It has
     * the collapsed node's loaded children sorted on the event dispatch
     * thread, removes the path and all of its
     * descendants from the expansion buffer, and sets the current directory
     * to the collapsed node if the current directory lay below it.</p>
    */
    protected static class PathCleaner extends Thread {
        TreePath path;
        FileNode node;
        final TreeDirectoryPane pane;

        public PathCleaner(TreeDirectoryPane pane, TreePath path) {
            this.pane = pane;
            this.path = path;
            node = (FileNode)path.getLastPathComponent();
        }


        /**
         * Runs off the event dispatch thread, so it reads and edits expansionBuffer while Swing
         * listeners may also be appending to it; the Vector's own locking covers each single call
         * but not the contains-then-remove pairs.
         */
        public void run() {
            // Children are sorted only once they are loaded, and reload is called only after a
            // sort, so a node that was never expanded is never read from disk here. Both change
            // the tree, so they are handed to the event dispatch thread.
            if (node.hasChildrenLoaded() && !node.isSorted()) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        node.sortChildren();
                        pane.reload(node);
                    }
                });
            }
            if (pane.expansionBuffer != null) {
                boolean childIsCurDir = false;
                // The depth-first walk visits the collapsed node itself last, so if the current
                // directory is the collapsed node, childIsCurDir is also set and the directory is
                // set to the same path again.
                Enumeration subtree = node.depthFirstEnumeration();
                while (subtree.hasMoreElements()) {
                final FileNode n = (FileNode)subtree.nextElement();
                    TreeNode[] nodes = n.getPath();
                    TreePath p = new TreePath(nodes);
                    // getCurrentNode is read again for every node of the subtree, so the current
                    // directory can change while the walk runs; the first match sets the flag and
                    // it is never cleared.
                    if (pane.getCurrentNode().equals(n)) {
                        childIsCurDir = true;
                    }
                    if (pane.expansionBuffer.contains(p)) {
                        pane.expansionBuffer.removeElement(p);
                    }
                }
                /* The current directory was within the collapsed subtree,
                   so make the collapsed node the current directory. */
                if (childIsCurDir) {
                    // setCurrentDirectory touches the model and the UI tree, so it is handed back
                    // to the event dispatch thread instead of being called from this worker
                    // thread.
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            pane.setCurrentDirectory(node.getPathString());
                        }
                    });
                }

                // The collapsed path is removed again after the walk; this only matters when the
                // TreePath built from the node differs from the event's path, since the walk
                // already tried the node's own path.
                if (pane.expansionBuffer.contains(path)) {
                    pane.expansionBuffer.removeElement(path);
                }
                return;
            }
        }
    }


    /** Returns a new tree selection listener. */
    public javax.swing.event.TreeSelectionListener createDefaultSelectionListener() {
        return new DefaultSelectionListener();
    }


    /** Handles selection of a TreePath in the file system. */
    protected class DefaultSelectionListener implements TreeSelectionListener {
        public void valueChanged(final TreeSelectionEvent e) {
            TreePath selPath = e.getPath();
            if (selPath != null) {
                FileNode selNode = (FileNode)selPath.getLastPathComponent();
                /* A selected directory becomes the current directory;
                   for a selected file, its parent does. */
                if (!selNode.isLeaf()) {
                    // This call reaches setCurrentDirectory, which ignores it while isRebuilding
                    // or isUpdating is set; that is how selection events fired during a rebuild
                    // are kept from moving the directory.
                    setCurrentDirectory(selNode.getPathString());
                } else {
                    // curpath is the parent of the selected file; the selection is set again only
                    // when that parent is still selected after the directory change.
                    TreePath curpath = selPath.getParentPath();
                    // For a leaf the current directory becomes the file's parent, found from the
                    // File, so a root-level leaf gives a null parent path here.
                    setCurrentDirectory(selNode.getFile().getParent());
                    if (isPathSelected(curpath)) {
                        setSelectionPath(selPath);
                        scrollPathToVisible(selPath);
                    }
                }
            }
        }
    }


    public void performDoubleClick() {
        File f = getSelectedFile();
        // Without a lead selection no action is fired.
        if (f == null) return;
        if (isTraversable(f)) {
            fireActionPerformed(this.getDoubleClickContainerCommand());
        } else {
            fireActionPerformed(this.getDoubleClickCommand());
        }
    }


    /**
     * Sets the <code>UIDelegate</code> to <code>newDelegate</code>.
     */
    public void setUI(TreeDirectoryPaneUI newDelegate) {
        // The delegate is replaced and the pane revalidated only when it is a different object, so
        // calling this again with the same delegate does nothing.
        if ((TreeDirectoryPaneUI)ui != newDelegate) {
            super.setUI(newDelegate);
            validate();
        }
    }


    /**
     * Replaces the current UI delegate with the one provided by the current 
     * pluggable look and feel, by calling <code>setUI()</code> with UIManager's
     * <code>UI</code> delegate for <code>TreeDirectoryPaneUI</code>.
     */
    public void updateUI() {
        // super.updateUI runs before prepareForRebuild, so whatever the base class does there
        // happens while the rebuilding flag is still unset.
        super.updateUI();
        /* Cache expansion and selection before the UI is replaced. */
        prepareForRebuild();

        // The delegate comes from UIManager and is keyed by getUIClassID, so a look and feel must
        // register a TreeDirectoryPaneUI under that ID or this cast fails.
        setUI((TreeDirectoryPaneUI)UIManager.getUI(this));

        JTree t = getTreeFromUI();
        if (t != null) {
            // The pane's selection model is taken from the new tree; the setter's property event
            // is not fired for this change.
            treeSelectionModel = t.getSelectionModel(); 
        }

        // The restore runs after the new tree is installed, so the cached expansion and selection
        // can be applied to it.
        restoreUIView();
    }


    /** Returns the <code>uiClassID</code> property. */
    public String getUIClassID() {
        return uiClassID;
    }


    /**
     * Writes the default fields, then reinstalls the UI delegate.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        // The UI delegate is installed again after the fields are written; the component stays
        // usable after being saved.
        s.defaultWriteObject();
        if (ui != null) ui.installUI(this); 
        validate();
    }



    /**
     * Builds the transient fields to their default state.
     */
    private void readObject(ObjectInputStream s) 
                          throws IOException, ClassNotFoundException {
        // The transient flags and buffer come back as Java defaults, so they are set again by hand
        // here; the expansionBuffer would otherwise be null and PathCleaner would skip its work.
        s.defaultReadObject();
        isRebuilding = false;
        isUpdating = false;
        expansionBuffer = new Vector();

        /* Create a new default model if the saved root of the filesystem
           does not exist. */
        if (!doesFileExist(getRoot().getFile())) {
            setModel(createFileSystemModel(null));
        }

        /* Create default selection, expansion, and will-expand listeners,
           which are excluded from serialization.  */
        this.addTreeSelectionListener(createDefaultSelectionListener());
        this.addTreeExpansionListener(createDefaultExpansionListener());
        this.addTreeWillExpandListener(createDefaultWillExpandListener());

        // The delegate is reinstalled only when the class ID still matches the constant, so a
        // subclass that returns a different ID keeps its delegate as it is.
        if (ui != null && getUIClassID().equals(uiClassID)) {
            ui.installUI(this);
        }

    }
}
