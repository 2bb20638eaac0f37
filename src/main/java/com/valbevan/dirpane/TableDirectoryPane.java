package com.valbevan.dirpane;

import com.valbevan.dirpane.plaf.TableDirectoryPaneUI;
import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/** The table based directory pane
 */
public class TableDirectoryPane extends DirectoryPane {

    static final long serialVersionUID = 2321611740472322723L;

    private static final String uiClassID = "TableDirectoryPaneUI";

    // PropertyChangeEvents, die das TableDirectoryPane abfeuert:
    public static final String VIEWCHANGED_PROPERTY = "viewChanged";
    public static final String LISTVIEW_PROPERTY = "listview";
    public static final String DETAILSVIEW_PROPERTY = "detailsview";
    public static final String AUTORESIZE_COLUMNS_PROPERTY = "autoresizeColumns";

    private Class[] defaultColumns = {
        File.class,
        Long.class,
        FileType.class,
        Date.class
    };

    /* List or Details mode */
    private String viewMode = DETAILSVIEW_PROPERTY;

    private int autoResizeMode = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;

    /** A property listener, which can be registered for new column widths.
     */
    protected transient PropertyChangeListener columnWidthListener = null;

    /** The hashtable storing the custom renderers for the file columns
     */
    protected transient Hashtable customRenderersByColumnClass = null;

    /** The hashtable storing the file column widths
     */
    private transient Hashtable column_width_cache = new Hashtable();

    /** The column already sorted
     */
    private int[] lastSortedColumnInfo = null;

    /** The table selection model.
     */
    protected TableSelectionModel tableSelectionModel = null;

    private Action detailsViewAction = new DetailsViewAction(this);

    private Action listViewAction = new ListViewAction(this);

    /** The default action listener, which sets the current directory
     * on custom folder double click actions.
     * @see DefaultActionListener
     */
    protected ActionListener defaultActionListener = new DefaultActionListener();

    public TableDirectoryPane() {
        this(null, null, null, null);
    }

    public TableDirectoryPane(String path) {
        this(null, null, path, null);
    }

    public TableDirectoryPane(String path, FileFilter filter) {
        this(null, null, path, filter);
    }

    public TableDirectoryPane(Class[] columnTypes, String[] columnNames) {
        this(columnTypes, columnNames, null, null);
    }

    public TableDirectoryPane(Class[] columnTypes, String[] columnNames, FileFilter filter) {
        this(columnTypes, columnNames, null, filter);
    }

    public TableDirectoryPane(Class[] columnTypes, String[] columnNames, String path) {
        this(columnTypes, columnNames, path, null);
    }

    /**
     * Every other constructor delegates here. The order matters: the model must exist before the
     * file view, the selection model and the current directory use it, and updateUI runs last so
     * the delegate sees a complete pane.
     */
    public TableDirectoryPane(Class[] columnTypes, String[] columnNames, String path, FileFilter filter) {
        if (filter != null) {
	    fileFilter = filter;
	    addChoosableFileFilter(filter);
        }

        // No column Types specified, these are default
        if (columnTypes == null) {
            // The default array is this instance's own field, so the model receives the same array
            // object rather than a copy.
            columnTypes= defaultColumns;
        }

        // The model must be set _before_ modifying uui,
        setModel(createFileSystemModel(columnTypes, columnNames));

        // The shared file view reads from the model just created, so this has to come after
        // setModel.
        defFileView.setModel(filesystemModel);

        // Must precede updateUI, which calls undoClearSelection on tableSelectionModel and would
        // throw a NullPointerException if it were still null.
        setSelectionModel(createSelectionModel());

        addActionListener(getDefaultActionListener());

	// The current directory is set _before_ modifying uui.
	setCurrentDirectory(path);

        setUserDirectory(getHomeDirectory().getPath());

        updateUI();
    }

    /**
     * Returns null until a delegate is installed; callers that do not check for this would throw.
     */
    protected JTable getTableFromUI() {
        if (ui != null) {
           return ((TableDirectoryPaneUI)ui).getUITable();
        }
        return null;
    }
    
    public JComboBox getDirectoryComboBox() {
        return ExportComponentsFactory.createDirectoryComboBox(this);
    }

    public JToggleButton getListViewButton() {
        return ExportComponentsFactory.createListViewButton(this);
    }

    public JToggleButton getDetailsViewButton() {
        return ExportComponentsFactory.createDetailsViewButton(this);
    }

