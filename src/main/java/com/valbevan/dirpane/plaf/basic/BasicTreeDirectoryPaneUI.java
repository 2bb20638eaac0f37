package com.valbevan.dirpane.plaf.basic;

import com.valbevan.dirpane.CellEditorTextField;
import com.valbevan.dirpane.DefaultFileView;
import com.valbevan.dirpane.FileNode;
import com.valbevan.dirpane.FocusDispatcher;
import com.valbevan.dirpane.TreeDirectoryPane;
import com.valbevan.dirpane.TreeDirectoryPaneCellEditor;
import com.valbevan.dirpane.TreeFileSystemModel;
import com.valbevan.dirpane.event.LoadingEvent;
import com.valbevan.dirpane.event.LoadingListener;
import com.valbevan.dirpane.event.TreeEventDelayer;
import com.valbevan.dirpane.event.TreeLoadingEvent;
import com.valbevan.dirpane.plaf.DirectoryPaneUI;
import com.valbevan.dirpane.plaf.TreeDirectoryPaneUI;

import java.awt.AWTEvent;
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
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The 'basic' (default) UI delegate for a TreeDirectoryPane.  Implements all of
 * the necessary functionality to provide the user navigational
 * capabilities through the use of a JTree.<p>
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
 * <dd> sets the background color used to fill in the UITree.</dd>
 * <dt> fontChanged </dt>
 * <dd> sets the font used to paint the text.</dd>
 * <dt> rowHeightChanged </dt>
 * <dd> sets the amount of space rendered per row.</dd>
 * <dt> largeModelChanged </dt>
 * <dd> sets the optimization flag for the UITree.</dd>
 * <dt> rootVisibleChanged </dt>
 * <dd> sets/unsets the root folder as being visible on the tree.</dd>
 * <dt> queueAWTEventsChanged </dt>
 * <dd> sets/unsets the user interface to queue AWT Events during
 *		file loading.</dd>
 * <dt> selectionModeChanged </dt>
 * <dd> sets the FileNode selection mode of the tree.</dd>
 * <dt> selectionModelChanged </dt>
 * <dd> sets the UITree selection model.</dd>
 * <dt> isEditable </dt>
 * <dd> sets/unsets nodes as editable upon user request.</dd>
 * <dt> canGrayoutPane </dt>
 * <dd> sets/unsets the user interface as being able to 'grayout' when not
 *		the active pane.</dd>
 * <dt> isBusy </dt>
 * <dd> sets the property for the reflection of a busy DirectoryPane.</dd>
 * </dl>
 * @see com.valbevan.dirpane.TreeDirectoryPane
 * @see com.valbevan.dirpane.plaf.DirectoryPaneUI
 */
