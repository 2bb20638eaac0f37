package com.valbevan.dirpane.plaf.basic;

import com.valbevan.dirpane.CellEditorContainer;
import com.valbevan.dirpane.CellEditorTextField;
import com.valbevan.dirpane.DefaultFileView;
import com.valbevan.dirpane.FileNameCellEditor;
import com.valbevan.dirpane.FileType;
import com.valbevan.dirpane.FocusDispatcher;
import com.valbevan.dirpane.TableDirectoryModel;
import com.valbevan.dirpane.TableDirectoryPane;
import com.valbevan.dirpane.event.LoadingEvent;
import com.valbevan.dirpane.event.LoadingListener;
import com.valbevan.dirpane.plaf.DirectoryPaneUI;
import com.valbevan.dirpane.plaf.TableDirectoryPaneUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The 'basic' (default) UI delegate for a TableDirectoryPane.  Implements all
 * of the necessary functionality to provide the user navigational
 * capabilities through the use of a JTable.<p>
 *
 * The table shows the pane's TableDirectoryModel with the pane's
 * TableSelectionModel.  In the details view it shows a header and every
 * column of the model, in the list view the file column alone.  A click on a
 * column header sorts the rows by that column, a second click reverses the
 * order; folders always stay before files.<p>
 *
 * This UI reacts to the following property changes of the pane:<br>
 * <dl>
 * <dt> selectionForegroundChangedProperty </dt>
 * <dd> sets the foreground color of the selected text.</dd>
 * <dt> selectionBackgroundChanged </dt>
 * <dd> sets the background color used to fill in the selected row.</dd>
 * <dt> foregroundChanged </dt>
 * <dd> sets the foreground color of non-selected text.</dd>
 * <dt> backgroundChanged </dt>
 * <dd> sets the background color used to fill in the UITable.</dd>
 * <dt> fontChanged </dt>
 * <dd> sets the font used to paint the text.</dd>
 * <dt> rowHeightChanged </dt>
 * <dd> sets the amount of space rendered per row.</dd>
 * <dt> viewChanged </dt>
 * <dd> switches between the list view and the details view.</dd>
 * <dt> autoresizeColumns </dt>
 * <dd> sets the auto resize mode of the columns.</dd>
 * <dt> isEditable </dt>
 * <dd> sets/unsets file names as editable upon user request.</dd>
 * <dt> canGrayoutPane </dt>
 * <dd> sets/unsets the user interface as being able to 'grayout' when not
 *		the active pane.</dd>
 * <dt> isBusy </dt>
 * <dd> sets the property for the reflection of a busy DirectoryPane.</dd>
 * </dl>
 * @see com.valbevan.dirpane.TableDirectoryPane
 * @see com.valbevan.dirpane.plaf.DirectoryPaneUI
 */
