/*
 * Keeps an editable drop-down history of directory paths visited in a DirectoryPane and lets the
 * user jump back to one. The combo box listens to the pane's property changes to record each new
 * directory in its own model, and its action listener hands the selected path back to the pane.
 * setDirectoryPane detaches both listeners from the old pane, starts a fresh history from the new
 * pane's current directory, reattaches them and fires a bound directoryPane change. A file system
 * change on the pane also restarts the history.
 */
package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.FileSystem;
import com.valbevan.dirpane.TreeDirectoryPane;
import com.valbevan.dirpane.TreeFileSystemModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/*
 * PropertyChangeSupport wird automatisch von JComponent 
 * zur Verfu"gung gestellt !
 */

/**
 * Editable combo box holding the history of directories visited in a DirectoryPane.
 */
public class DirectoryHistoryComboBox extends JComboBox {

	static final long serialVersionUID = 4312738667148042598L;

	// Property names
	public final static String DIRECTORYPANE_PROPERTY = "directoryPane";

	// instance members
	DirectoryPane pane;
	DirectoryHistoryComboBoxModel model;
	ComboActionListener comboActionListener = new ComboActionListener();
	DirectoryChangedListener directoryChangedListener = new DirectoryChangedListener();

	/**
	 * Constructur
	 */
	public DirectoryHistoryComboBox() {
		this(null);
	}
	
	/**
	 * Constructur
	 */
	public DirectoryHistoryComboBox(DirectoryPane pane) {
		// Five paths show before the popup scrolls; editable so a path can be typed as well as
		// picked.
		setMaximumRowCount(5);
		setEditable(true);
		if (pane != null) {
			this.pane = pane;
			model = new DirectoryHistoryComboBoxModel(this);
			// The model is installed before the first path is added, so the combo box sees that
			// item and its selection.
			setModel(model);				

			File curDir = pane.getCurrentDirectory();
			if (curDir != null)
				model.addItem(curDir.getPath());
				
			// Listeners are attached only when a pane exists; the no-argument constructor leaves
			// JComboBox's own default model in place until setDirectoryPane is called.
			this.addActionListener(comboActionListener);			
			pane.addPropertyChangeListener(directoryChangedListener);
		}
	}

	public void setDirectoryPane(DirectoryPane newpane) {
		if (newpane == null)
			throw new IllegalArgumentException(
				"Can not set a null DirectoryPane");

		// change value
		DirectoryPane oldprop = pane;
		DirectoryPane newprop = newpane;
		if (oldprop != null) {
			this.removeActionListener(comboActionListener);
			oldprop.removePropertyChangeListener(directoryChangedListener);
		}
		pane = newprop;		
		// Each new pane gets an empty history; paths recorded for the old pane are dropped.
		model = new DirectoryHistoryComboBoxModel(this);
		setModel(model);				
		File curDir = pane.getCurrentDirectory();
		if (curDir != null)
			model.addItem(curDir.getPath());
		this.addActionListener(comboActionListener);		
		pane.addPropertyChangeListener(directoryChangedListener);
		
		// Property-Aenderung
		firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
	}

	public DirectoryPane getDirectoryPane() {
		return pane;
	}

	static class DirectoryHistoryComboBoxModel
		extends AbstractListModel
		implements ComboBoxModel {
		// instance vars
		private Vector paths;
		private String selection;
		private final DirectoryHistoryComboBox comboBox;

		/**
		 * Constructor
		 */
		public DirectoryHistoryComboBoxModel(DirectoryHistoryComboBox comboBox) {
			this.comboBox = comboBox;
			paths = new Vector();
		}

		/**
		 * Method addItem.
		 * @param path String
		 */
		public void addItem(String path) {
			// check if the item is unique
			boolean add = true;
			// The duplicate check ignores case: with "/Tmp" stored, adding "/tmp" adds no entry
			// but still selects "/tmp".
			for (Enumeration en = paths.elements(); en.hasMoreElements();) {
				String s = (String) en.nextElement();
				if (path.equalsIgnoreCase(s))
					add = false;
			}
			// add the item
			if (add)
				paths.addElement(path);
			// Selection moves to the given path whether or not it was added, so the box shows the
			// pane's latest directory.
			setSelectedItem(path);
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
		 */
		public void setSelectedItem(Object selection) {
			this.selection = (String) selection;
			fireContentsChanged(this, -1, -1);
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.ComboBoxModel#getSelectedItem()
		 */
		public Object getSelectedItem() {
			return selection;
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.ListModel#getSize()
		 */
		public int getSize() {
			return paths.size();
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.ListModel#getElementAt(int)
		 */
		public Object getElementAt(int index) {
			return paths.elementAt(index);
		}

	} /* ENDCLASS */

	/**
	* ActionListener for Combobox. 
	*/
	class ComboActionListener implements ActionListener {

		public void actionPerformed(ActionEvent ignored) {
			// Whatever is selected, listed or typed, is passed to the pane as a path string.
			pane.setCurrentDirectory((String) model.getSelectedItem());
		}

	} /* ENDCLASS */

	/**
	 * PropertyChange-Listener
	 */
	class DirectoryChangedListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			String name = e.getPropertyName();		
			// Aenderung des FileSystems
			if (name == "fileSystemChanged") {
				FileSystem system = (FileSystem) e.getNewValue();
				// A new file system discards the whole history and restarts it from that file
				// system's root.
				model = new DirectoryHistoryComboBoxModel(DirectoryHistoryComboBox.this);
				setModel(model);				
				File curDir = system.getFileSystemRoot();
				if (curDir != null)
					model.addItem(curDir.getPath());
			}
			// Aenderung des Directories
			if (name == "directoryChanged" ||
					name == "syncSlaveDirectory") {
				File f = (File) e.getNewValue();
				if (f != null) {
					// Paths outside the pane's file system are ignored, and for a tree pane so are
					// those not under its root; only the rest enter the history.
					if (pane.getModel().belongsToFileSystem(f)) {	
						// a tree based pane only accepts directories below its root
						if (pane instanceof TreeDirectoryPane) {
							TreeFileSystemModel fileSystem = (TreeFileSystemModel)pane.getModel();
							if (!fileSystem.isDescendantOfRoot(f))
								return;
						}
						model.addItem(f.getPath());
					}
				}
			}
		}

	} /* ENDCLASSS */

}
