/*
 * Abstract Swing component that shows one directory of a FileSystemModel and turns user requests
 * (navigate, refresh, create, rename, delete, load) into model calls wrapped in property-change
 * events. Most file-system queries go straight to filesystemModel, while the component itself
 * holds display settings, file filters, the file view, a popup menu and a set of reusable Actions.
 * The edit and navigation methods block the optional AutoRefresher before calling the model, and
 * navigation then points it at the new directory. Panes can be chained as master and slave:
 * addSlave registers a SlaveDriver owned by the slave on the master, so the master's directory and
 * file events are replayed on the slave's model. updateUI only records look-and-feel class names
 * in the UIManager defaults.
 */
package com.valbevan.dirpane;

import com.valbevan.dirpane.event.LoadingListener;
import com.valbevan.dirpane.plaf.DirectoryPaneUI;
import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Implementing SwingConstants lets subclasses and callers use its alignment constants without
 * qualifying them.
 */
public abstract class DirectoryPane extends JComponent
    implements SwingConstants {

    //--Public constants
    public static final String IS_ACTIVEPANE_PROPERTY = "isActivePane";
    /**
     * These names are the keys passed to firePropertyChange. Several are matched by SlaveDriver
     * with ==, so those events must be fired with these constants or the identical string
     * literals.
     */
    public static final String IS_GRAYOUTENABLED_PROPERTY = "canGrayoutPane";
    public static final String IS_SLAVE_PROPERTY = "isSlave";
    public static final String IS_EDITABLE_PROPERTY = "isEditable";
    public static final String IS_SORTING_PROPERTY = "isSorting";
    /**
     * Fired by setCurrentDirectory. It is the event SlaveDriver listens for to move a slave along
     * with its master.
     */
    public static final String DIRECTORY_CHANGED_PROPERTY = "directoryChanged";
    /**
     * Fired by synchronizeSlaveDirectory instead of DIRECTORY_CHANGED_PROPERTY. SlaveDriver
     * ignores it, so a slave that is also a master does not pass a synced directory on to its own
     * slaves.
     */
    public static final String SYNC_SLAVEDIRECTORY_PROPERTY = "syncSlaveDirectory";
    public static final String FILE_ADDED_PROPERTY = "fileAdded";
    public static final String FILE_DELETED_PROPERTY = "fileDeleted";
    public static final String FILE_RENAMED_PROPERTY = "fileRenamed";
    /**
     * Fired with old value null and new value Boolean true before a model operation and false
     * after it. Because the old value is null, Component.firePropertyChange delivers the event
     * every time.
     */
    public static final String BUSY_PROPERTY = "isBusy";
    public static final String FILESYSTEM_CHANGED_PROPERTY = "fileSystemChanged";
    public static final String FILESORTER_CHANGED_PROPERTY = "fileSorterChanged";
    public static final String FILEVIEW_CHANGED_PROPERTY = "fileViewChanged";
    public static final String FILEHIDING_CHANGED_PROPERTY = "fileHidingChanged";
    public static final String FILEFILTER_CHANGED_PROPERTY = "fileFilterChanged";
    public static final String CHOOSABLE_FILEFILTER_CHANGED_PROPERTY = "choosableFileFilterChangedProperty";
    public static final String FILESELECTIONMODE_CHANGED_PROPERTY = "fileSelectionModeChanged";
    public static final String FOREGROUND_CHANGED_PROPERTY = "foregroundChanged";
    public static final String BACKGROUND_CHANGED_PROPERTY = "backgroundChanged";
    public static final String SELECTIONFOREGROUND_CHANGED_PROPERTY = "selectionForegroundChangedProperty";
    public static final String SELECTIONBACKGROUND_CHANGED_PROPERTY = "selectionBackgroundChanged";
    public static final String FONT_CHANGED_PROPERTY = "fontChanged";
    public static final String ROWHEIGHT_CHANGED_PROPERTY = "rowHeightChanged";
    public static final String AUTOREFRESHMODE_CHANGED_PROPERTY = "autoRefreshModeChanged";


    public static final Color DEFAULT_BACKGROUND = Color.white;
    /**
     * Zero hue and zero saturation give a gray; brightness 0.65 puts each RGB channel at about 166
     * of 255.
     */
    public static final Color DEFAULT_NOTACTIVE_BACKGROUND = Color.getHSBColor(0.0f,0.0f,0.65f);
    public static final Font DEFAULT_FONT = new Font("dialog",Font.PLAIN,11);

    /**
     * setRowHeight falls back to this value for any height of zero or less.
     */
    public static final int DEFAULT_ROWHEIGHT = 18;

    /**
     * FILES_ONLY indicates that only files can be selected in the pane.
     */
    public static final int FILES_ONLY = 0;
    /**
     * DIRECTORIES_ONLY indicates that only directories can be selected in
     * the pane.
     */
    public static final int DIRECTORIES_ONLY = 1;
    /**
     * FILES_AND_DIRECTORIES indicates that both files and directories can be 
     * selected in the pane.
     */
    public static final int FILES_AND_DIRECTORIES = 2;


    //--Private fields

    /**
     * Vector of file filters.
     */
    private Vector filters = new Vector(5);

    /**
     * Stays null until setFileView is first called; setFileView(null) stores defFileView, and
     * getFileView returns defFileView while this is null.
     */
    private FileView fileView = null;

    /**
     * The default FileView that will be used when the user has not set
     * their own FileView via setFileView().
     * The default FileView handles the following attributes:
     * Icon, Description, TypeDescription, Name
     */
    protected DefaultFileView defFileView = null;

    /**
     * Exposed through isFileHidingEnabled. getFiles takes its own flag parameter with the same
     * name, which shadows this field.
     */
    private boolean useFileHiding = true;
    /**
     * Holds FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES; isFileSelectionEnabled and
     * isDirectorySelectionEnabled are derived from it.
     */
    protected int fileSelectionMode = FILES_AND_DIRECTORIES;

    /** 
     * The current file filter
     */
    protected FileFilter fileFilter = null;

    /**
     * Created in init. It is the substitute when setFileFilter receives null and the only entry
     * left after resetChoosableFileFilters.
     */
    private FileFilter acceptAllFileFilter = null;

    private Color notActiveBackground = DEFAULT_NOTACTIVE_BACKGROUND;
    /**
     * Both selection colors stay null until their setters are called.
     */
    private Color selectionForeground = null;
    private Color selectionBackground = null;

    private int rowHeight = DEFAULT_ROWHEIGHT;

    /**
     * Transient flags are not restored from a stream; readObject sets them back to fixed values
     * after deserialization.
     */
    private transient boolean activePane = false;
    private boolean isGrayoutEnabled = true;
    private transient boolean slave = false;
    private boolean editable = true;
    private transient boolean paintSelectionOnlyWhenActive = false;
    private transient boolean loading = false;
    private transient boolean sorting = false;
    /**
     * Gates every auto-refresher delegate below. While it is false those calls do nothing, and
     * autoRefresher may be null.
     */
    private transient boolean isAutoRefreshing = false;

    /**
     * Looked up once, when the pane is constructed.
     */
    private String defaultNewFolderName = LocalizedStringTable.getString("DirectoryPane.defaultNewFolderName");

    /**
     * Mirrors popupmenu != null as long as the menu is changed only through setPopupMenu and
     * removePopupMenu.
     */
    private transient boolean haspopup = false;

    /**
     * currentDirectory is always read back from the model after a change, so it holds whatever
     * directory the model accepted, not necessarily the requested one.
     */
    protected File currentDirectory = null;
    protected File userDirectory = null;
    /**
     * The location strings are the getPath() forms of the directories. They are updated only when
     * the resolved File is non-null.
     */
    private String currentLocation = null;
    private String userLocation = null;

    /**
     * slavePanes and slaveDrivers are created together by the first addSlave call. Both are null
     * before that and after deserialization.
     */
    protected transient Vector slavePanes = null;
    // The SlaveDriver registered on this master for each slave, so removeSlave can remove it.
    protected transient Hashtable slaveDrivers = null;

    public transient JPopupMenu popupmenu = null;
    /**
     * Installed by subclasses through setModel. Most methods here dereference it without a null
     * check, so it must be set before they are used.
     */
    public FileSystemModel filesystemModel = null;

    protected String command;
    /**
     * Default command strings for the double-click actions; command itself starts as null.
     */
    protected String doubleClickCommand = "doubleClick";
    protected String doubleClickContainerCommand = "doubleClickContainer";

    /**
     * Field initializers run before the constructor body, so these Actions exist before init runs.
     * Each one is bound to this pane.
     */
    private Action newFolderAction = new NewFolderAction(this);
    private Action goHomeAction = new GoHomeAction(this);
    private Action goUpAction = new GoUpAction(this);
    private Action doubleClickAction = new DoubleClickAction(this);
    private Action refreshAction = new RefreshAction(this);
    private Action renameFileAction = new RenameFileAction(this);

    /**
     * The custom icons are only stored and returned by this class.
     */
    private Icon customFileIcon = null;
    private Icon customDirectoryIcon = null;
    private Icon customOpenDirectoryIcon = null;
    private Icon customFloppyDriveIcon = null;
    private Icon customHardDriveIcon = null;
    private Icon customComputerIcon = null;


    /**
     * Non-null only between startAutoRefresher and stopAutoRefresher.
     */
    protected AutoRefresher autoRefresher = null;


    //--Constructors
    protected DirectoryPane() {
        // init is called from the constructor, so an override of it runs before any subclass field
        // initializers or subclass constructor body.
        init();
    }


    protected void init() {

        // The setBackground and setFont overrides below fire their own property events and
        // substitute defaults when given null.
        setBackground(DEFAULT_BACKGROUND);
        setOpaque(true);
        setFont(DEFAULT_FONT);

        defFileView = new DefaultFileView();
        acceptAllFileFilter = new AcceptAllFileFilter();
        // The filters Vector already exists because field initializers have run. Adding the
        // accept-all filter here makes it the first choosable filter.
        addChoosableFileFilter(acceptAllFileFilter);
        fileFilter = acceptAllFileFilter;

        // activePane starts false, so this changes it to true and fires IS_ACTIVEPANE_PROPERTY.
        setActivePane(true);
                
    }

    protected void finalize() {
        // Stops any running auto-refresher when the pane is garbage collected.
        stopAutoRefresher();
    }

    protected void startAutoRefresher() {
        // Does nothing if a refresher already exists, so repeated calls keep the same instance.
        if (autoRefresher == null) {
            autoRefresher = createAutoRefresher();
            if (currentDirectory != null) {
                // Starts the new refresher on the current directory if one is known; otherwise
                // nothing is watched until a later reset.
                autoRefresher.reset(currentDirectory);
            }
        }
    }

    protected void stopAutoRefresher() {
        if (autoRefresher != null) {
            autoRefresher.kill();
            autoRefresher = null;
        }
    }

    /**
     * Subclasses can override this factory to supply their own AutoRefresher.
     */
    protected AutoRefresher createAutoRefresher() {
        return new AutoRefresher(this);
    }

    public AutoRefresher getAutoRefresher() {
        return autoRefresher;
    }


    /**
     * block, unblock, clear, reset, add and remove all follow the same guard: they reach
     * autoRefresher only while auto-refreshing is on, and setAutoRefreshing makes sure the
     * refresher exists whenever that flag is true.
     */
    public void blockAutoRefresher() {
        if (isAutoRefreshing) {
            autoRefresher.block();
        }
    }

    public void unblockAutoRefresher() {
        if (isAutoRefreshing) {
            autoRefresher.unblock();
        }
    }

    public void clearAutoRefresher() {
        if (isAutoRefreshing) {
            autoRefresher.clear();
        }
    }

    public void resetAutoRefresher(File dir) {
        if (isAutoRefreshing) {
            autoRefresher.reset(dir);
        }
    }

    public void addToAutoRefresher(File dir) {
        if (isAutoRefreshing) {
            autoRefresher.add(dir);
        }
    }

    public void removeFromAutoRefresher(File dir) {
        if (isAutoRefreshing) {
            autoRefresher.remove(dir);
        }
    }

    public boolean isAutoRefreshing() {
        return isAutoRefreshing;
    }

    public void setAutoRefreshing(boolean refresh) {
        boolean oldState = isAutoRefreshing;
        // Turning refreshing on again keeps the existing refresher. The boolean firePropertyChange
        // fires only when the value actually changes.
        isAutoRefreshing = refresh;
        if (isAutoRefreshing) {
            startAutoRefresher();
        } else {
            stopAutoRefresher();
        }
        firePropertyChange(AUTOREFRESHMODE_CHANGED_PROPERTY, oldState, isAutoRefreshing);
    }


    public JButton getGoUpButton() {
        // Each getter asks ExportComponentsFactory to build its component bound to this pane.
        return ExportComponentsFactory.createGoUpButton(this);
    }

    public JButton getGoHomeButton() {
        return ExportComponentsFactory.createGoHomeButton(this);
    }

    public JButton getNewFolderButton() {
        return ExportComponentsFactory.createNewFolderButton(this);
    }

    public JComboBox getDirectoryHistoryComboBox() {
        return ExportComponentsFactory.createDirectoryHistoryComboBox(this);
    }

    public abstract JComboBox getDirectoryComboBox();

    public JComboBox getFilterComboBox() {
        return ExportComponentsFactory.createFilterComboBox(this);
    }

    public abstract JTextField getFilenameField();

    public JTextField getPatternSearchField() {
        return ExportComponentsFactory.createPatternSearchField(this);
    }


    /**
     * With no filter set, every file is shown.
     */
    public boolean accept(File f) {
        boolean shown = true;
        if (fileFilter != null) {
            shown = fileFilter.accept(f);
        }
        return shown;
    }

    public FileFilter getAcceptAllFileFilter() {
        return acceptAllFileFilter;
    }

    public void setAcceptAllFileFilterDescription(String description) {
        acceptAllFileFilter.setDescription(description);
    }

    public String getAcceptAllFileFilterDescription() {
        return acceptAllFileFilter.getDescription();
    }

    public void setDefaultNewFolderName(String name) {
        defaultNewFolderName = name;
    }

    public String getDefaultNewFolderName() {
        return defaultNewFolderName;
    }


    public abstract void startEditorOnFile(File f);



    /**
     * Returns a copy of the file filters.
     * Used for populating a component like JComboBox.
     */
    public FileFilter[] getChoosableFileFilters() {
        // Returns a snapshot array; changing that array does not affect the stored filters.
        FileFilter[] filterArray = new FileFilter[filters.size()];
        filters.copyInto(filterArray);
        return filterArray;
    }

    public void addChoosableFileFilter(FileFilter filter) {
        // A filter equal to one already present is skipped, and no event is fired. The old and new
        // arrays are distinct objects, so the event always goes out when a filter is added.
        if (!filters.contains(filter)) {
            FileFilter[] oldValue = getChoosableFileFilters();
            filters.addElement(filter);
            firePropertyChange(CHOOSABLE_FILEFILTER_CHANGED_PROPERTY, oldValue, getChoosableFileFilters());
        }
    }

    public boolean removeChoosableFileFilter(FileFilter f) {
        // Returns false and fires nothing when the filter is not in the list.
        if (filters.contains(f)) {
            FileFilter[] oldValue = getChoosableFileFilters();
            filters.removeElement(f);
            firePropertyChange(CHOOSABLE_FILEFILTER_CHANGED_PROPERTY, oldValue, getChoosableFileFilters());
            return true;
        } else {
            return false;
        }
    }

    public void resetChoosableFileFilters() {
        // Afterwards the list holds only the accept-all filter. The current fileFilter is left
        // unchanged.
        FileFilter[] oldValue = getChoosableFileFilters();
        filters.removeAllElements();
        filters.addElement(acceptAllFileFilter);
        firePropertyChange(CHOOSABLE_FILEFILTER_CHANGED_PROPERTY, oldValue, getChoosableFileFilters());
    }


    public void setFileSelectionMode(int mode) {
        // Setting the same mode returns early, with no event.
        if (fileSelectionMode == mode) {
            return;
        }
        int oldValue = fileSelectionMode;
        fileSelectionMode = mode;
        firePropertyChange(FILESELECTIONMODE_CHANGED_PROPERTY, oldValue, fileSelectionMode);
    }

    public int getFileSelectionMode() {
        return fileSelectionMode;
    }


    public boolean isFileSelectionEnabled() {
        // For example, DIRECTORIES_ONLY (1) makes this false and isDirectorySelectionEnabled true,
        // while FILES_AND_DIRECTORIES (2) makes both true.
        return (fileSelectionMode == FILES_ONLY || fileSelectionMode == FILES_AND_DIRECTORIES);
    }

    public boolean isDirectorySelectionEnabled() {
        return (fileSelectionMode == DIRECTORIES_ONLY || fileSelectionMode == FILES_AND_DIRECTORIES);
    }


    public boolean isFileHidingEnabled() {
        return useFileHiding;
    }
    
    public void setFileHidingEnabled(boolean b) {
        boolean oldValue = useFileHiding;
        useFileHiding = b;
        firePropertyChange(FILEHIDING_CHANGED_PROPERTY, oldValue, useFileHiding);
    }


    public void setFileFilter(FileFilter filter) {
        // A null filter means accept everything. The filter in use is also added to the choosable
        // list, which does nothing if it is already there.
        if (filter == null) {
            filter = acceptAllFileFilter;
        }
        FileFilter oldValue = fileFilter;
        fileFilter = filter;
        addChoosableFileFilter(filter);
        firePropertyChange(FILEFILTER_CHANGED_PROPERTY, oldValue, fileFilter);
    }

    public FileFilter getFileFilter() {
        return fileFilter;
    }


    public void setFileView(FileView fileView) {
        // A null view is replaced by defFileView, and the event reports the substituted view.
        if (fileView == null) {
            fileView = defFileView;
        }
        FileView oldValue = this.fileView;
        this.fileView = fileView;
        firePropertyChange(FILEVIEW_CHANGED_PROPERTY, oldValue, fileView);
    }

    public FileView getFileView() {
        if (fileView == null) {
            return defFileView;
        } else {
            return fileView;
        }
    }

    public DefaultFileView getDefaultFileView() {
        return defFileView;
    }


    public void setCustomFileIcon(Icon icon) {
        customFileIcon = icon;
    }

    public Icon getCustomFileIcon() {
        return customFileIcon;
    }

    public void setCustomDirectoryIcon(Icon icon) {
        customDirectoryIcon = icon;
    }

    public Icon getCustomDirectoryIcon() {
        return customDirectoryIcon;
    }

    public void setCustomOpenDirectoryIcon(Icon icon) {
        customOpenDirectoryIcon = icon;
    }

    public Icon getCustomOpenDirectoryIcon() {
        return customOpenDirectoryIcon;
    }

    public void setCustomFloppyDriveIcon(Icon icon) {
        customFloppyDriveIcon = icon;
    }

    public Icon getCustomFloppyDriveIcon() {
        return customFloppyDriveIcon;
    }

    public void setCustomHardDriveIcon(Icon icon) {
        customHardDriveIcon = icon;
    }

    public Icon getCustomHardDriveIcon() {
        return customHardDriveIcon;
    }

    public void setCustomComputerIcon(Icon icon) {
        customComputerIcon = icon;
    }

    public Icon getCustomComputerIcon() {
        return customComputerIcon;
    }


    public String getName(File f) {
        String filename = null;
        // Asks the active view first, then falls back to the default view if the answer is null.
        // When no custom view is set, both are defFileView, so it is asked twice. The result can
        // still be null.
        if (getFileView() != null) {
            filename = getFileView().getName(f);
        }
        if (filename == null && defFileView != null) {
            filename = defFileView.getName(f);
        }
        return filename;
    }

    public void putDescription(File f, String fileDescription) {
        // Writes to both the active view and the default view, so the default keeps the value even
        // if the custom view is later replaced. When they are the same object, it is written
        // twice.
        if (getFileView() != null) {
            getFileView().putDescription(f, fileDescription);
        }
        if (defFileView != null) {
            defFileView.putDescription(f, fileDescription);
        }
    }

    public String getDescription(File f) {
        String description = null;
        if (getFileView() != null) {
            description = getFileView().getDescription(f);
        }
        if (description == null && defFileView != null) {
            description = defFileView.getDescription(f);
        }
        return description;
    }


    public void putTypeDescription(File f, String typeDescription) {
        if (getFileView() != null) {
            getFileView().putTypeDescription(f, typeDescription);
        }
        if (defFileView != null) {
            defFileView.putTypeDescription(f, typeDescription);
        }
    }

    public String getTypeDescription(File f) {
        String typeDescription = null;
        if (getFileView() != null) {
            typeDescription = getFileView().getTypeDescription(f);
        }
        if (typeDescription == null && defFileView != null) {
            typeDescription = defFileView.getTypeDescription(f);
        }
        return typeDescription;
    }


    public void putTypeIcon(File f, Icon icon) {
        if (getFileView() != null) {
            // The type icon is stored through each view's putIcon.
            getFileView().putIcon(f, icon);
        }
        if (defFileView != null) {
            defFileView.putIcon(f, icon);
        }
    }

    public Icon getTypeIcon(File f) {
        Icon icon = null;
        if (getFileView() != null) {
            icon = getFileView().getIcon(f);
        }
        if (icon == null && defFileView != null) {
            icon = defFileView.getIcon(f);
        }
        return icon;
    }


    public Dimension getMinimumSize() {
        // Fixed at 100 by 100, whatever the UI or content.
        return new Dimension(100,100);
    }

    /**
     * The grayout glass lies over the view, so a repaint of the view must paint the glass again.
     */
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }


    public void setForeground(Color c) {
        Color oldFG = getForeground();
        Color newFG = c;
        // Unlike setBackground, a null foreground is passed on to the superclass unchanged.
        super.setForeground(newFG);
        firePropertyChange(FOREGROUND_CHANGED_PROPERTY, oldFG, newFG);
    }

    public void setBackground(Color c) {
        Color oldBG = getBackground();
        // A null background becomes DEFAULT_BACKGROUND, for example white when null is passed.
        Color newBG = (c != null ? c : DEFAULT_BACKGROUND);
        super.setBackground(newBG);
        firePropertyChange(BACKGROUND_CHANGED_PROPERTY, oldBG, newBG);
    }

    public void setNotActiveBackground(Color c) {
        notActiveBackground = c;
    }

    public Color getNotActiveBackground() {
        return notActiveBackground;
    }

    public void setSelectionForeground(Color c) {
        Color oldFG = selectionForeground;
        Color newFG = c;
        selectionForeground = newFG;
        firePropertyChange(SELECTIONFOREGROUND_CHANGED_PROPERTY, oldFG, newFG);
    }

    public Color getSelectionForeground() {
        return selectionForeground;
    }

    public void setSelectionBackground(Color c) {
        Color oldBG = selectionBackground;
        Color newBG = c;
        selectionBackground = newBG;
        firePropertyChange(SELECTIONBACKGROUND_CHANGED_PROPERTY, oldBG, newBG);
    }

    public Color getSelectionBackground() {
        return selectionBackground;
    }


    public void setFont(Font f) {
        Font oldFont = getFont();
        // A null font is replaced by DEFAULT_FONT before it is applied.
        Font newFont = (f != null ? f : DEFAULT_FONT);
        super.setFont(newFont);
        firePropertyChange(FONT_CHANGED_PROPERTY, oldFont, f);
    }

    public void setRowHeight(int h) {
        // For example, setRowHeight(0) or setRowHeight(-5) stores 18, and
        // ROWHEIGHT_CHANGED_PROPERTY reports 18 as the new value.
        if (h <= 0) {
            h = DEFAULT_ROWHEIGHT;
        }
        int oldHeight = rowHeight;
        int newHeight = h;
        rowHeight = newHeight;
        firePropertyChange(ROWHEIGHT_CHANGED_PROPERTY, oldHeight, newHeight);
    }
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Set/unset the Component as the active component.
     * @param b Set the Component as active Component.
     */
    public void setActivePane(boolean b) {
        boolean oldflag = activePane;
        boolean newflag = b;
        activePane = newflag;
        firePropertyChange(IS_ACTIVEPANE_PROPERTY, oldflag, newflag);
    }

    public boolean isActivePane() {
        return activePane;
    }


    public void setPaintSelectionOnlyWhenActive(boolean b) {
        // Stored without firing an event.
        paintSelectionOnlyWhenActive = b;
    }
    public boolean isPaintSelectionOnlyWhenActive() {
        return paintSelectionOnlyWhenActive;
    }

    public void setGrayoutEnabled(boolean b) {
        boolean oldflag = isGrayoutEnabled;
        boolean newflag = b;
        isGrayoutEnabled = newflag;
        firePropertyChange(IS_GRAYOUTENABLED_PROPERTY, oldflag, newflag);
    }

    public boolean isGrayoutEnabled() {
        return isGrayoutEnabled;
    }


    public void setEditable(boolean b) {
        boolean oldflag = editable;
        boolean newflag = b;
        editable = newflag;
        firePropertyChange(IS_EDITABLE_PROPERTY, oldflag, newflag);
    }

    public boolean isEditable() {
        return editable;
    }


    public void setLoading(boolean b) {
        // Unlike setSorting, this fires no property event.
        loading = b;
    }

    public boolean isLoading() {
        return loading;
    }


    public void setSorting(boolean b) {
        boolean oldflag = sorting;
        boolean newflag = b;
        sorting = newflag;
        firePropertyChange(IS_SORTING_PROPERTY, oldflag, newflag);
    }

    public boolean isSorting() {
        return sorting;
    }


    public JPopupMenu getPopupMenu() {
        return popupmenu;
    }

    public boolean hasPopupMenu() {
        return haspopup;
    }

    public void setPopupMenu(JPopupMenu p) {
        // Keeps haspopup in step with the stored menu; passing null clears both.
        if (p != null) {
            haspopup = true;
            // The UIs show the popup relative to its invoker.
            p.setInvoker(this);
        } else {
            haspopup = false;
        }
        popupmenu = p;
    }

    public void removePopupMenu() {
        popupmenu = null;
        haspopup = false;
    }


    public PropertyChangeListener createSlaveDriver() {
        // The returned listener is an inner instance owned by this pane. addSlave registers it on
        // the master, so its handlers act on this slave.
        return new SlaveDriver();
    }

    public boolean isSlave() {
        return slave;
    }

    protected void setSlave(boolean b) {
        boolean oldstate = slave;
        boolean newstate = b;
        slave = newstate;
        // Uses the Object overload with Boolean wrappers. Component.firePropertyChange still drops
        // the event when the old and new values are equal.
        firePropertyChange(IS_SLAVE_PROPERTY,
            new Boolean(oldstate), new Boolean(newstate));
    }

    public void addSlave(DirectoryPane aSlave) {
        // A null slave is ignored without error.
        if (aSlave == null) {
            return;
        }

        // Throws IllegalArgumentException when the slave's file system differs, or when the
        // slave's directory is not under this pane's root.
        if (!this.sharesMasterFileSystem(aSlave)) {
            throw new IllegalArgumentException("Slave " + aSlave + " does not share"
                + " its FileSystem with master " + this);
        }

        if (slavePanes == null) {
            slavePanes = new Vector();
            slaveDrivers = new Hashtable();
        }

        // Adding a pane that is already a slave does nothing.
        if (!slavePanes.contains(aSlave)) {
            slavePanes.addElement(aSlave);

            // The slave moves to the master's directory only if the slave's own model accepts that
            // directory as current.
            if (aSlave.getModel().directoryCanBeCurrent(getCurrentDirectory())) {
                aSlave.setCurrentDirectory(getCurrentDirectory().getPath());
            }

            // The driver is stored by slave so that removeSlave can unregister exactly this
            // listener later.
            PropertyChangeListener driver = aSlave.createSlaveDriver();
            slaveDrivers.put(aSlave, driver);
            addPropertyChangeListener(driver);
            aSlave.setSlave(true);
        }
    }
    public void removeSlave(DirectoryPane aSlave) {
        // When there is nothing to remove, a message is printed to standard output and the method
        // returns.
        if (slavePanes == null) {
            System.out.println("There are no slaves, nothing found to remove.");
            return;
        }

        if (!slavePanes.contains(aSlave)) {
            System.out.println(aSlave + " is not a slave of " + this + ", can't be removed.");
            return;
        }

        slavePanes.removeElement(aSlave);

        // Hashtable.remove returns the stored driver, which is then unregistered from this master.
        removePropertyChangeListener((PropertyChangeListener)slaveDrivers.remove(aSlave));
        aSlave.setSlave(false);
    }

    public Vector getSlaves() {
        // When slaves exist, callers get the internal Vector itself, not a copy.
        if (slavePanes == null) {
            return new Vector();
        } else {
            return slavePanes;
        }
    }


    public boolean sharesMasterFileSystem(DirectoryPane aSlave) {
        // Both panes must use equal filesystems, as decided by
        // FileSystem.equals().
        if (!(aSlave.getModel().getFileSystem().equals(filesystemModel.getFileSystem()))) {
            return false;
        } else {
            // Walk up from the slave's current directory looking for this
            // pane's filesystem root.
            File thisRoot = getFileSystemRoot();
            File slaveCur = aSlave.getCurrentDirectory();
            if (slaveCur == null) {
                // A slave with no current directory is checked from this pane's working directory
                // instead.
                slaveCur = getWorkingDirectory();
            }

            File slaveParent = slaveCur;
            do {
                // Roots are compared by equals(): the file system may return a new File object
                // for the root each time.
                if (slaveParent.equals(thisRoot)) {
                    return true;
                }
            } while ((slaveParent = getParentDirectory(slaveParent)) != null);

            return false;
        }
    }

    // Synchronize this slave with the incoming master directory.
    protected void synchronizeSlaveDirectory(File masterDir) {
        File oldValue = currentDirectory;
        // Unlike setCurrentDirectory, this does not block or reset the auto-refresher and does not
        // update currentLocation.
        filesystemModel.setCurrentDirectory(masterDir);
        currentDirectory = filesystemModel.getCurrentDirectory();
        firePropertyChange(SYNC_SLAVEDIRECTORY_PROPERTY, oldValue, currentDirectory);
    }


    public abstract void setMultiSelectionEnabled(boolean multiSelectionEnabled);
    public abstract void setSelectionMode(int mode);
    public abstract int getSelectionMode();
    public abstract File getSelectedFile();
    public abstract File[] getSelectedFiles();



    public Object retrieveFromFileSystem(File holder) throws IOException {
        // Only reads from the model, so the auto-refresher is not blocked; the busy pair still
        // wraps the call.
        firePropertyChange(BUSY_PROPERTY, null, new Boolean(true));
        Object retVal = filesystemModel.retrieveFromFileSystem(holder);
        firePropertyChange(BUSY_PROPERTY, null, new Boolean(false));
        return retVal;
    }


    public File loadIntoFileSystem(Object obj, File parentDir, boolean overwritePermissionGranted)
        throws IOException {

        firePropertyChange(BUSY_PROPERTY, null, new Boolean(true));
        File newFile = null;
        blockAutoRefresher();
        newFile = filesystemModel.loadIntoFileSystem(obj, parentDir, overwritePermissionGranted);
        // A null result from the model fires no FILE_ADDED_PROPERTY, but the closing busy event is
        // still sent.
        if (newFile != null) {
            firePropertyChange(FILE_ADDED_PROPERTY, null, newFile);
        }
        firePropertyChange(BUSY_PROPERTY, null, new Boolean(false));
        return newFile;
    }


    public boolean deleteFile(File f) {
        // A pane that is not editable returns false at once, with no events and no model call.
        if (!(isEditable())) return false;

        firePropertyChange(BUSY_PROPERTY, null, new Boolean(true));
        blockAutoRefresher();
        boolean deleted = filesystemModel.deleteFile(f);
        if (deleted) {
            firePropertyChange(FILE_DELETED_PROPERTY, null, f);
        }
        firePropertyChange(BUSY_PROPERTY, null, new Boolean(false));
        return deleted;
    }

    public boolean deleteFile(File[] files) {
        if (!(isEditable())) return false;

        boolean deleted = true;
        for (int i=0; i<files.length; i++) {
            // The &= operator does not short-circuit, so every file is tried even after a failure.
            // The result is true only if all deletions succeed; an empty array gives true.
            deleted &= deleteFile(files[i]);
        }
        return deleted;
    }


    public boolean deleteDirectory(File dir) {
        if (!(isEditable())) return false;

        firePropertyChange(BUSY_PROPERTY, null, new Boolean(true));

        getParentDirectory(dir);
        blockAutoRefresher();
        boolean wiped = filesystemModel.deleteDirectory(dir);
        if (wiped) {
            firePropertyChange(FILE_DELETED_PROPERTY, null, dir);
        }
        firePropertyChange(BUSY_PROPERTY, null, new Boolean(false));
        return wiped;
    }


    public boolean renameFile(File oldfile, String newname) {
        if (!(isEditable())) return false;

        firePropertyChange(BUSY_PROPERTY, null, new Boolean(true));

        // The new name is resolved in the same parent. For example, old file /tmp/a.txt with new
        // name b.txt becomes createFileObject(/tmp, "b.txt").
        File parent = getParentDirectory(oldfile);
        File newfile = createFileObject(parent, newname);
        blockAutoRefresher();
        boolean renamed = filesystemModel.renameFile(oldfile, newfile);
        if (renamed) {
            // The event carries the old file as oldValue and the new file as newValue; SlaveDriver
            // relies on both.
            firePropertyChange(FILE_RENAMED_PROPERTY, oldfile, newfile);
        }
        firePropertyChange(BUSY_PROPERTY, null, new Boolean(false));
        return renamed;
    }



    public boolean createDirectory(File parentDir, String dirName) {
        if (!(isEditable())) return false;

        firePropertyChange(BUSY_PROPERTY, null, new Boolean(true));
        File newDir = createFileObject(parentDir, dirName);
        blockAutoRefresher();
        boolean created = filesystemModel.createDirectory(newDir);
        if (created) {
            firePropertyChange(FILE_ADDED_PROPERTY, null, newDir);
        }
        firePropertyChange(BUSY_PROPERTY, null, new Boolean(false));
        return created;
    }

    public boolean createDirectories(File parentDir, String pathName) {
        if (!(isEditable())) return false;

        firePropertyChange(BUSY_PROPERTY, null, new Boolean(true));
        // pathName is resolved against parentDir as one path, and FILE_ADDED_PROPERTY reports that
        // resulting File.
        File newDir = createFileObject(parentDir, pathName);
        blockAutoRefresher();
        boolean created = filesystemModel.createDirectories(newDir);
        if (created) {
            firePropertyChange(FILE_ADDED_PROPERTY, null, newDir);
        }
        firePropertyChange(BUSY_PROPERTY, null, new Boolean(false));
        return created;
    }

    public abstract void createNewFolder();



    public void refresh() {
        // The no-argument version refreshes the current directory; the String version uses the
        // working directory when given null.
        refresh(currentDirectory);
    }

    public void refresh(String location) {
        if (location != null) {
            refresh(createFileObject(location));
        } else {
            refresh(getWorkingDirectory());
        }
    }

    public void refresh(File dir) {
        // Blocks the refresher, refreshes the model, then resets the refresher to dir, so
        // afterwards it watches the refreshed directory.
        blockAutoRefresher();
        filesystemModel.refresh(dir);
        resetAutoRefresher(dir);
    }



    public void addLoadingListener(LoadingListener l) {
        // Loading listeners are registered on the model, not on this pane.
        filesystemModel.addLoadingListener(l);
    }

    public void removeLoadingListener(LoadingListener l) {
        filesystemModel.removeLoadingListener(l);
    }


    public FileSystemModel getModel() {
        return filesystemModel;
    }

    protected abstract void setModel(FileSystemModel model);



    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String loc) {
        // Both location setters go through the directory setters, which compute the location
        // strings.
        setUserDirectory(loc);
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(String loc) {
        setCurrentDirectory(loc);
    }


    public File getUserDirectory() {
        return userDirectory;
    }

    public void setUserDirectory(String userPath) {
        if (userPath != null) {
            // The model builds the File. userLocation changes only when that File is non-null.
            userDirectory = createFileObject(userPath);
            if (userDirectory != null) {
                userLocation = userDirectory.getPath();
            }
        } else {
            // Default user directory is the same as
            // the basic home or "system" directory
            userDirectory = getHomeDirectory();
        }
    }


    public boolean isCurrentDirectory(File dir) {
        if (currentDirectory == null) {
            return false;
        }
        if (dir == null) {
            return false;
        }

        String thisPath = currentDirectory.getPath();
        String thatPath = dir.getPath();

        // Compares paths ignoring case, so "C:\Temp" and "c:\temp" count as the same directory. A
        // null on either side gives false.
        return (thisPath.equalsIgnoreCase(thatPath));
    }

    public File getCurrentDirectory() {
        return currentDirectory;
    }

    public void setCurrentDirectory(String currentPath) {
        // The auto-refresher is blocked before the model changes directory and is reset only if a
        // directory results.
        blockAutoRefresher();
        File oldValue = currentDirectory;
        File curDir = null;

        if (currentPath != null) {
            curDir = createFileObject(currentPath);
        } else {
            // A null path means the model's working directory.
            curDir = getWorkingDirectory();
        }

        filesystemModel.setCurrentDirectory(curDir);
        currentDirectory = filesystemModel.getCurrentDirectory();
        if (currentDirectory != null) {
            currentLocation = currentDirectory.getPath();
            resetAutoRefresher(currentDirectory);
        }
        // Fired even when the model left currentDirectory null. SlaveDriver forwards the new value
        // to each slave.
        firePropertyChange(DIRECTORY_CHANGED_PROPERTY, oldValue, currentDirectory);
    }


    public void goHome() {
        File userDir = getUserDirectory();
        File homeDir = getHomeDirectory();
        // The user directory takes precedence; the home directory is used only when no user
        // directory is set.
        if (userDir != null) {
            setCurrentDirectory(userDir.getPath());
        } else {
            setCurrentDirectory(homeDir.getPath());
        }
    }

    public void goUp() {
        File curDir = getCurrentDirectory();
        File parent = filesystemModel.getParentDirectory(curDir);
        // At the root the model returns no parent, so nothing changes.
        if (parent != null) {
            setCurrentDirectory(parent.getPath());
        }
    }


    public abstract void setFileSystem(FileSystem fileSystem);

    public FileSystem getFileSystem() {
        return filesystemModel.getFileSystem();
    }


    public void setFileSorter(FileSorter newSorter) {
        // The old sorter is read from the model before it is replaced, and the event carries the
        // sorter passed in.
        FileSorter oldSorter = filesystemModel.getFileSorter();
        filesystemModel.setFileSorter(newSorter);
        firePropertyChange(FILESORTER_CHANGED_PROPERTY, oldSorter, newSorter);
    }

    public FileSorter getFileSorter() {
        return filesystemModel.getFileSorter();
    }


    public String getFileSeparator() {
        return filesystemModel.getFileSeparator();
    }

    public File getFileSystemRoot() {
        return filesystemModel.getFileSystemRoot();
    }

    public File createFileObject(String path) {
        return filesystemModel.createFileObject(path);
    }

    public File createFileObject(File dir, String name) {
        return filesystemModel.createFileObject(dir, name);
    }

    public File getParentDirectory(File dir) {
        return filesystemModel.getParentDirectory(dir);
    }


    /**
     * Get the users's home directory.
     */
    public File getHomeDirectory() {
        return filesystemModel.getHomeDirectory();
    }


    public File getWorkingDirectory() {
        return filesystemModel.getWorkingDirectory();
    }

    public File[] getFiles(File dir, boolean useFileHiding) {
        // The parameter shadows the useFileHiding field, so callers choose hiding explicitly.
        return filesystemModel.getFiles(dir, useFileHiding);
    }


    public int getDirectoryType(File dir) {
        return filesystemModel.getDirectoryType(dir);
    }

    public boolean doesFileExist(File file) {
        return filesystemModel.doesFileExist(file);
    }

    public boolean isHiddenFile(File file) {
        return filesystemModel.isHiddenFile(file);
    }

    public boolean isTraversable(File file) {
        return filesystemModel.isTraversable(file);
    }

    public boolean isReadOnly(File file) {
        return filesystemModel.isReadOnly(file);
    }




    /**
     * Registers a listener for receiving action events.
     *
     * @param l  the action listener.
     */
    public synchronized void addActionListener(ActionListener l) {
        // listenerList is JComponent's EventListenerList, keyed here by ActionListener.class.
        listenerList.add(ActionListener.class, l);
    }

    /**
     * Removes an action listener.
     *
     * @param l  the action listener.
     */
    public synchronized void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Notifies all registered listeners that an action has been performed by
     * the component.
     *
     * @param   command  an identifying command string.
     */
    protected void fireActionPerformed(String command) {
        Object[] listeners = listenerList.getListenerList();
        ActionEvent e=null;

        // The listener array stores pairs of class and listener, which is why the loop steps by
        // two. Walking from the end notifies listeners in reverse order of registration.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ActionListener.class) {
                {
                    // One event is created lazily on the first match and shared with every later
                    // listener.
                    if (e == null)
                        e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
                    ((ActionListener)listeners[i+1]).actionPerformed(e);
                }
            }
        }
    }


    public void setActionCommand(String command) {
        String oldCommand = this.command;
        this.command = command;
        // These three setters fire under plain string names rather than the public constants.
        firePropertyChange("actionCommand", oldCommand, command);
    }

    public String getActionCommand() {
        return command;
    }


    public void setDoubleClickCommand(String command) {
        String oldCommand = doubleClickCommand;
        doubleClickCommand = command;
        firePropertyChange("doubleClickCommand", oldCommand, command);
    }

    public String getDoubleClickCommand() {
        return doubleClickCommand;
    }


    public void setDoubleClickContainerCommand(String command) {
        String oldCommand = doubleClickContainerCommand;
        doubleClickContainerCommand = command;
        firePropertyChange("doubleClickContainerCommand", oldCommand, command);
    }

    public String getDoubleClickContainerCommand() {
        return doubleClickContainerCommand;
    }


    public abstract void performDoubleClick();


    public Action getNewFolderAction() {
        return newFolderAction;
    }

    public Action getGoHomeAction() {
        return goHomeAction;
    }

    public Action getGoUpAction() {
        return goUpAction;
    }

    public Action getDoubleClickAction() {
        return doubleClickAction;
    }

    public Action getRefreshAction() {
        return refreshAction;
    }

    public Action getRenameFileAction() {
        return renameFileAction;
    }



    public DirectoryPaneUI getUI() {
        // Casts the installed UI delegate; a UI of another type would raise ClassCastException.
        return (DirectoryPaneUI)ui;
    }

    public void updateUI() {

        //needs the basic plaf look for DirectoryPane
        String basicPackageName = "com.valbevan.dirpane.plaf.basic.";
        // putDefaults takes alternating keys and values, so each UI class ID is followed by the
        // class name that implements it.
        Object[] basicDefs = {
            "PaneTableUI", basicPackageName + "BasicPaneTableUI",
            "PaneTreeUI", basicPackageName + "BasicPaneTreeUI",
            "TableDirectoryPaneUI", basicPackageName + "BasicTableDirectoryPaneUI",
            "TreeDirectoryPaneUI", basicPackageName + "BasicTreeDirectoryPaneUI",
        };
        // The basic names go in first, and the look-and-feel branch below then overwrites the same
        // four keys.
        UIManager.getDefaults().putDefaults(basicDefs);

        //and here the method which check the previous LF to assign the correct UIs
        LookAndFeel lf = UIManager.getLookAndFeel();

        // The branch is chosen by LookAndFeel.getID().
        if (lf.getID().equals("Metal")) {
            String metalPackageName = "com.valbevan.dirpane.plaf.metal.";
            Object[] metalDefs = {
                "PaneTableUI", metalPackageName + "MetalPaneTableUI",
                "PaneTreeUI", metalPackageName + "MetalPaneTreeUI",
                "TableDirectoryPaneUI", metalPackageName + "MetalTableDirectoryPaneUI",
                "TreeDirectoryPaneUI", metalPackageName + "MetalTreeDirectoryPaneUI",
            };
            UIManager.getDefaults().putDefaults(metalDefs);
        } else if (lf.getID().equals("Motif")) {
            String motifPackageName = "com.valbevan.dirpane.plaf.motif.";
            Object[] motifDefs = {
                "PaneTableUI", motifPackageName + "MotifPaneTableUI",
                "PaneTreeUI", motifPackageName + "MotifPaneTreeUI",
                "TableDirectoryPaneUI", motifPackageName + "MotifTableDirectoryPaneUI",
                "TreeDirectoryPaneUI", motifPackageName + "MotifTreeDirectoryPaneUI",
            };
            UIManager.getDefaults().putDefaults(motifDefs);
        } else if (lf.getID().equals("Windows")) {
            String windowsPackageName = "com.valbevan.dirpane.plaf.windows.";
            Object[] winDefs = {
                "PaneTableUI", windowsPackageName + "WindowsPaneTableUI",
                "PaneTreeUI", windowsPackageName + "WindowsPaneTreeUI",
                "TableDirectoryPaneUI", windowsPackageName + "WindowsTableDirectoryPaneUI",
                "TreeDirectoryPaneUI", windowsPackageName + "WindowsTreeDirectoryPaneUI",
            };
            UIManager.getDefaults().putDefaults(winDefs);
        } else if (lf.getID().equals("Platinum")) {
            // The Platinum look and feel is mapped to the mac package.
            String macPackageName = "com.valbevan.dirpane.plaf.mac.";
            Object[] macDefs = {
                "PaneTableUI", macPackageName + "MacPaneTableUI",
                "PaneTreeUI", macPackageName + "MacPaneTreeUI",
                "TableDirectoryPaneUI", macPackageName + "MacTableDirectoryPaneUI",
                "TreeDirectoryPaneUI", macPackageName + "MacTreeDirectoryPaneUI",
            };
            UIManager.getDefaults().putDefaults(macDefs);
        } else {
            //for any other LF now we have the metal ones
            String metalPackageName = "com.valbevan.dirpane.plaf.metal.";
            Object[] metalDefs = {
                "PaneTableUI", metalPackageName + "MetalPaneTableUI",
                "PaneTreeUI", metalPackageName + "MetalPaneTreeUI",
                "TableDirectoryPaneUI", metalPackageName + "MetalTableDirectoryPaneUI",
                "TreeDirectoryPaneUI", metalPackageName + "MetalTreeDirectoryPaneUI",
            };
            UIManager.getDefaults().putDefaults(metalDefs);
        }
    }



    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // Non-transient fields, including autoRefresher and currentDirectory, come back from the
        // stream; the transient ones are reset below.
        s.defaultReadObject();

        setActivePane(true);
        setLoading(false);
        setSorting(false);
        setSlave(false);
        // Clears the flag, and also kills and drops any auto-refresher that was restored from the
        // stream.
        setAutoRefreshing(false);

        // popupmenu is transient and comes back null, so haspopup is cleared to match it.
        haspopup = false;
        paintSelectionOnlyWhenActive = false;
    }




    /**
     * Each nested Action holds the pane it was built for, takes its name from LocalizedStringTable
     * and forwards actionPerformed to one pane method.
     */
    protected static class NewFolderAction extends AbstractAction {

        private final DirectoryPane directoryPane;

        /**
         * Create an action bound to the given DirectoryPane.
         */
        public NewFolderAction(DirectoryPane directoryPane) {
            super(LocalizedStringTable.getString("DirectoryPane.newFolderAction"));
            this.directoryPane = directoryPane;
        }

        public void actionPerformed(ActionEvent e) {
            directoryPane.createNewFolder();
        }
    }


    protected static class GoHomeAction extends AbstractAction {

        private final DirectoryPane directoryPane;

        public GoHomeAction(DirectoryPane directoryPane) {
            super(LocalizedStringTable.getString("DirectoryPane.goHomeAction"));
            this.directoryPane = directoryPane;
        }

        public void actionPerformed(ActionEvent e) {
            directoryPane.goHome();
        }
    }


    protected static class GoUpAction extends AbstractAction {

        private final DirectoryPane directoryPane;

        public GoUpAction(DirectoryPane directoryPane) {
            super(LocalizedStringTable.getString("DirectoryPane.goUpAction"));
            this.directoryPane = directoryPane;
        }

        public void actionPerformed(ActionEvent e) {
            directoryPane.goUp();
        }
    }


    protected static class DoubleClickAction extends AbstractAction {

        private final DirectoryPane directoryPane;

        public DoubleClickAction(DirectoryPane directoryPane) {
            super(LocalizedStringTable.getString("DirectoryPane.doubleClickAction"));
            this.directoryPane = directoryPane;
        }

        public void actionPerformed(ActionEvent e) {
            directoryPane.performDoubleClick();
        }
    }


    protected static class RefreshAction extends AbstractAction {

        private final DirectoryPane directoryPane;

        public RefreshAction(DirectoryPane directoryPane) {
            super(LocalizedStringTable.getString("DirectoryPane.refreshAction"));
            this.directoryPane = directoryPane;
        }

        public void actionPerformed(ActionEvent e) {
            directoryPane.refresh();
        }
    }


    protected static class RenameFileAction extends AbstractAction {

        private final DirectoryPane directoryPane;

        public RenameFileAction(DirectoryPane directoryPane) {
            super(LocalizedStringTable.getString("DirectoryPane.renameFileAction"));
            this.directoryPane = directoryPane;
        }

        public void actionPerformed(ActionEvent e) {
            // getSelectedFile's result is passed to startEditorOnFile without a check.
            File f = directoryPane.getSelectedFile();
            directoryPane.startEditorOnFile(f);
        }
    }


    // Listener registered on a master pane that keeps this slave pane
    // in step with the master's property changes.
    class SlaveDriver implements PropertyChangeListener {
        /**
         * As a non-static inner class, the driver runs setFileSystem, synchronizeSlaveDirectory
         * and filesystemModel against the slave that created it, while receiving events from the
         * master.
         */
        public void propertyChange(PropertyChangeEvent e) {
            Object oldvalue = e.getOldValue();
            Object newvalue = e.getNewValue();
            String name = e.getPropertyName();

            // The == comparison holds because the master fires with these same constant objects.
            if (name == FILESYSTEM_CHANGED_PROPERTY) {
                FileSystem masterSystem = (FileSystem)newvalue;
                setFileSystem(masterSystem);

            } else if (name == DIRECTORY_CHANGED_PROPERTY) {
                // Slave needs to have its current directory updated  like its master.
                File masterDir = (File)newvalue;
                synchronizeSlaveDirectory(masterDir);

            } else if (name == FILE_ADDED_PROPERTY) {
                File f = (File)newvalue;
                // Added, deleted and renamed files are reported to the slave's model so it matches
                // the master without reading the file system again.
                filesystemModel.fileAdded(f);

            } else if (name == FILE_DELETED_PROPERTY) {
                File f = (File)newvalue;
                filesystemModel.fileDeleted(f);

            } else if (name == FILE_RENAMED_PROPERTY) {
                File oldfile = (File)oldvalue;
                File newfile = (File)newvalue;
                filesystemModel.fileRenamed(oldfile, newfile);
            }
        }
    };

}