public class BasicTreeDirectoryPaneUI extends TreeDirectoryPaneUI
									  implements PropertyChangeListener{
	
	private static final String CustomTree_uiClassID = "PaneTreeUI";
	
	//References to attributes that need to be repeatedly accessed
	//===========================================================
	//The JScrollPane that provides a ViewPort for the UITree.
	private JScrollPane scroller = null;
	//The tree cell renderer.
	private TreeCellRenderer renderer = null;

	// The TreeCellEditor
	private TreeCellEditor editor = null;
	
	//The OverlayLayout.
	private OverlayLayout overlayLayout = null;	
	//The glass pane used for the grayout effect.
	private JComponent glass = null;	
	//The FileSystemModel that we will set as the model to our JTree.
	private TreeFileSystemModel filesystemModel = null;
	
	//Reference to the MouseListener that will be added to the UITree
	private MouseListener treeMouseListener = null;
	//References to the FocusListener that will be added to the UITree
	private FocusListener treeFocusListener = null;	
	//The LoadingListener for changes in the loading mechanism.
	private LoadingListener treeLoadingListener = null;	
	//References to a PropertyChangeListener that will determine when the
	//DirectoryPane is the active one.
	private PropertyChangeListener isActivePaneListener = null;
	//FocusDispatcher for pane focus management
	private FocusDispatcher focusDispatcher = null;
	//Delayer - used for delaying AWTEvents from being processed
	//while the pane is loading.
	private TreeEventDelayer eventDelayer = null;
	
	/**
	 * Creates the UI ('view') component for a specified TreeDirectoryPane.
	 *
	 * @param	c	component to create UI for
	 * @return	The UI object
	 */	
	public static ComponentUI createUI(JComponent c) {
	 	return new BasicTreeDirectoryPaneUI();
	}
	
	/**
	 * Installs the models, icons, tree, keyboard actions, components and
	 * listeners for the given TreeDirectoryPane.
	 *
	 * @see		javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
	 */
	public void installUI(javax.swing.JComponent c) {
		// The pane has to be stored before anything else, because every install step below reads
		// settings from it.
		directoryPane =  (TreeDirectoryPane)c;

		//Install the font for the DirectoryPane
		if(directoryPane.getFont() == null){
			//Use a smaller version of the tree font
			paneFont = DirectoryPaneUI.makeFontSmaller(UIManager.getFont("Tree.font"));
		}
		else{
			paneFont = directoryPane.getFont();
		}
		//Determine if we should be using grayouts for this UI
		isGrayoutEnabled = directoryPane.isGrayoutEnabled();
		//Grab the default file view and setup the icons.
		DefaultFileView defaultFileView = directoryPane.getDefaultFileView();
		
		// The superclass installs before the models and the tree, so its setup is done before
		// configureTree and the listeners depend on it.
		super.installUI(c);
		//Install the models for this ui
		installModels();
		//GrabDefaults File Icons that we will need for reference.		
		installDefaultIcons(defaultFileView);		
		//Get the UITree, set default values for properties related to the 'view'.
		configureTree();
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
	public void uninstallUI(javax.swing.JComponent c) {
		// Only the pane that this instance installed on can be uninstalled, because all of its
		// state refers to that one pane.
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
		filesystemModel = (TreeFileSystemModel)directoryPane.getModel();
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
	 * Method that enables the UITree of the DirectoryPane and classifies
	 * all properties for it.
	 */
	protected void configureTree(){
		//Get the UITree.
		tree = createUITree();
		//Paint the UITree with the pane background color.
		tree.setBackground(getPaneBackground());
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.setScrollsOnExpand(true);
		tree.setLargeModel(directoryPane.isLargeModel());
		tree.setEditable(directoryPane.isEditable());
		tree.setRootVisible(directoryPane.isRootVisible());
		tree.setShowsRootHandles(true);
		tree.setRowHeight(directoryPane.getRowHeight());
		tree.getSelectionModel().setSelectionMode
			(directoryPane.getSelectionMode());
			// Backspace is bound on the tree itself with WHEN_FOCUSED, so it triggers "go up" only
			// while the tree holds focus.
			tree.registerKeyboardAction(directoryPane.getGoUpAction(), 
									KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
									JComponent.WHEN_FOCUSED);
		
		//Grab the custom FileNode renderer if exists in this PaneUI
		renderer = directoryPane.getCustomRenderer();
		// A custom renderer from the pane takes precedence over the default one. The editor below
		// is built from whichever renderer is chosen, so this has to run first.
		if(renderer != null){
			tree.setCellRenderer(renderer);
		}
		else{
			//Else, create the default file system cell renderer
			renderer = createTreeCellRenderer();
			tree.setCellRenderer(renderer);
		}

		// Create the cell editor
		editor = createTreeCellEditor();
		// createTreeCellEditor reads both tree and renderer, so it has to be called after both of
		// them are assigned.
		tree.setCellEditor(editor);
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
		//Create the JScrollPane to handle the tree
		scroller = new JScrollPane(tree);
		//Paint the Scroller with the directory pane background color.
		scroller.setBackground(directoryPane.getBackground());
		//Add the scrollerpane and viewport to the directory pane
		if(!directoryPane.isGrayoutEnabled()){			
			// Without grayout, a BorderLayout gives the scroller the whole pane.
			directoryPane.setLayout(new BorderLayout());
			directoryPane.add(scroller, BorderLayout.CENTER);
		}
		else{
			//Set the OverLayout, required for the use of the glass pane.
			overlayLayout = new OverlayLayout(directoryPane);
			// OverlayLayout stacks the children on top of one another, so the glass can cover the
			// scroller.
			directoryPane.setLayout(overlayLayout);

			//Create the glass to get the 'pop' effect.
			glass = createGlassPaneFor(scroller);
			//we only need to paint the glass when we are NOT the active pane,
			//and then only when grayout is NOT disabled
			if(directoryPane.isActivePane()){
				//We are the active pane
				glass.setVisible(false);
			}
			else{
				//We are NOT the active pane
				glass.setVisible(true);
			}			
			//Add the glass pane and scroller pane in that order.
			directoryPane.add(glass);
			// The glass is added first so it sits above the scroller in painting order and covers
			// it while the pane is not active.
			directoryPane.add(scroller);	
		}
	}
	
	/**
	 * Attaches standard listeners to the components of the DirectoryPane UI.
	 */
	protected void installListeners() {
		//Add the PropertyChangeListener to the directory pane for this pane.
		directoryPane.addPropertyChangeListener(this);
		// The active-pane listener is needed only when the glass exists; uninstallListeners relies
		// on it being null otherwise.
		if(directoryPane.isGrayoutEnabled()){
			//Add a listener to the directory pane for determining the active pane
			//when grayout is NOT disabled.
			isActivePaneListener = createIsActivePaneListener();
			directoryPane.addPropertyChangeListener(isActivePaneListener);
		}

		//Topmost focus dispatcher for pane focus management
		focusDispatcher = new FocusDispatcher(directoryPane, tree);
		directoryPane.addPropertyChangeListener(focusDispatcher);
		
		//Add the mouse listener for right-click popups and double-click actions.
		treeMouseListener = createUITreeMouseListener();
		tree.addMouseListener(treeMouseListener);
		//Add the focus listener that makes this pane active when the tree gains focus.
		treeFocusListener = createUITreeFocusListener();
		tree.addFocusListener(treeFocusListener);
		//Attach the TreeLoadingListener
		treeLoadingListener = createLoadingListener();
		// The loading listener drives the wait cursor and the pane's loading and updating flags,
		// so queued events and the cursor depend on it being attached.
		filesystemModel.addLoadingListener(treeLoadingListener);
		
		//Set all custom listeners
		Vector expansionListeners = directoryPane.getTreeExpansionListeners();
		// Listeners that were collected on the pane before the tree existed are copied onto the
		// new tree here.
		if (expansionListeners != null){
			for (int i = 0; i < expansionListeners.size(); i++){
				tree.addTreeExpansionListener((TreeExpansionListener)expansionListeners.elementAt(i));
			}	
		}
		
		Vector willExpandListeners = directoryPane.getTreeWillExpandListeners();
		if (willExpandListeners != null){
			for (int i = 0; i < willExpandListeners.size(); i++){
				tree.addTreeWillExpandListener((TreeWillExpandListener)willExpandListeners.elementAt(i));
			}	
		}

		Vector selectionListeners = directoryPane.getTreeSelectionListeners();
		if (selectionListeners != null){
			for (int i = 0; i < selectionListeners.size(); i++){
				tree.addTreeSelectionListener((TreeSelectionListener)selectionListeners.elementAt(i));
			}	
		}
	}

	/**
	 * Uninstalls the models used for this implementation.
	 */
	protected void uninstallModels(){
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
		//Remove the tree MouseListener
		tree.removeMouseListener(treeMouseListener);
		treeMouseListener = null;
		//Remove the TreeFocusListener
		tree.removeFocusListener(treeFocusListener);
		treeFocusListener = null;
		//Remove the TreeLoadingListener
		filesystemModel.removeLoadingListener(treeLoadingListener);
		treeLoadingListener = null;
	}
	
	/**
	 * Uninstalls components that this UI has added.
	 */
	protected void uninstallComponents(){
		//Remove the glass if we have it...
		if(glass != null){
			directoryPane.remove(glass);
		}
		//Remove all components from the panel, then reset the layout
		directoryPane.removeAll();
		directoryPane.setLayout(null);
		// Once the pane reference is null, this instance can only be used again after installUI
		// runs.
		directoryPane = null;
		overlayLayout = null;
		//Finally, remove and nullify the tree and scroller
		tree.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));		
		tree = null;
		scroller = null;
		glass = null;
		renderer = null;
		editor = null;
		paneFont = null;
		// The delayer is created lazily and only when queuing is on, so it can be null at this
		// point.
		if (eventDelayer != null){
			eventDelayer.kill();
			eventDelayer = null;
		}
	}
	
	/**
	 * Handles property changes of the directory pane and applies them
	 * to the UITree and this UI.
	 * @param e - PropertyChangeEvent holding the property change
	 */
	public void propertyChange(PropertyChangeEvent e) {
		Object newvalue = e.getNewValue();
		String name = e.getPropertyName();
		
		// Is the selectionForeground changing?
		if (name == "selectionForegroundChangedProperty"){
			Color sfg = (Color)newvalue;
			if (sfg == null){
				//We need to grab the UIDefaults
				setPaneSelectionForeground
					(UIManager.getColor("Tree.selectionForeground"));
			}
			else{
				setPaneSelectionForeground(sfg);
			}
			tree.repaint();
		}

		// Is the selectionBackground changing?
		else if (name == "selectionBackgroundChanged"){
			Color sbg = (Color)newvalue;
			if(sbg == null){
				//We need to grab the UIDefaults
				setPaneSelectionBackground
					(UIManager.getColor("Tree.selectionBackground"));
			}
			else{
				setPaneSelectionBackground(sbg);
			}
			tree.repaint();
		}

		// Is the foreground changing?
		else if (name == "foregroundChanged"){
			Color fg = (Color)newvalue;
			
			if(fg == null){
				//We need to grab the UIDefaults
				setPaneForeground(UIManager.getColor("Tree.foreground"));
			}
			else{
				//We will use the color passed in as a parameter
				setPaneForeground(fg);
			}
			tree.repaint();
		}

		// Is the backgroundChanging?
		else if (name == "backgroundChanged"){
			Color bg = (Color)newvalue;
			// A null color falls back to the look-and-feel default. The active background is
			// updated together with the pane background so the two stay in step.
			if(bg == null){
				//We need to grab the UIDefaults
				setPaneBackground(UIManager.getColor("Tree.background"));
				//Set the PaneActiveBackground
				setPaneActiveBackground(UIManager.getColor("Tree.background"));
			}
			else{
				setPaneBackground(bg);
				//Set the PaneActiveBackground
				setPaneActiveBackground(bg);
			}
			//Set the background color for this tree and the viewport
			scroller.setBackground(getPaneBackground());
			tree.setBackground(getPaneBackground());
		}

		// Is the font changing?
		else if (name == "fontChanged"){
			Font f = (Font)newvalue;
			if(f == null){
				setPaneFont(DirectoryPaneUI.makeFontSmaller(UIManager.getFont("Tree.font")));
			}
			else{
				setPaneFont(f);
			}
		}

		// Is the rowheight changing?
		else if (name == "rowHeightChanged"){
			// These casts assume the new value is never null; a null Boolean or Integer here would
			// throw NullPointerException.
			int h = ((Integer)newvalue).intValue();
			tree.setRowHeight(h);
		}

		// Is the large model changing?
		else if (name == "largeModelChanged"){
			boolean b = ((Boolean)newvalue).booleanValue();
			tree.setLargeModel(b);
		}

		// Is the root visible changing?
		else if (name == "rootVisibleChanged"){
			boolean b = ((Boolean)newvalue).booleanValue();
			tree.setRootVisible(b);
		}

		// Is the queuing of AWTEvents changing?
		else if (name == "queueAWTEventsChanged"){
			boolean b = ((Boolean)newvalue).booleanValue();
			// Turning queuing off drops any existing delayer. Turning it on creates nothing here;
			// the tree makes one on its next input event.
			if(!b){
				//we don't need this guy if stop queuing
				if(eventDelayer != null){
					eventDelayer.kill();
					eventDelayer = null;
				}
			}
		}

		// Is the selection mode changing?
		else if (name == "selectionModeChanged"){
			int mode = ((Integer)newvalue).intValue();
			tree.getSelectionModel().setSelectionMode(mode);
		}
		
		// Is the selection model changing?
		else if (name == "selectionModelChanged"){
			TreeSelectionModel model = (TreeSelectionModel)newvalue;
			tree.setSelectionModel(model);				
		}

		// Is the editable property changing?
		else if (name == "isEditable"){
			boolean b = ((Boolean)newvalue).booleanValue();
			tree.setEditable(b);
		}

		//Has the user introduced  'grayout' for this pane?
		else if (name == "canGrayoutPane"){
			//Check if we should grayout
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
	 * Retrieves the FileSystemModel used to set model data for this
	 * UI implementation.
	 * @return filesystemModel - TreeFileSystemModel for this UI.
	 */
	protected TreeFileSystemModel getFileSystemModel() { 
		return filesystemModel; 
	}
	
	protected JScrollPane getUIScroller(){
		return scroller;
	}
	
	protected JComponent getUIGlass(){
		return glass;
	}
	
	/**
	 * Enables or disables the ability to change the ui into the 'grayout' state.
	 * Grayout state will reflect the ability to show whether or not this DirectoryPane
	 * is 'active' in the user interface.
	 * @param b - Ability to use grayout
	 */
	protected void setGrayoutEnabled(boolean b){
		// If the state is not changing, nothing is done, so the components are not torn down and
		// rebuilt for no reason.
		if(b && isGrayoutEnabled()){
			return;
		}
		else if(!b && !isGrayoutEnabled()){
			return;
		}
		else if(!b && isGrayoutEnabled()){
			//Disable that which enables grayout first
			directoryPane.setLayout(null);
			//Release the resource
			overlayLayout = null;
			//Remove all remaining components
			directoryPane.removeAll();
			//Release resources
			glass = null;
			// A new scroller is built around the same tree, so the tree keeps its state and its
			// listeners.
			scroller = null;
			//remove the isActivePaneListener
			if(isActivePaneListener != null){
				directoryPane.removePropertyChangeListener(isActivePaneListener);
				isActivePaneListener = null;
			}
			//Now create the new layout, scroller and rearrange components
			//Create the JScrollPane to handle the tree
			scroller = new JScrollPane(tree);
			//Paint the Scroller with the pane background color.
			scroller.setBackground(paneBackground);
			
			directoryPane.setLayout(new BorderLayout());
			directoryPane.add(scroller, BorderLayout.CENTER);
			// Components were added to an already-showing container, so validate is needed for the
			// new layout to take effect.
			directoryPane.validate();
		}
		else if(b && !isGrayoutEnabled()){
			//Now we don't have anything...
			directoryPane.setLayout(null);
			directoryPane.removeAll();
			//Nullify fields
			glass = null;
			scroller = null;
			
			//Now readd it all...
			overlayLayout = new OverlayLayout(directoryPane);
			directoryPane.setLayout(overlayLayout);
			
			//Create the scroller.
			scroller = new JScrollPane(tree);
			scroller.setBackground(paneBackground);
			glass = createGlassPaneFor(scroller);
			if(directoryPane.isActivePane()){
				//We are the active pane
				glass.setVisible(false);
			}
			else{
				//We are NOT the active pane
				glass.setVisible(true);
			}
			//Listen for active pane changes to show or hide the glass.
			isActivePaneListener = createIsActivePaneListener();
			directoryPane.addPropertyChangeListener(isActivePaneListener);
			//Add the components to the directory pane.
			directoryPane.add(glass);
			directoryPane.add(scroller);
			directoryPane.validate();			
		}		
		// The flag is updated after the rebuild; the branches above read the old value to pick the
		// right transition.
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
	
	protected JTree createUITree(){
		return new CustomTree(this, directoryPane, filesystemModel);
	}
	
	protected MouseListener createUITreeMouseListener(){
		return new UITreeMouseListener(this);
	}
	
	protected FocusListener createUITreeFocusListener(){
		return new UITreeFocusListener(this);
	}

	protected LoadingListener createLoadingListener(){
		return new TreeLoadingListener();
	}
	
	protected PropertyChangeListener createIsActivePaneListener(){
		return new IsActivePaneListener();
	}
	
	protected TreeCellRenderer createTreeCellRenderer(){
		return new PaneTreeCellRenderer(this);
	}

	protected TreeCellEditor createTreeCellEditor(){
		JTextField editorfield = new CellEditorTextField(directoryPane);
		return new TreeDirectoryPaneCellEditor(tree, editorfield, (Component)renderer);
	}
	
	/**
	 * Restores the expansion and selection state of the UITree from the
	 * pane's caches, later on the event dispatch thread.
	 */
	public void restoreUIView(){
		if(tree != null){
			// Restoration is deferred to the event dispatch thread so it runs after the current
			// model change has been processed.
			SwingUtilities.invokeLater(new UIViewRestorer(directoryPane, tree));
		}		
	}
	
	/**
	 * Sets the desktop cursor to the 'wait' cursor (the hour glass).
	 */
	public void setWaitCursor(){
		// Change the cursor on the directory pane.
		Window w = SwingUtilities.windowForComponent(directoryPane);
		if (w != null){
		    w.setCursor(Cursor.getPredefinedCursor(
		                    Cursor.WAIT_CURSOR));
		}
	}
	
	/**
	 * Restores the desktop cursor to the 'default' cursor.
	 */
	public void setDefaultCursor(){
		// Change the cursor on the directory pane.
		Window w = SwingUtilities.windowForComponent(directoryPane);
		if (w != null){
		    w.setCursor(Cursor.getPredefinedCursor(
		                    Cursor.DEFAULT_CURSOR));
		}
	}
	
	class UIViewRestorer implements Runnable{

		private final TreeDirectoryPane pane;
		private final JTree uitree;

		public UIViewRestorer(TreeDirectoryPane pane, JTree uitree){
			this.pane = pane;
			this.uitree = uitree;
		}

		public void run(){
			//expand the FileNodes already existing in the expansion cache
			TreePath[] expCache = pane.getExpansionCache();
			// getExpansionCache is assumed to return a non-null array; only the selection cache is
			// checked for null.
			for (int i = 0; i < expCache.length; i++){
				uitree.expandPath(expCache[i]);
			}
			//get the FileNodes, and paint the selection on the UITree's view
			TreePath[] selCache = pane.getSelectionCache();
			FileNode[] p= { pane.getRoot() };
			TreePath rootPath = new TreePath(p);
			if(selCache != null){
				uitree.setSelectionPaths(selCache);
				//scroll to the bottom most node selected.
				uitree.scrollPathToVisible(selCache[selCache.length-1]);
			}
			else{
				//get the root and paint those on the UITree's view.
				uitree.setSelectionPath(rootPath);
				uitree.scrollPathToVisible(rootPath);
			}
			//released after all view restoration
			pane.setRebuilding(false);
		}
	}
	
	protected static class UITreeMouseListener extends MouseAdapter{
		
		private final BasicTreeDirectoryPaneUI ui;
		
		protected UITreeMouseListener(BasicTreeDirectoryPaneUI ui){
			this.ui = ui;
		}
		
		@Override
		public void mouseClicked(MouseEvent e){
			TreePath selPath = ui.getUITree().getPathForLocation(e.getX(), e.getY());
			// A click on a row can trigger the double-click action; a click on empty space cancels
			// any edit in progress.
			if(selPath != null){
				//Handle the double click event, ignoring the right button
				if (!SwingUtilities.isRightMouseButton(e) 
					&& e.getClickCount() == 2) {
						ui.getDirectoryPane().performDoubleClick();
				}
			}
			else{
				//Make sure our editor is not editing if we click on another
				//area of the UITree.
				if(ui.editor != null){
					ui.editor.cancelCellEditing();
				}
			}
		}

		/**
		 * The popup trigger can come on press or on release depending on the platform, so both
		 * handlers check for it.
		 */
		@Override
		public void mouseReleased(MouseEvent e){
			if(e.isPopupTrigger() && ui.getDirectoryPane().hasPopupMenu()){
				JPopupMenu popup = ui.getDirectoryPane().getPopupMenu();
				// The coordinates are converted to the popup's invoker because the popup is shown
				// relative to the invoker, not the tree.
				MouseEvent popevent = SwingUtilities.convertMouseEvent(ui.getUITree(),
																			e, popup.getInvoker());
				popup.show(popup.getInvoker(), popevent.getX(), popevent.getY());
			}
		}
		
		@Override
		public void mousePressed(MouseEvent e){
			if(e.isPopupTrigger() && ui.getDirectoryPane().hasPopupMenu()){
				JPopupMenu popup = ui.getDirectoryPane().getPopupMenu();
				MouseEvent popevent = SwingUtilities.convertMouseEvent(ui.getUITree(),
																			e, popup.getInvoker());
				popup.show(popup.getInvoker(), popevent.getX(), popevent.getY());
			}
		}
	}

	protected static class UITreeFocusListener extends FocusAdapter{

		private final BasicTreeDirectoryPaneUI ui;

		protected UITreeFocusListener(BasicTreeDirectoryPaneUI ui){
			this.ui = ui;
		}

		@Override
		public void focusGained(FocusEvent ignored){
			// When the tree gains focus, this pane becomes the active one, and that fires
			// isActivePane to drop the grayout.
			if(!ui.getDirectoryPane().isActivePane()){
				ui.getDirectoryPane().setActivePane(true);
			}
		}
	}
	
	protected class TreeLoadingListener implements LoadingListener{

		public void loadingChanged(LoadingEvent evt){
			if(!(evt instanceof TreeLoadingEvent)){
				return;
			}
			else{
				TreeLoadingEvent e = (TreeLoadingEvent)evt;
				int eventType = e.getType();
				TreeDirectoryPane pane = getDirectoryPane();
				JTree t = getUITree();
				// event type 0: loading started
				if(eventType == 0){
					setWaitCursor();
					pane.setLoading(true);
					pane.setUpdating(true);
				}
				// event type 1: loading finished
				else if(eventType == 1){
					int loadType = e.getLoadType();
					TreePath p = e.getPath();
					// Load type 0 selects the path, 1 also expands it, and 2 restores the whole
					// cached view; any other value only releases the flags.
					switch(loadType){
					case 0:
						t.scrollPathToVisible(p);
						t.setSelectionPath(p);
						break;
						
					case 1:
						t.scrollPathToVisible(p);
						t.setSelectionPath(p);
						t.expandPath(p);
						break;
									
					case 2:
						restoreUIView();
						break;
						
					default:
						break;
					}
					//Released the Updating lock
					pane.setUpdating(false);
					pane.setLoading(false);
					setDefaultCursor();
				}
			}
		}
	}
	
	protected class IsActivePaneListener implements PropertyChangeListener{
		
		public void propertyChange(PropertyChangeEvent e){
			JTree t = getUITree();
			Object newvalue = e.getNewValue();
			String name = e.getPropertyName();
			//Is this pane the one with focus?
			if (name == "isActivePane"){
				boolean active = ((Boolean)newvalue).booleanValue();
				if(active){
					//Hide the glass if grayout is in use.
					JComponent g = getUIGlass();
					if(g != null){
						g.setVisible(false);					
					}
					//Set the background/active background color to the
					//directory pane background.
					Color activeBG = getDirectoryPane().getBackground();				
					setPaneActiveBackground(activeBG);
					setPaneBackground(activeBG);
					//Reset the background color for this tree and the viewport
					getUIScroller().setBackground(activeBG);
					//This tree should also follow the same color scheme
					t.setBackground(activeBG);
					t.repaint();
					//Set the focus requester.
					t.requestFocus();
				}
				else{
					// An edit in progress is cancelled when the pane stops being active, so no
					// editor stays open under the glass.
					if(t.isEditing()){
						t.cancelEditing();
					}
					//Show the glass if grayout is in use.
					JComponent g = getUIGlass();
					if(g != null){
						g.setVisible(true);
					}
					
					Color notActiveBG = getDirectoryPane().getNotActiveBackground();				
					setPaneNotActiveBackground(notActiveBG);
					setPaneBackground(notActiveBG);
					//Set the background color for this tree and the viewport
					getUIScroller().setBackground(notActiveBG);
					//This tree should also follow the same color scheme
					t.setBackground(notActiveBG);
					t.repaint();
				}
			}
		}
	}

	protected static class PaneTreeCellRenderer extends JLabel
												implements TreeCellRenderer{
		
		//The directory pane being rendered.
		private final TreeDirectoryPane pane;
		
		//Determines if this component is selected.
		private boolean selected;
		
		//Determines whether Node has focus.
		private boolean hasFocus;
		
		private Color bColor;
		
		//Pointer to parent class.
		private final BasicTreeDirectoryPaneUI ui;
		
		/**
		 * Instantiates the renderer for the UITree of the given UI.
		 */
		public PaneTreeCellRenderer(BasicTreeDirectoryPaneUI ui){
			this.ui = ui;
			pane = ui.getDirectoryPane();
			setOpaque(false);
		}
		
		/**<p>
		 *Returns a <i>Component</i> to use for rendering this cell while rendering
		 *the items in the UITree.
		 *This method sets the <I>Color</I> property of this <I>Component</I> that 
		 *maps directly to the UI properties.
		 * @param tree The UITree with contains the FileNode.
		 * @param value  The  value of the cell to be rendered.
		 * @param selected  Boolean indication of if the cell is selected.
		 * @param expanded  Boolean indication of if the cell is expanded.
		 * @param leaf  Boolean indication of if the cell is a leaf.
		 * @param row  The row of the cell.
		 * @param hasFocus  Boolean indication of if the node is focused by the UITree.
		 * @return 	Component that fits this renderer's state as a FileNode renderer.
		*/
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
										    		  boolean expanded, boolean leaf, int row,
		 												boolean hasFocus){
			//remember the selection state
			this.selected = selected;
			//set the global hasFocus variable
			this.hasFocus = hasFocus;
			//Get the text for the node
			String stringValue = tree.convertValueToText(value, selected, 
			                            				 expanded, leaf, 
			                            				 row, hasFocus);
			FileNode node = (FileNode) value;
			File f = node.getFile();
			//Reset the node string value and the font
			setHorizontalAlignment(JLabel.LEFT);
			setFont(ui.getPaneFont());						
			//Set and allow for the painting of icons...
			setText(stringValue);						 							 															
			Icon icon = pane.getTypeIcon(f);			
			// If no type icon is found, the previous icon stays, because this one label is reused
			// for every row.
			if(icon != null){
				setIcon(icon);
			}
			// Set the color of the selected node text.
			setLabelColors();
			//Return this component with the appropriate Icon
			return this;
		}
		
		private void setLabelColors(){
			
			setBackground(ui.getPaneBackground());
			
			
			if (pane.isPaintSelectionOnlyWhenActive()){
				if (pane.isActivePane() && selected){
					setForeground(ui.getPaneSelectionForeground());
					bColor = ui.getPaneSelectionBackground();	
				}
				else{
					setForeground(ui.getPaneForeground());
					bColor        = ui.getPaneBackground();	
				}				
			}
			else{
				if (selected){
					setForeground(ui.getPaneSelectionForeground());
					bColor = ui.getPaneSelectionBackground();	
				}
				else{
					setForeground(ui.getPaneForeground());
					bColor        = ui.getPaneBackground();
				}				
			}
		}
		
		
		
		/**
		 * The paint method was overridden so any extra painting ( drawing
		 * the borders ) can occur in a simple and
		 * efficient manner.
		 */
		@Override
		public void paint(Graphics g) {
			// bColor is worked out in setLabelColors, which runs for every row before that row is
			// painted.
			if (bColor != null){
				g.setColor(bColor);
				
				// let's just fill in the field with the color
				javax.swing.Icon currentI = getIcon();
				if (currentI != null && getText() != null)
				{
					// we have both an icon and a String
					int offset = (currentI.getIconWidth() + getIconTextGap()) - 2;
					g.fillRect(offset, 0, getWidth()-1 - offset, getHeight() - 1);
				}
				else
				{
					g.fillRect(0, 0, getWidth()-1, getHeight() - 1);
				}			
			}
		
			if (hasFocus){
				g.setColor(ui.getPaneSelectionBorder());
				g.drawRect(0, 0, getWidth()-1, getHeight()-1);
			}

			// let the label's paint method function as well as expected
			super.paint(g);
			
		}	

		/**
		 * Gets this component's preferred size plus 10 added to the width.
		 */
		public Dimension getPreferredSize(){
			Dimension retDimension = super.getPreferredSize();
			
			if (retDimension != null){
				// The extra 10 pixels widen the cell so the text is not clipped by the focus
				// rectangle and fill drawn in paint.
				retDimension = new Dimension(retDimension.width + 10, retDimension.height);
			}
			
			return retDimension;			
		}

	}

	protected static class CustomTree extends JTree{

		private TreeDirectoryPane pane;
		private final BasicTreeDirectoryPaneUI ui;

		public CustomTree(BasicTreeDirectoryPaneUI ui, TreeDirectoryPane pane, TreeFileSystemModel model){
			super(model);
			this.ui = ui;
			// manually fire the model property change
			firePropertyChange("model", null, model);
			// The pane is still null during the superclass constructor, which calls updateUI, so
			// updateUI has to cope with a null pane and fall back to a fixed row height.
			this.pane = pane;
			// Mouse and key events are enabled so that processMouseEvent and processKeyEvent
			// always run and can hold back input while the model is loading.
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			enableEvents(AWTEvent.KEY_EVENT_MASK);
		}

		@Override
		protected void processMouseEvent(MouseEvent e){
			// The delayer is created lazily, on the first mouse or key event after queuing is
			// turned on. Turning queuing off kills it in propertyChange, so a later event can
			// create a new one.
			if(ui.eventDelayer == null && pane.isQueueAWTEvents()){
				ui.eventDelayer = new TreeEventDelayer(this, pane);
			}
			// Events are held back only while the pane is loading and a delayer exists; at all
			// other times they go through the normal JTree handling.
			if(ui.eventDelayer != null && pane.isLoading()){
				ui.eventDelayer.delay(e);
			}
			else{
				super.processMouseEvent(e);
			}
		}

		@Override
		protected void processKeyEvent(KeyEvent e){
			if(ui.eventDelayer == null && pane.isQueueAWTEvents()){
				ui.eventDelayer = new TreeEventDelayer(this, pane);
			}
			if(ui.eventDelayer != null && pane.isLoading()){
				ui.eventDelayer.delay(e);
			}
			else{
				super.processKeyEvent(e);
			}
		}

		public void setModel(TreeFileSystemModel model){
			super.setModel(model);
		}

		@Override
		public boolean isPathEditable(TreePath path){
			Object node = path.getLastPathComponent();
			// The root node can never be renamed in place; every other node can be edited whenever
			// the tree is editable.
			if(node == this.getModel().getRoot()){
				return false;
			}
			else{
				return true;
			}
		}

		@Override
		public String getUIClassID(){
			// This id decides which UI delegate UIManager looks up for the tree, so a delegate
			// must be registered under this key.
			return CustomTree_uiClassID;
		}

		@Override
		public void updateUI(){
			super.updateUI();
			//Restore the old row height
			if(pane != null){
				this.setRowHeight(pane.getRowHeight());
			}
			else{
				// This path is taken only while the superclass constructor is running, before the
				// pane field is set; later look-and-feel changes take the row height from the
				// pane.
				this.setRowHeight(18);
			}
		}
	}
}