    public JTextField getFilenameField() {
        return ExportComponentsFactory.createTableFilenameField(this);
    }

    public void requestFocus() {
        JTable t= getTableFromUI();
        if (t != null) {
            t.requestFocus();
        }
    }

    /**
     * @param mb for details view, when the file size is bigger than one megabyte.
     */
    public void setMbytesString(String mb) {
        // Ignored when no UI is installed, and the value is not stored for a UI installed later.
        if (ui != null) {
            ((TableDirectoryPaneUI)ui).setMbytesString(mb);
        }
    }

    /**
     * @param kb for details view, when the file size is bigger than one kilobyte, but smaller than one megabyte.
     */
    public void setKbytesString(String kb) {
        if (ui != null) {
            ((TableDirectoryPaneUI)ui).setKbytesString(kb);
        }
    }

    /**
     * Set the table column mode for the details view
     * @param mode - one of the java.swing.table.JTable.AUTO_RESIZE_* values. The UI may decide if an appropriate value is given.
     */
    public void setAutoResizeMode(int mode) {
        // Fires even when the mode is unchanged, although firePropertyChange itself suppresses
        // events whose old and new values are equal.
        Integer oldMode= new Integer(autoResizeMode);
        Integer newMode= new Integer(mode);

        autoResizeMode= mode;

        firePropertyChange(AUTORESIZE_COLUMNS_PROPERTY, oldMode, newMode);
    }

    public int getAutoResizeMode() {
        return autoResizeMode;
    }

    /** Set whether in details view or list view.
     * @param mode list mode for LISTVIEW_PROPERTY or table mode for DETAILSVIEW_PROPERTY
     * @see #DETAILSVIEW_PROPERTY
     * @see #LISTVIEW_PROPERTY
     */
    public void setViewMode(String mode) {
        // Null is ignored; any other string is stored unchecked, including strings other than the
        // two view constants.
        if (mode == null) {
            return;
        }
        String oldview= viewMode;
        String newview= mode;
        viewMode= newview;

        firePropertyChange(VIEWCHANGED_PROPERTY, oldview, newview);
    }

    /** Retrieve the current view mode type.
     * @return the view mode type
     * @see #DETAILSVIEW_PROPERTY
     * @see #LISTVIEW_PROPERTY
     */
    public String getViewMode() {
        return viewMode;
    }

    /** Add a custom renderer for the particular object type in the table component.
     * @param columnClass the colum class for which the renderer is added
     * @param renderer the particular renderer
     */
    public void addCustomRenderer(Class columnClass, TableCellRenderer renderer) {
        // Created on first use; until then the getters treat the table as empty.
        if (customRenderersByColumnClass == null) {
            customRenderersByColumnClass= new Hashtable();
        }
        customRenderersByColumnClass.put(columnClass, renderer);
    }

    /** Remove a custom renderer attached to the particular object type in the table component.
     * @param columnClass the column type for which the renderer is removed
     */
    public void removeCustomRenderer(Class columnClass) {
        if (columnClass == null || customRenderersByColumnClass == null) {
            return;
        }
        customRenderersByColumnClass.remove(columnClass);
    }

    /** Retrieve a custom renderer for the table content.
     * @param columnClass the column class for which the renderer to be returned
     * @return the custom renderer set on the given column class, or null
     * if there is no custom renderer set for this column class
     */
    public TableCellRenderer getCustomRenderer(Class columnClass) {
        // Runs up the superclass chain until it reaches null past Object. For example, a renderer
        // registered for Number is found for a Long column when none is registered for Long
        // itself. An interface key is never reached this way.
        if (columnClass == null || customRenderersByColumnClass == null) {
            return null;
        }

        // Attempt setting all column renderers to a cell renderer
        // attached to the particular type of column class.
        // If a special renderer is needed, the class must be added.
        Object renderer= customRenderersByColumnClass.get(columnClass);
        if (renderer != null) {
            return (TableCellRenderer)renderer;
        }

        // If a cell renderer for a special object type is set and it
        // cannot be found, one tries the superclass of the column
        // object type.
        return getCustomRenderer(columnClass.getSuperclass());
    }

    /** Retrieve all column classes for which column renderers are
     * registered.
     * @return the key set of the internal column renderers hash table
     */
    public Enumeration getKeysInCustomRenderersTable() {
        // Returns null, not an empty enumeration, until the first renderer has been added.
        if (customRenderersByColumnClass == null) {
            return null;
        }
        return customRenderersByColumnClass.keys();
    }