public class BasicTableDirectoryPaneUI extends TableDirectoryPaneUI
									   implements PropertyChangeListener{

	private static final String CustomTable_uiClassID = "PaneTableUI";

	//The name of the events sent to the pane's column width listener.
	private static final String COLUMN_WIDTH_PROPERTY = "columWidth";

	//The TableDirectoryPane this UI is installed on.
	protected TableDirectoryPane directoryPane = null;
	//The JTable that shows the pane's directory.
	protected JTable table = null;

	//References to attributes that need to be repeatedly accessed
	//===========================================================
	//The JScrollPane that provides a ViewPort for the UITable.
	private JScrollPane scroller = null;
	//The header of the UITable, kept while the list view hides it.
	private JTableHeader header = null;
	//The renderer of the columns.
	private TableCellRenderer renderer = null;

	// The TableCellEditor of the file column
	private TableCellEditor editor = null;

	//The OverlayLayout.
	private OverlayLayout overlayLayout = null;
	//The glass pane used for the grayout effect.
	private JComponent glass = null;
	//The FileSystemModel that we will set as the model to our JTable.
	private TableDirectoryModel filesystemModel = null;

	//The texts shown after file sizes in the details view.
	private String kbytesString = "KB";
	private String mbytesString = "MB";

	//Reference to the MouseListener that will be added to the UITable
	private MouseListener tableMouseListener = null;
	//Reference to the MouseListener that sorts on header clicks
	private MouseListener headerMouseListener = null;
	//References to the FocusListener that will be added to the UITable
	private FocusListener tableFocusListener = null;
	//The LoadingListener for changes in the loading mechanism.
	private LoadingListener tableLoadingListener = null;
	//Listens to the width of every column for the pane's column width listener.
	private PropertyChangeListener columnWidthWatcher = null;
	//References to a PropertyChangeListener that will determine when the
	//DirectoryPane is the active one.
	private PropertyChangeListener isActivePaneListener = null;
	//FocusDispatcher for pane focus management
	private FocusDispatcher focusDispatcher = null;

	/**
	 * Creates the UI ('view') component for a specified TableDirectoryPane.
	 *
	 * @param	c	component to create UI for
	 * @return	The UI object
	 */
	public static ComponentUI createUI(JComponent c) {
		return new BasicTableDirectoryPaneUI();
	}

	/**
	 * Installs the models, icons, table, keyboard actions, components and
	 * listeners for the given TableDirectoryPane.
	 *
	 * @see		javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
	 */
	public void installUI(JComponent c) {
		// The pane has to be stored before anything else, because every install step below reads
		// settings from it.
		directoryPane = (TableDirectoryPane)c;

		//Install the font for the DirectoryPane
		if(directoryPane.getFont() == null){
			//Use a smaller version of the table font
			paneFont = DirectoryPaneUI.makeFontSmaller(UIManager.getFont("Table.font"));
		}
		else{
			paneFont = directoryPane.getFont();
		}
		//Determine if we should be using grayouts for this UI
		isGrayoutEnabled = directoryPane.isGrayoutEnabled();
		//Grab the default file view and setup the icons.
		DefaultFileView defaultFileView = directoryPane.getDefaultFileView();

		super.installUI(c);
		//Install the models for this ui
		installModels();
		//GrabDefaults File Icons that we will need for reference.
		installDefaultIcons(defaultFileView);
		//Get the UITable, set default values for properties related to the 'view'.
		configureTable();
		//Install keyboard actions
		installKeyboardActions(c);
		//Install virtual components.
		installComponents();
		//Install listeners
		installListeners();
	}

	/**
	 * Removes the listeners, models, keyboard actions and components that
	 * this UI installed.
	 *
	 * @see		javax.swing.plaf.ComponentUI#uninstallUI(javax.swing.JComponent)
	 */
	public void uninstallUI(JComponent c) {
		if (c != directoryPane) {
			throw new IllegalComponentStateException(this +
				" was asked to uninstall() " + c +
				" when it only knows about " +
				directoryPane + ".");
		}

		//Remove all open Listeners
		uninstallListeners();
		//Uninstall Models
		uninstallModels();
		//Uninstall keyboard actions
		uninstallKeyboardActions(c);
		//Remove the components to be removed from the directory pane.
		uninstallComponents();
		//Call the parent class.
		super.uninstallUI(c);
	}

	/**
	 * Installs the models to be used for this implementation.
	 */
	protected void installModels(){
		//Get the FileSystem associated with this implementation.
		filesystemModel = (TableDirectoryModel)directoryPane.getModel();
	}

	/**
	 * Installs the default icons for the view.
	 * @param fileView The DefaultFileView for the directory pane.
	 */
	protected void installDefaultIcons(DefaultFileView fileView){
		Icon customFileIcon = directoryPane.getCustomFileIcon();
		if(customFileIcon != null){
			fileView.setDefaultFileIcon(customFileIcon);
		}
		else{
			fileView.setDefaultFileIcon(getFileIcon());
		}
		Icon customDirectoryIcon = directoryPane.getCustomDirectoryIcon();
		if(customDirectoryIcon != null){
			fileView.setDefaultDirectoryIcon(customDirectoryIcon);
		}
		else{
			fileView.setDefaultDirectoryIcon(getDirectoryIcon());
		}
		Icon customOpenDirectoryIcon = directoryPane.getCustomOpenDirectoryIcon();
		if(customOpenDirectoryIcon != null){
			fileView.setDefaultOpenDirectoryIcon(customOpenDirectoryIcon);
		}
		else{
			fileView.setDefaultOpenDirectoryIcon(getOpenDirectoryIcon());
		}
		Icon customFloppyDriveIcon = directoryPane.getCustomFloppyDriveIcon();
		if(customFloppyDriveIcon != null){
			fileView.setDefaultFloppyDriveIcon(customFloppyDriveIcon);
		}
		else{
			fileView.setDefaultFloppyDriveIcon(getFloppyDriveIcon());
		}
		Icon customHardDriveIcon = directoryPane.getCustomHardDriveIcon();
		if(customHardDriveIcon != null){
			fileView.setDefaultHardDriveIcon(customHardDriveIcon);
		}
		else{
			fileView.setDefaultHardDriveIcon(getHardDriveIcon());
		}
		Icon customComputerIcon = directoryPane.getCustomComputerIcon();
		if(customComputerIcon != null){
			fileView.setDefaultComputerIcon(customComputerIcon);
		}
		else{
			fileView.setDefaultComputerIcon(getComputerIcon());
		}
	}

	/**
	 * Method that creates the UITable of the DirectoryPane and classifies
	 * all properties for it.
	 */
	protected void configureTable(){
		// The renderer and the editor come first: the columns that the table builds take them.
		// The renderer hands the columns for which the pane has a custom renderer to that one.
		renderer = createTableCellRenderer();
		//Get the UITable.
		table = createUITable();
		header = table.getTableHeader();
		// Create the cell editor; it paints its icon with the renderer.
		editor = createTableCellEditor();
		//Paint the UITable with the pane colors.
		table.setBackground(getPaneBackground());
		table.setForeground(getPaneForeground());
		table.setSelectionBackground(getPaneSelectionBackground());
		table.setSelectionForeground(getPaneSelectionForeground());
		table.setFont(paneFont);
		table.setRowHeight(directoryPane.getRowHeight());
		table.setShowGrid(false);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		// The empty area below the rows belongs to the table, so clicks there reach its listeners.
		table.setFillsViewportHeight(true);
		table.setAutoResizeMode(directoryPane.getAutoResizeMode());
		// Typing never starts the editor; the rename action and new folders do.
		table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		// Backspace is bound on the table itself with WHEN_FOCUSED, so it triggers "go up" only
		// while the table holds focus.
		table.registerKeyboardAction(directoryPane.getGoUpAction(),
									KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
									JComponent.WHEN_FOCUSED);
		//Build the columns for the view mode of the pane.
		table.setAutoCreateColumnsFromModel(true);
	}

	/**
	 * Rebuilds the columns of the UITable: every column of the model in the
	 * details view, the file column alone in the list view.  The columns'
	 * identifiers are the model's ColumnIdentifiers, and the widths that the
	 * pane's column width cache holds for them are applied.
	 */
	protected void createColumns(){
		TableColumnModel cm = table.getColumnModel();
		while(cm.getColumnCount() > 0){
			TableColumn old = cm.getColumn(0);
			if(columnWidthWatcher != null){
				old.removePropertyChangeListener(columnWidthWatcher);
			}
			cm.removeColumn(old);
		}
		boolean details = !TableDirectoryPane.LISTVIEW_PROPERTY.equals(directoryPane.getViewMode());
		int count = filesystemModel.getColumnCount();
		if(!details){
			count = Math.min(count, 1);
		}
		Hashtable widths = directoryPane.getColumnWidthCache();
		for(int i = 0; i < count; i++){
			TableColumn column = new TableColumn(i);
			Object id = filesystemModel.getColumnIdentifier(i);
			column.setIdentifier(id);
			column.setHeaderValue(filesystemModel.getColumnName(i));
			column.setCellRenderer(renderer);
			if(i == 0){
				column.setCellEditor(editor);
			}
			Object width = (widths != null && id != null) ? widths.get(id) : null;
			if(width instanceof Integer){
				column.setPreferredWidth(((Integer)width).intValue());
				column.setWidth(((Integer)width).intValue());
			}
			if(columnWidthWatcher != null){
				column.addPropertyChangeListener(columnWidthWatcher);
			}
			cm.addColumn(column);
		}
		// The list view has no header.
		table.setTableHeader(details ? header : null);
		if(scroller != null){
			scroller.setColumnHeaderView(table.getTableHeader());
			scroller.revalidate();
		}
	}

	/**
	 * Installs the keyboard actions (hot key alternatives).  This view
	 * provides the following key combinations to interact with the
	 * DirectoryPane:
	 * <dl>
	 * <dt>Insert	: New Folder</dt>
	 * <dt>Home	: Go Home</dt>
	 * <dt>Enter : Launch/Open File</dt>
	 * </dl>
	 */
	protected void installKeyboardActions(JComponent c){
		//Listener for New Folder
		c.registerKeyboardAction(directoryPane.getNewFolderAction(),
									KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
									JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		//Listener for Home Key
		c.registerKeyboardAction(directoryPane.getGoHomeAction(),
									KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
									JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		//Listener for Enter Key
		c.registerKeyboardAction(directoryPane.getDoubleClickAction(),
									KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
									JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Method that handles installing the vital components to the
	 * directory pane: The scroller and, when grayout is enabled, the glass.
	 */
	protected void installComponents(){
		//Create the JScrollPane to handle the table
		scroller = createScroller();
		if(!directoryPane.isGrayoutEnabled()){
			directoryPane.setLayout(new BorderLayout());
			directoryPane.add(scroller, BorderLayout.CENTER);
		}
		else{
			//Set the OverLayout, required for the use of the glass pane.
			overlayLayout = new OverlayLayout(directoryPane);
			directoryPane.setLayout(overlayLayout);

			//Create the glass to get the 'pop' effect.
			glass = createGlassPaneFor(scroller);
			//we only need to paint the glass when we are NOT the active pane
			glass.setVisible(!directoryPane.isActivePane());
			//Add the glass pane and scroller pane in that order.
			directoryPane.add(glass);
			directoryPane.add(scroller);
		}
	}

	/**
	 * Attaches standard listeners to the components of the DirectoryPane UI.
	 */
	protected void installListeners() {
		//Add the PropertyChangeListener to the directory pane for this pane.
		directoryPane.addPropertyChangeListener(this);
		if(directoryPane.isGrayoutEnabled()){
			//Add a listener to the directory pane for determining the active pane
			//when grayout is NOT disabled.
			isActivePaneListener = createIsActivePaneListener();
			directoryPane.addPropertyChangeListener(isActivePaneListener);
		}

		//Topmost focus dispatcher for pane focus management
		focusDispatcher = new FocusDispatcher(directoryPane, table);
		directoryPane.addPropertyChangeListener(focusDispatcher);

		//Add the mouse listener for right-click popups and double-click actions.
		tableMouseListener = createUITableMouseListener();
		table.addMouseListener(tableMouseListener);
		//Add the mouse listener that sorts on clicks on the header.
		headerMouseListener = createHeaderMouseListener();
		header.addMouseListener(headerMouseListener);
		//Add the focus listener that makes this pane active when the table gains focus.
		tableFocusListener = createUITableFocusListener();
		table.addFocusListener(tableFocusListener);
		//Attach the TableLoadingListener
		tableLoadingListener = createLoadingListener();
		filesystemModel.addLoadingListener(tableLoadingListener);
		//Report the widths the user gives the columns.
		columnWidthWatcher = createColumnWidthWatcher();
		TableColumnModel cm = table.getColumnModel();
		for(int i = 0; i < cm.getColumnCount(); i++){
			cm.getColumn(i).addPropertyChangeListener(columnWidthWatcher);
		}
	}

	/**
	 * Uninstalls the models used for this implementation.
	 */
	protected void uninstallModels(){
		// A selection of the rows of a model that the pane has replaced must not come back on
		// the next table.
		if(directoryPane.getModel() != filesystemModel){
			table.clearSelection();
		}
		// The old table lets go of the pane's models, so it does not follow them any more and the
		// next table takes them over alone.
		filesystemModel.removeTableModelListener(table);
		table.setSelectionModel(new DefaultListSelectionModel());
		//Nullify the filesystem model;
		filesystemModel = null;
	}

	/**
	 * Uninstalls the keyboard actions (hot key mappings) that we install
	 * for this UI.
	 * @see 	#installKeyboardActions(JComponent)
	 */
	protected void uninstallKeyboardActions(JComponent c){
		//Remove INSERT Key from this UI
		c.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		//Remove HOME Key from this UI
		c.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
		//Remove ENTER Key from this UI
		c.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	}

	/**
	 * Uninstalls all registered listeners that this UI has added.
	 */
	protected void uninstallListeners(){
		//Remove the active pane listener
		if(isActivePaneListener != null){
			directoryPane.removePropertyChangeListener(isActivePaneListener);
			isActivePaneListener = null;
		}
		//Now the basic UI PropertyChangeListener
		directoryPane.removePropertyChangeListener(this);
		directoryPane.removePropertyChangeListener(focusDispatcher);
		focusDispatcher = null;
		//Remove the table MouseListener
		table.removeMouseListener(tableMouseListener);
		tableMouseListener = null;
		header.removeMouseListener(headerMouseListener);
		headerMouseListener = null;
		//Remove the TableFocusListener
		table.removeFocusListener(tableFocusListener);
		tableFocusListener = null;
		//Remove the TableLoadingListener
		filesystemModel.removeLoadingListener(tableLoadingListener);
		tableLoadingListener = null;
		//Remove the column width watcher
		TableColumnModel cm = table.getColumnModel();
		for(int i = 0; i < cm.getColumnCount(); i++){
			cm.getColumn(i).removePropertyChangeListener(columnWidthWatcher);
		}
		columnWidthWatcher = null;
	}

	/**
	 * Uninstalls components that this UI has added.
	 */
	protected void uninstallComponents(){
		if(table.isEditing()){
			table.getCellEditor().cancelCellEditing();
		}
		//Remove all components from the panel, then reset the layout
		directoryPane.removeAll();
		directoryPane.setLayout(null);
		directoryPane = null;
		overlayLayout = null;
		//Finally, remove and nullify the table and scroller
		table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
		table = null;
		header = null;
		scroller = null;
		glass = null;
		renderer = null;
		editor = null;
		paneFont = null;
	}

	/**
	 * Handles property changes of the directory pane and applies them
	 * to the UITable and this UI.
	 * @param e - PropertyChangeEvent holding the property change
	 */
	public void propertyChange(PropertyChangeEvent e) {
		Object newvalue = e.getNewValue();
		String name = e.getPropertyName();

		// Is the selectionForeground changing?
		if (name == "selectionForegroundChangedProperty"){
			Color sfg = (Color)newvalue;
			if (sfg == null){
				sfg = UIManager.getColor("Table.selectionForeground");
			}
			setPaneSelectionForeground(sfg);
			table.setSelectionForeground(sfg);
			table.repaint();
		}

		// Is the selectionBackground changing?
		else if (name == "selectionBackgroundChanged"){
			Color sbg = (Color)newvalue;
			if(sbg == null){
				sbg = UIManager.getColor("Table.selectionBackground");
			}
			setPaneSelectionBackground(sbg);
			table.setSelectionBackground(sbg);
			table.repaint();
		}

		// Is the foreground changing?
		else if (name == "foregroundChanged"){
			Color fg = (Color)newvalue;
			if(fg == null){
				fg = UIManager.getColor("Table.foreground");
			}
			setPaneForeground(fg);
			table.setForeground(fg);
			table.repaint();
		}

		// Is the backgroundChanging?
		else if (name == "backgroundChanged"){
			Color bg = (Color)newvalue;
			if(bg == null){
				bg = UIManager.getColor("Table.background");
			}
			setPaneBackground(bg);
			setPaneActiveBackground(bg);
			//Set the background color for this table and the viewport
			scroller.setBackground(getPaneBackground());
			scroller.getViewport().setBackground(getPaneBackground());
			table.setBackground(getPaneBackground());
		}

		// Is the font changing?
		else if (name == "fontChanged"){
			Font f = (Font)newvalue;
			if(f == null){
				f = DirectoryPaneUI.makeFontSmaller(UIManager.getFont("Table.font"));
			}
			setPaneFont(f);
			table.setFont(f);
			table.repaint();
		}

		// Is the rowheight changing?
		else if (name == "rowHeightChanged"){
			int h = ((Integer)newvalue).intValue();
			table.setRowHeight(h);
		}

		// Is the view mode changing?
		else if (name == TableDirectoryPane.VIEWCHANGED_PROPERTY){
			if(table.isEditing()){
				table.getCellEditor().cancelCellEditing();
			}
			createColumns();
			table.revalidate();
			table.repaint();
		}

		// Is the auto resize mode of the columns changing?
		else if (name == TableDirectoryPane.AUTORESIZE_COLUMNS_PROPERTY){
			int mode = ((Integer)newvalue).intValue();
			table.setAutoResizeMode(mode);
		}

		// Is the editable property changing?
		else if (name == "isEditable"){
			boolean b = ((Boolean)newvalue).booleanValue();
			if(!b && table.isEditing()){
				table.getCellEditor().cancelCellEditing();
			}
		}

		//Has the user introduced  'grayout' for this pane?
		else if (name == "canGrayoutPane"){
			boolean canGrayout = ((Boolean)newvalue).booleanValue();
			setGrayoutEnabled(canGrayout);
		}

		// Is the DirectoryPane being told that it is busy?
		else if(name == "isBusy"){
			boolean busy = ((Boolean)newvalue).booleanValue();
			if(busy){
				setWaitCursor();
			}
			else{
				setDefaultCursor();
			}
		}
	}

	/**
	 * Returns the JTable of this UI, or null when the UI is not installed.
	 */
	public JTable getUITable(){
		return table;
	}

	/**
	 * Returns the TableDirectoryPane this UI is installed on.
	 */
	public TableDirectoryPane getDirectoryPane(){
		return directoryPane;
	}

	public void setKbytesString(String kb){
		kbytesString = kb;
		if(table != null){
			table.repaint();
		}
	}

	public void setMbytesString(String mb){
		mbytesString = mb;
		if(table != null){
			table.repaint();
		}
	}

	/**
	 * Returns the text shown for a file size: the bytes under one kilobyte,
	 * then kilobytes, then megabytes, each followed by its text.
	 */
	protected String formatSize(long size){
		if(size < 1024L){
			return String.valueOf(size);
		}
		else if(size < 1024L * 1024L){
			return (size / 1024L) + " " + kbytesString;
		}
		else{
			return (size / (1024L * 1024L)) + " " + mbytesString;
		}
	}

	/**
	 * Retrieves the FileSystemModel used to set model data for this
	 * UI implementation.
	 * @return filesystemModel - TableDirectoryModel for this UI.
	 */
	protected TableDirectoryModel getFileSystemModel() {
		return filesystemModel;
	}

	protected JScrollPane getUIScroller(){
		return scroller;
	}

	protected JComponent getUIGlass(){
		return glass;
	}

	/**
	 * Sorts the rows by the column that the pane last sorted by (see
	 * <code>sortByColumn</code>), folders before files.  The rows are
	 * rewritten in place with <code>replaceRow</code> and the selected files
	 * stay selected.
	 */
	public void sortRows(){
		int[] info = directoryPane.getLastSortedColumnInfo();
		if(info == null || info.length < 2 || info[0] < 0
			|| info[0] >= filesystemModel.getColumnCount()){
			return;
		}
		Vector rows = filesystemModel.getAllRows();
		int count = (rows == null) ? 0 : rows.size();
		if(count < 2){
			return;
		}
		Object[][] all = new Object[count][];
		boolean[] folder = new boolean[count];
		Integer[] order = new Integer[count];
		for(int i = 0; i < count; i++){
			all[i] = (Object[])rows.elementAt(i);
			folder[i] = directoryPane.isTraversable((File)all[i][0]);
			order[i] = Integer.valueOf(i);
		}
		Arrays.sort(order, new RowComparator(filesystemModel, all, folder, info[0], info[1] == 1));

		// Only moved rows are written back, so a sorted table stays as it is.
		File[] selected = directoryPane.getSelectedFiles();
		File leadFile = directoryPane.getSelectedFile();
		boolean moved = false;
		directoryPane.setSorting(true);
		for(int i = 0; i < count; i++){
			int from = order[i].intValue();
			if(from != i){
				filesystemModel.replaceRow(all[from], i);
				moved = true;
			}
		}
		directoryPane.setSorting(false);
		if(moved && selected.length > 0){
			// The anchor comes first and the lead, which may be the anchor too, last; the selection
			// is not cleared, so undoClearSelection still restores what a new table cleared.
			ListSelectionModel sm = table.getSelectionModel();
			sm.setValueIsAdjusting(true);
			sm.removeSelectionInterval(sm.getMinSelectionIndex(), sm.getMaxSelectionIndex());
			int anchor = -1;
			int lead = -1;
			for(int i = 0; i < selected.length; i++){
				lead = filesystemModel.getRowIndexOfFile(selected[i]);
				if(lead >= 0){
					sm.addSelectionInterval(lead, lead);
					if(anchor == -1){
						anchor = lead;
					}
				}
			}
			if(leadFile != null){
				lead = filesystemModel.getRowIndexOfFile(leadFile);
				sm.addSelectionInterval(lead, lead);
			}
			if(anchor >= 0){
				sm.setAnchorSelectionIndex(anchor);
			}
			sm.setValueIsAdjusting(false);
			if(lead >= 0){
				directoryPane.scrollRowToVisible(lead);
			}
		}
		table.repaint();
	}

	/**
	 * Sorts the rows by the given model column: ascending, or descending when
	 * the rows were last sorted ascending by that column.  The sort is
	 * recorded in the pane as <code>{column, 1}</code> for ascending and
	 * <code>{column, 0}</code> for descending, and is applied again after each
	 * load; the model keeps the sorted rows for a new UI.
	 */
	public void sortByColumn(int column){
		if(table.isEditing()){
			table.getCellEditor().cancelCellEditing();
		}
		int[] info = directoryPane.getLastSortedColumnInfo();
		boolean ascending = !(info != null && info.length > 1 && info[0] == column && info[1] == 1);
		directoryPane.setLastSortedColumnInfo(new int[] { column, ascending ? 1 : 0 });
		sortRows();
	}

	/**
	 * Enables or disables the ability to change the ui into the 'grayout' state.
	 * Grayout state will reflect the ability to show whether or not this DirectoryPane
	 * is 'active' in the user interface.
	 * @param b - Ability to use grayout
	 */
	protected void setGrayoutEnabled(boolean b){
		if(b == isGrayoutEnabled()){
			return;
		}
		//Remove the components, then rebuild them around the same table.
		directoryPane.setLayout(null);
		directoryPane.removeAll();
		overlayLayout = null;
		glass = null;
		scroller = null;
		if(isActivePaneListener != null){
			directoryPane.removePropertyChangeListener(isActivePaneListener);
			isActivePaneListener = null;
		}
		scroller = createScroller();
		if(!b){
			directoryPane.setLayout(new BorderLayout());
			directoryPane.add(scroller, BorderLayout.CENTER);
		}
		else{
			overlayLayout = new OverlayLayout(directoryPane);
			directoryPane.setLayout(overlayLayout);
			glass = createGlassPaneFor(scroller);
			glass.setVisible(!directoryPane.isActivePane());
			//Listen for active pane changes to show or hide the glass.
			isActivePaneListener = createIsActivePaneListener();
			directoryPane.addPropertyChangeListener(isActivePaneListener);
			directoryPane.add(glass);
			directoryPane.add(scroller);
		}
		directoryPane.validate();
		isGrayoutEnabled = b;
	}

	protected void setPaneBackground(Color c){
		paneBackground = c;
	}

	// sets the pane active background color to the specified value
	protected void setPaneActiveBackground(Color c){
		paneActiveBackground = c;
	}

	protected void setPaneNotActiveBackground(Color c){
		paneNotActiveBackground = c;
	}

	protected void setPaneForeground(Color c){
		paneForeground = c;
	}

	protected void setPaneSelectionForeground(Color c){
		paneSelectionForeground = c;
	}

	protected void setPaneSelectionBackground(Color c){
		paneSelectionBackground = c;
	}

	protected void setPaneFont(Font f){
		paneFont = f;
	}

	protected JScrollPane createScroller(){
		JScrollPane s = new JScrollPane(table);
		s.setColumnHeaderView(table.getTableHeader());
		//Paint the Scroller with the pane background color.
		s.setBackground(getPaneBackground());
		s.getViewport().setBackground(getPaneBackground());
		return s;
	}

	protected JTable createUITable(){
		return new CustomTable(this, directoryPane, filesystemModel);
	}

	protected MouseListener createUITableMouseListener(){
		return new UITableMouseListener(this);
	}

	protected MouseListener createHeaderMouseListener(){
		return new HeaderMouseListener(this);
	}

	protected FocusListener createUITableFocusListener(){
		return new UITableFocusListener(this);
	}

	protected LoadingListener createLoadingListener(){
		return new TableLoadingListener();
	}

	protected PropertyChangeListener createColumnWidthWatcher(){
		return new ColumnWidthWatcher();
	}

	protected PropertyChangeListener createIsActivePaneListener(){
		return new IsActivePaneListener();
	}

	protected TableCellRenderer createTableCellRenderer(){
		return new PaneTableCellRenderer(this);
	}

	protected TableCellEditor createTableCellEditor(){
		JTextField editorfield = new CellEditorTextField(directoryPane);
		CellEditorContainer container = new CellEditorContainer(
			new FileNameCellEditor(directoryPane, editorfield), (Component)renderer);
		// When the field is taken away, focus would pass on to the next component, which may be
		// another pane that then becomes the active one; within its own focus cycle it stays,
		// and the table takes it back.
		container.setFocusCycleRoot(true);
		return container;
	}

	/**
	 * Sets the desktop cursor to the 'wait' cursor (the hour glass).
	 */
	public void setWaitCursor(){
		Window w = SwingUtilities.windowForComponent(directoryPane);
		if (w != null){
			w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	/**
	 * Restores the desktop cursor to the 'default' cursor.
	 */
	public void setDefaultCursor(){
		Window w = SwingUtilities.windowForComponent(directoryPane);
		if (w != null){
			w.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Orders row indices: folders before files, then by the values in one
	 * column as the model compares them.
	 */
	protected static class RowComparator implements Comparator{

		private final TableDirectoryModel model;
		private final Object[][] rows;
		private final boolean[] folder;
		private final int column;
		private final boolean ascending;

		public RowComparator(TableDirectoryModel model, Object[][] rows, boolean[] folder,
							 int column, boolean ascending){
			this.model = model;
			this.rows = rows;
			this.folder = folder;
			this.column = column;
			this.ascending = ascending;
		}

		public int compare(Object o1, Object o2){
			int i1 = ((Integer)o1).intValue();
			int i2 = ((Integer)o2).intValue();
			if(folder[i1] != folder[i2]){
				return folder[i1] ? -1 : 1;
			}
			int result = model.compareRowsByColumn(rows[i1], rows[i2], column);
			return ascending ? result : -result;
		}
	}

	protected static class UITableMouseListener extends MouseAdapter{

		private final BasicTableDirectoryPaneUI ui;

		protected UITableMouseListener(BasicTableDirectoryPaneUI ui){
			this.ui = ui;
		}

		@Override
		public void mouseClicked(MouseEvent e){
			JTable t = ui.getUITable();
			int row = t.rowAtPoint(e.getPoint());
			if(row != -1){
				//Handle the double click event, ignoring the right button
				if (!SwingUtilities.isRightMouseButton(e)
					&& e.getClickCount() == 2) {
						ui.getDirectoryPane().performDoubleClick();
				}
			}
			else{
				//Make sure our editor is not editing if we click on another
				//area of the UITable.
				if(t.isEditing()){
					t.getCellEditor().cancelCellEditing();
				}
			}
		}

		/**
		 * The popup trigger can come on press or on release depending on the platform, so both
		 * handlers check for it.
		 */
		@Override
		public void mouseReleased(MouseEvent e){
			showPopup(e);
		}

		@Override
		public void mousePressed(MouseEvent e){
			showPopup(e);
		}

		private void showPopup(MouseEvent e){
			if(e.isPopupTrigger() && ui.getDirectoryPane().hasPopupMenu()){
				JPopupMenu popup = ui.getDirectoryPane().getPopupMenu();
				MouseEvent popevent = SwingUtilities.convertMouseEvent(ui.getUITable(),
																			e, popup.getInvoker());
				popup.show(popup.getInvoker(), popevent.getX(), popevent.getY());
			}
		}
	}

	/**
	 * Sorts the rows by the column whose header is clicked.
	 */
	protected static class HeaderMouseListener extends MouseAdapter{

		private final BasicTableDirectoryPaneUI ui;

		protected HeaderMouseListener(BasicTableDirectoryPaneUI ui){
			this.ui = ui;
		}

		@Override
		public void mouseClicked(MouseEvent e){
			if(!SwingUtilities.isLeftMouseButton(e)){
				return;
			}
			JTableHeader h = (JTableHeader)e.getSource();
			int viewColumn = h.columnAtPoint(e.getPoint());
			if(viewColumn != -1){
				ui.sortByColumn(h.getColumnModel().getColumn(viewColumn).getModelIndex());
			}
		}
	}

	protected static class UITableFocusListener extends FocusAdapter{

		private final BasicTableDirectoryPaneUI ui;

		protected UITableFocusListener(BasicTableDirectoryPaneUI ui){
			this.ui = ui;
		}

		@Override
		public void focusGained(FocusEvent ignored){
			// When the table gains focus, this pane becomes the active one, and that fires
			// isActivePane to drop the grayout.
			if(!ui.getDirectoryPane().isActivePane()){
				ui.getDirectoryPane().setActivePane(true);
			}
		}
	}

	protected class TableLoadingListener implements LoadingListener{

		public void loadingChanged(LoadingEvent e){
			TableDirectoryPane pane = getDirectoryPane();
			JTable t = getUITable();
			if(pane == null){
				return;
			}
			int eventType = e.getType();
			// event type 0: loading started
			if(eventType == 0){
				setWaitCursor();
				pane.setLoading(true);
				// The model has dropped the old rows, so no edit of one may stay.
				if(t.isEditing()){
					t.getCellEditor().cancelCellEditing();
				}
			}
			// event type 1: loading finished
			else if(eventType == 1){
				//The new rows take the last sort.
				sortRows();
				t.revalidate();
				t.repaint();
				pane.setLoading(false);
				setDefaultCursor();
			}
		}
	}

	/**
	 * Hands the widths that the user gives the columns, by dragging their
	 * edges in the header, to the pane's column width listener.
	 */
	protected class ColumnWidthWatcher implements PropertyChangeListener{

		public void propertyChange(PropertyChangeEvent e){
			if(!"width".equals(e.getPropertyName())){
				return;
			}
			TableDirectoryPane pane = getDirectoryPane();
			PropertyChangeListener l = (pane == null) ? null : pane.getColumnWidthListener();
			JTableHeader h = (table == null) ? null : table.getTableHeader();
			// Only widths set while the user drags an edge are reported, not those of layouts.
			if(l != null && h != null && h.getResizingColumn() != null){
				l.propertyChange(new PropertyChangeEvent(e.getSource(), COLUMN_WIDTH_PROPERTY,
														 e.getOldValue(), e.getNewValue()));
			}
		}
	}

	protected class IsActivePaneListener implements PropertyChangeListener{

		public void propertyChange(PropertyChangeEvent e){
			JTable t = getUITable();
			Object newvalue = e.getNewValue();
			String name = e.getPropertyName();
			//Is this pane the one with focus?
			if (name == "isActivePane"){
				boolean active = ((Boolean)newvalue).booleanValue();
				Color bg;
				if(active){
					//Hide the glass if grayout is in use.
					JComponent g = getUIGlass();
					if(g != null){
						g.setVisible(false);
					}
					bg = getDirectoryPane().getBackground();
					setPaneActiveBackground(bg);
				}
				else{
					// An edit in progress is cancelled when the pane stops being active, so no
					// editor stays open under the glass.
					if(t.isEditing()){
						t.getCellEditor().cancelCellEditing();
					}
					//Show the glass if grayout is in use.
					JComponent g = getUIGlass();
					if(g != null){
						g.setVisible(true);
					}
					bg = getDirectoryPane().getNotActiveBackground();
					setPaneNotActiveBackground(bg);
				}
				setPaneBackground(bg);
				//Set the background color for this table and the viewport
				getUIScroller().setBackground(bg);
				getUIScroller().getViewport().setBackground(bg);
				t.setBackground(bg);
				t.repaint();
				if(active){
					//Set the focus requester.
					t.requestFocus();
				}
			}
		}
	}

	/**
	 * Renders the cells of the UITable: the file column with the pane's icon
	 * and name for the file, the size column empty for folders and in bytes,
	 * kilobytes or megabytes for files, the type column with the type
	 * description, the date column with date and time and the Boolean column
	 * as a check box.  Other values show as text.  The columns of a class
	 * that the pane has a custom renderer for are drawn by that renderer.
	 */
	protected static class PaneTableCellRenderer extends JLabel
												 implements TableCellRenderer{

		//The directory pane being rendered.
		private final TableDirectoryPane pane;

		//Determines if this component is selected.
		private boolean selected;

		//Determines whether the cell has focus.
		private boolean hasFocus;

		//Determines whether this is a cell of the file column.
		private boolean fileCell;

		private Color bColor;

		private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
																			 DateFormat.SHORT);

		//Pointer to parent class.
		private final BasicTableDirectoryPaneUI ui;

		/**
		 * Instantiates the renderer for the UITable of the given UI.
		 */
		public PaneTableCellRenderer(BasicTableDirectoryPaneUI ui){
			this.ui = ui;
			pane = ui.getDirectoryPane();
			setOpaque(false);
			// The cells have no spacing between them, so the texts keep this gap.
			setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 4));
		}

		/**
		 * Returns a <i>Component</i> to use for rendering this cell.
		 * @param table The UITable holding the cell.
		 * @param value  The  value of the cell to be rendered.
		 * @param selected  Boolean indication of if the cell is selected.
		 * @param hasFocus  Boolean indication of if the cell has the focus.
		 * @param row  The row of the cell.
		 * @param column  The column of the cell.
		 * @return 	Component that fits this renderer's state.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
													   boolean hasFocus, int row, int column){
			Class columnClass = table.getModel().getColumnClass(table.convertColumnIndexToModel(column));
			TableCellRenderer custom = pane.getCustomRenderer(columnClass);
			if(custom != null){
				return custom.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
			}
			if(columnClass == Boolean.class){
				return table.getDefaultRenderer(Boolean.class)
					.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
			}
			this.selected = selected;
			this.hasFocus = hasFocus;
			fileCell = false;
			setFont(ui.getPaneFont());
			setHorizontalAlignment(JLabel.LEFT);
			setIcon(null);
			String text;
			if(value instanceof File){
				File f = (File)value;
				text = pane.getName(f);
				setIcon(pane.getTypeIcon(f));
				fileCell = true;
			}
			else if(value instanceof Long){
				//The size column: empty for folders.
				File f = pane.getFileAtRow(row);
				text = (f == null || pane.isTraversable(f))
					? "" : ui.formatSize(((Long)value).longValue());
				setHorizontalAlignment(JLabel.RIGHT);
			}
			else if(value instanceof FileType){
				text = ((FileType)value).getFileTypeDescription();
			}
			else if(value instanceof Date){
				text = dateFormat.format((Date)value);
			}
			else{
				text = (value == null) ? "" : value.toString();
			}
			setText(text);
			setLabelColors();
			return this;
		}

		private void setLabelColors(){
			boolean painted = selected;
			if (pane.isPaintSelectionOnlyWhenActive() && !pane.isActivePane()){
				painted = false;
			}
			if (painted){
				setForeground(ui.getPaneSelectionForeground());
				bColor = ui.getPaneSelectionBackground();
			}
			else{
				setForeground(ui.getPaneForeground());
				bColor = ui.getPaneBackground();
			}
		}

		/**
		 * The paint method was overridden so any extra painting ( drawing
		 * the borders ) can occur in a simple and
		 * efficient manner.
		 */
		@Override
		public void paint(Graphics g) {
			if (bColor != null){
				g.setColor(bColor);
				Icon currentI = getIcon();
				if (fileCell && currentI != null && getText() != null){
					// In the file column only the name is filled, not the icon.
					int offset = getInsets().left + (currentI.getIconWidth() + getIconTextGap()) - 2;
					g.fillRect(offset, 0, getWidth() - offset, getHeight());
				}
				else{
					g.fillRect(0, 0, getWidth(), getHeight());
				}
			}

			if (hasFocus && selected){
				g.setColor(ui.getPaneSelectionBorder());
				g.drawRect(0, 0, getWidth()-1, getHeight()-1);
			}

			super.paint(g);
		}
	}

	/**
	 * The JTable of the pane.  Its columns are built by the UI; clicks never
	 * start the editor.
	 */
	protected static class CustomTable extends JTable{

		private TableDirectoryPane pane;
		private final BasicTableDirectoryPaneUI ui;

		public CustomTable(BasicTableDirectoryPaneUI ui, TableDirectoryPane pane, TableDirectoryModel model){
			// The pane's selection model is used as is; the columns are not built from the model
			// until the UI asks for them.
			super(model, pane.createTableColumnModel(), pane.getSelectionModel());
			this.ui = ui;
			this.pane = pane;
		}

		/**
		 * Builds the columns through the UI, also when the model's columns change.
		 */
		@Override
		public void createDefaultColumnsFromModel(){
			if(ui != null){
				ui.createColumns();
			}
		}

		@Override
		public boolean editCellAt(int row, int column, EventObject e){
			boolean editing = super.editCellAt(row, column, e);
			if(editing){
				Component c = getEditorComponent();
				if(c != null){
					c.requestFocus();
				}
			}
			return editing;
		}

		@Override
		public String getUIClassID(){
			return CustomTable_uiClassID;
		}

		@Override
		public void updateUI(){
			super.updateUI();
			//Restore the old row height
			if(pane != null){
				this.setRowHeight(pane.getRowHeight());
			}
			else{
				// Only while the superclass constructor runs.
				this.setRowHeight(18);
			}
		}
	}
}