    protected TableDirectoryModel createFileSystemModel(Class[] columnTypes, String[] columnNames) {
        return new DefaultTableDirectoryModel(this, columnTypes, columnNames);
    }

    /**
     * @param newModel the FileSystemModel to use.  Must be an instance of TableDirectoryModel
     */
    protected void setModel(FileSystemModel newModel) {
        // A null model also fails this instanceof test, so the null check further down never sees
        // null in practice.
        if (!(newModel instanceof TableDirectoryModel)) {
            throw new IllegalArgumentException("Wrong model type: TableDirectoryPane only accepts a TableDirectoryModel");
        }

        // Get rid of the old model
        FileSystemModel oldModel= getModel();
        // The model listens to the pane's property changes, so the old one must be unregistered
        // before it is replaced. Otherwise it would keep reacting to view and directory changes.
        if (oldModel != null) {
            removePropertyChangeListener(oldModel);
        }

        // Now add the new one
        filesystemModel = newModel;
        if (newModel != null) {
            addPropertyChangeListener(newModel);
        }
    }

    /** Create a table column model
     * @return the default model: DefaultTableColumnModel
     */
    public TableColumnModel createTableColumnModel() {
        return new DefaultTableColumnModel();
    }

    public void setColumnNames(String[] newcolumnNames) {
        ((TableDirectoryModel)filesystemModel).replaceColumnNamesBy(newcolumnNames);
    }

    public void setColumnTypesAndNames(Class[] types, String[] names) {
        // The current directory is cleared before the new model is installed, so
        // setCurrentDirectory below does not treat the old path as unchanged. This needs a current
        // directory to have been set beforehand; a null previousCurDir throws here.
        File previousCurDir= currentDirectory;
        currentDirectory= null;

        // The new model keeps the file system the pane uses.
        FileSystem fileSystem= getFileSystem();
        setModel(createFileSystemModel(types, names));
        filesystemModel.setFileSystem(fileSystem);

        setCurrentDirectory(previousCurDir.getPath());
        updateUI();
    }

    /** Retrieve hash table storing the file column widths
     */
    public Hashtable getColumnWidthCache() {
        return column_width_cache;
    }

    public void addColumnWidthListener(PropertyChangeListener l) {
        columnWidthListener= l;

        updateUI();
    }

    public void removeColumnWidthListener() {
        columnWidthListener= null;

        updateUI();
    }

    public PropertyChangeListener getColumnWidthListener() {
        return columnWidthListener;
    }

    public void setLastSortedColumnInfo(int[] info) {
        lastSortedColumnInfo= info;
    }

    public int[] getLastSortedColumnInfo() {
        return lastSortedColumnInfo;
    }

    protected TableSelectionModel createSelectionModel() {
        return new TableDirectoryPaneSelectionModel();
    }

    public TableSelectionModel getSelectionModel() {
        return tableSelectionModel;
    }

    /**
     * Overrides the list version as a no-op, so only a TableSelectionModel can replace
     * tableSelectionModel.
     */
    protected void setSelectionModel(ListSelectionModel newModel) {
        // null operation in table selection model
    }

    /** Set the table's selection model.
     * @param newModel the instance of TableSelectionModel for table selection
     */
    protected void setSelectionModel(TableSelectionModel newModel) {
        tableSelectionModel = newModel;
    }

    public void setMultiSelectionEnabled(boolean enabled) {
        if (enabled) {
            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    public void setSelectionMode(int mode) {
        tableSelectionModel.setSelectionMode(mode);
    }

    public int getSelectionMode() {
        return tableSelectionModel.getSelectionMode();
    }

    public void addListSelectionListener(ListSelectionListener l) {
        if (tableSelectionModel != null) {
            tableSelectionModel.addListSelectionListener(l);
        }
    }

    /**
     * Clearing l only changes the local parameter; the caller's reference is unaffected.
     */
    public void removeListSelectionListener(ListSelectionListener l) {
        if (tableSelectionModel != null) {
            tableSelectionModel.removeListSelectionListener(l);
            l = null;
        }
    }

    public void scrollRowToVisible(int row) {
        Rectangle rec = null;
        JTable uiTable = getTableFromUI();
        if (uiTable != null) {
            rec = uiTable.getCellRect(row, 0, false);
            if (rec != null) {
                uiTable.scrollRectToVisible(rec);
            }
        }
    }

    /**
     * Always returns an array and never null. It is empty when there is no UI table or nothing is
     * selected. This relies on the table's selection model being a TableSelectionModel.
     */
    public int[] getSelectedIndices() {
        int[] indices= null;
        JTable uiTable = getTableFromUI();
        if (uiTable != null) {
            TableSelectionModel lsm = (TableSelectionModel) uiTable.getSelectionModel();
            indices= lsm.getSelectedIndices();
        }
        if (indices == null) {
            indices= new int[0];
        }
        return indices;
    }

    /**
     * Returns -1 when no UI is installed, which is also the ListSelectionModel value for no
     * anchor.
     */
    public int getAnchorSelectionIndex() {
        int index= -1;
        JTable uiTable = getTableFromUI();
        if (uiTable != null) {
            ListSelectionModel lsm = uiTable.getSelectionModel();
            index= lsm.getAnchorSelectionIndex();
        }
        return index;
    }

    public int getLeadSelectionIndex() {
        int index= -1;
        JTable uiTable = getTableFromUI();
        if (uiTable != null) {
            ListSelectionModel lsm = uiTable.getSelectionModel();
            index= lsm.getLeadSelectionIndex();
        }
        return index;
    }

    public boolean isSelectionEmpty() {
        JTable uiTable = getTableFromUI();
        if (uiTable != null) {
            ListSelectionModel lsm = uiTable.getSelectionModel();
            return lsm.isSelectionEmpty();
        }
        return true;
    }

    public boolean isRowSelected(int row) {
        boolean  selected= false;
        JTable uiTable = getTableFromUI();
        if (uiTable != null) {
            selected= uiTable.isRowSelected(row);
        }
        return selected;
    }

    public void clearSelection() {
        JTable uiTable = getTableFromUI();
        if (uiTable != null) {
            uiTable.clearSelection();
        }
    }

    /**
     * Retrieves the selected value of the lead selection.
     *
     * @see #getLeadSelectionIndex()
     * @see #isRowSelected(int)
     * @return the selected row, where each column entry in the row is an Object in the Object array
     */
    public Object[] getSelectedRow() {
        // The lead index can remain set after the selection is cleared, so isRowSelected is
        // checked as well before the row is used.
        int index= getLeadSelectionIndex();
        if (index >= 0 && isRowSelected(index)) {
            return getRowAt(index);
        }
        return null;
    }

    /**
     * @see #getSelectedIndices()
     * @see #isRowSelected(int)
     * @return a vector holding the selected objects - each column entry in one row is
     * an object in the vector representing the rows
     */
    public Vector getSelectedRows() {
        // Order is anchor first, then the other rows in index order, then the lead. When the
        // anchor and lead are the same row, it appears once, in first position. For example, with
        // indices {2,5,7}, anchor 5 and lead 2, the result is rows 5, 7, 2.
        Vector v= new Vector();
        int[] indices= getSelectedIndices();
        int anchorIndex= getAnchorSelectionIndex();
        int leadIndex= getLeadSelectionIndex();
        Object[] anchor= null;
        Object[] lead= null;
        for (int i= 0; i < indices.length; i++) {
            int index= indices[i];
            if (index != anchorIndex && index != leadIndex) {
                v.addElement(getRowAt(index));
            } else if (index == anchorIndex) {
                anchor= getRowAt(index);
            } else if (index == leadIndex) {
                lead= getRowAt(index);
            }
        }
        if (anchor != null) {
            v.insertElementAt(anchor, 0);
        }
        if (lead != null) {
            v.addElement(lead);
        }
        return v;
    }

   /** Always returns the selected file, independent of whether a cell was/is being edited.
    */
    public File getSelectedFile() {
        int index= getLeadSelectionIndex();
        if (index >= 0 && isRowSelected(index)) {
            return getFileAtRow(index);
        }
        return null;
    }

    /** Returns a File array of the selected files, the anchor first
     * and the lead last.
     * Of course, this only makes sense in case of multiple file selection
     * mode.
     */
    public File[] getSelectedFiles() {
        // Same ordering as getSelectedRows. The array is sized to the index count, which matches
        // the vector size because each index is added exactly once.
        Vector v= new Vector();
        int[] indices= getSelectedIndices();
        int anchorIndex= getAnchorSelectionIndex();
        int leadIndex= getLeadSelectionIndex();
        File[] files= new File[indices.length];
        File anchor= null;
        File lead= null;
        for (int i= 0; i < indices.length; i++) {
            int index= indices[i];
            if (index != anchorIndex && index != leadIndex) {
                v.addElement(getFileAtRow(index));
            } else if (index == anchorIndex) {
                anchor= getFileAtRow(index);
            } else if (index == leadIndex) {
                lead= getFileAtRow(index);
            }
        }
        if (anchor != null) {
            v.insertElementAt(anchor, 0);
        }
        if (lead != null) {
            v.addElement(lead);
        }
        v.copyInto(files);
        return files;
    }

    public void createNewFolder() {
        File containingDir= getCurrentDirectory();
        if (isReadOnly(containingDir)) {
            return;
        }

        // Any editor still running is cancelled first, so its pending edit does not land on the
        // wrong row once the new folder's row appears. This assumes a UI is installed.
        JTable t= getTableFromUI();
        if (t.isEditing()) {
            t.getCellEditor().cancelCellEditing();
        }

        String folderName= getDefaultNewFolderName();
        File newFolder= createFileObject(containingDir, folderName);
        // Tries names with suffixes (2) through (99). If all of these exist, it still attempts the
        // last name, and createDirectory then decides whether the call succeeds.
        int i= 2;
        while (doesFileExist(newFolder) && i < 100) {
            newFolder= createFileObject(containingDir, folderName + "(" + i + ")");
            i++;
        }

        if (createDirectory(containingDir, newFolder.getName())) {
            startEditorOnFile(newFolder);
        }
    }

    /**
     * Starts the editor on the name of the specified file.
     *
     * @param f the <code>File</code> to edit 
     */
    public void startEditorOnFile(File f) {
        // Column 0 is the edited column, so the name must be in the first column. Files not
        // present in the model are ignored.
        int editRow= getRowIndexOfFile(f);
        if (editRow == -1) {
            return;
        }
        scrollRowToVisible(editRow);
        getTableFromUI().editCellAt(editRow, 0);
    }

    public void setFileSystem(FileSystem newFileSystem) {
        // newFileSystem must not be null, since equals is called on it. Setting the same file
        // system again does nothing and fires no event.
        FileSystem oldFileSystem= filesystemModel.getFileSystem();
        if (!newFileSystem.equals(oldFileSystem)) {
            // Auto refresh is stopped before the model swaps file systems, so no refresh pass runs
            // against a half-switched model.
            blockAutoRefresher();
            clearAutoRefresher();

            filesystemModel.setFileSystem(newFileSystem);
            // Cleared for the same reason as in setColumnTypesAndNames: the root path of the new
            // file system is then always applied as a new directory.
            currentDirectory= null;
            setCurrentDirectory(getFileSystemRoot().getPath());

            firePropertyChange("fileSystemChanged", oldFileSystem, newFileSystem);
        }
   }

    public Object[] getRowAt(int index) {
        return ((TableDirectoryModel)filesystemModel).getRowAt(index);
    }

    public File getFileAtRow(int index) {
        return ((TableDirectoryModel)filesystemModel).getFileAtRow(index);
    }

    public Object getObjectAtRow(Class objecttype, int row) {
        return ((TableDirectoryModel)filesystemModel).getObjectAtRow(objecttype, row);
    }

    public int getRowCount() {
        return ((TableDirectoryModel)filesystemModel).getRowCount();
    }

    /**
     * Returns a Vector that contains all the rows in the model.
     */
    public Vector getAllRows() {
        return ((TableDirectoryModel)filesystemModel).getAllRows();
    }

    public int getRowIndexOfFile(File f) {
        return ((TableDirectoryModel)filesystemModel).getRowIndexOfFile(f);
    }

    public String[] getColumnNames() {
        return ((TableDirectoryModel)filesystemModel).getColumnNames();
    }

    public Object[] getColumnIdentifiers() {
        return ((TableDirectoryModel)filesystemModel).getColumnIdentifiers();
    }

    public Object getColumnIdentifier(int column) {
        return ((TableDirectoryModel)filesystemModel).getColumnIdentifier(column);
    }

    public Class getColumnClass(int column) {
        return ((TableDirectoryModel)filesystemModel).getColumnClass(column);
    }

    public Class[] getColumnTypes() {
        return ((TableDirectoryModel)filesystemModel).getColumnTypes();
    }

    public Vector getColumnTypesVector() {
        return ((TableDirectoryModel)filesystemModel).getColumnTypesVector();
    }

    public int getIndexOfColumnClass(Class c) {
        return ((TableDirectoryModel)filesystemModel).getIndexOfColumnClass(c);
    }

    /** Retrieve the default action listener sets the current directory.
     * @see DefaultActionListener
     */
    public ActionListener getDefaultActionListener() {
        return defaultActionListener;
    }

    /** Set the default action listener which sets the current directory
     * for container double click events on the table component.
     * @see DefaultActionListener
     */
    public void setDefaultActionListener(ActionListener l) {
        // The old listener is removed before the new one is added, so the two are never registered
        // at once. Passing null leaves no default listener in place.
        removeActionListener( defaultActionListener );
        defaultActionListener = l;
        addActionListener( defaultActionListener );
    }
 
    /*
     * Do a default action on the selected item in the file list:
     * fires the container command for traversable files, otherwise the double click command.
     */
    public void performDoubleClick() {
        // Nothing is selected, so no command fires.
        File f = getSelectedFile();
        if (f == null) {
            return;
        }
        if (isTraversable(f)) {
            fireActionPerformed(getDoubleClickContainerCommand());
        } else {
            fireActionPerformed(getDoubleClickCommand());
        }
    }

    public Action getDetailsViewAction() {
        return detailsViewAction;
    }

    public Action getListViewAction() {
        return listViewAction;
    }

    protected static class DetailsViewAction extends AbstractAction {
        private final TableDirectoryPane owner;

        public DetailsViewAction(TableDirectoryPane owner) {
            super(LocalizedStringTable.getString("TableDirectoryPane.detailsViewAction"));
            this.owner= owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.setViewMode(TableDirectoryPane.DETAILSVIEW_PROPERTY);
        }
    }

    protected static class ListViewAction extends AbstractAction {
        private final TableDirectoryPane owner;

        public ListViewAction(TableDirectoryPane owner) {
            super(LocalizedStringTable.getString("TableDirectoryPane.listViewAction"));
            this.owner= owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.setViewMode(TableDirectoryPane.LISTVIEW_PROPERTY);
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////
/*
 * Table Directory Pane internals
 */

    /** The default action listener, which sets the current directory
     * on custom folder double click actions.
     * @see TableDirectoryPane#setCurrentDirectory
     */
    protected class DefaultActionListener implements ActionListener, Serializable {
        public void actionPerformed( ActionEvent e ) {
            final String command= e.getActionCommand();
            if (command != null && command.equals(getDoubleClickContainerCommand())) {
                // Relies on a selected file being present when the container command fires.
                // performDoubleClick guarantees this by returning early when nothing is selected.
                setCurrentDirectory(getSelectedFile().getPath());
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////
/*
 * Table Directory Pane UI delegate
 */

    /**
     * Sets the look of the directory pane
     */
    public void setUI(TableDirectoryPaneUI ui) {

        // regardless of what type of JDirectoryPane is being set  only JTableDirectoryPaneUI
        // can be its UI delegate.
        if ((TableDirectoryPaneUI)(this.ui) != ui) {
            super.setUI(ui);
            validate();
        }
    }

    /**
     * Notification from the UIFactory that the L&F has changed.
     *
     * @see JComponent#updateUI
     * @see UIManager#getUI
     */
    public void updateUI() {
        super.updateUI();

        // UIManager must map uiClassID to a TableDirectoryPaneUI; any other delegate type causes a
        // ClassCastException here.
        setUI((TableDirectoryPaneUI)UIManager.getUI(this));
        // tableSelectionModel must already be set, which is why the constructor installs it before
        // calling updateUI.
        tableSelectionModel.undoClearSelection();
    }

    public String getUIClassID() {
        return uiClassID;
    }

////////////////////////////////////////////////////////////////////////////////////////////////
/*
 * Serialization methods
 * @serial
 */

    /**
     * writeObject is called to save the state of the TableDirectoryPane to
     * a stream.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();

        if (ui != null) {
            ui.installUI(this);
        }

        validate();
    }

    /**
     * readObject is called to restore the state of the TableDirectoryPane from
     * a stream.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();

        // The cache is transient and therefore null after deserialization, so it is recreated here
        // before the UI can use it.
        column_width_cache= new Hashtable();

        File curdir= null;
        // The saved directory may no longer exist on this machine, in which case the working
        // directory is used instead.
        if ( ! doesFileExist(currentDirectory)) { // from Serializable file
            curdir= getWorkingDirectory();
        } else {
            curdir= getCurrentDirectory();
        }

        if (ui != null && getUIClassID().equals(uiClassID)) {
            ui.installUI(this);
        }

        // Called last, after the UI is reinstalled, so the directory change reaches the installed
        // delegate.
        setCurrentDirectory(curdir.getPath());
    }
}
