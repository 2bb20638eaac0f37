package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.TreeDirectoryPane;
import com.valbevan.dirpane.TreeFileSystemModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * The <code>TreeDirectoryPane</code> sibling of {@link DirectoryComboBox}: shows the pane's
 * current directory together with its ancestors from the pane's root downwards, each indented by
 * its depth below that root. Choosing an entry makes it the pane's current directory.
 *
 * <p>Its classes are named, never anonymous: the file <code>TreeDirectoryComboBox$1.java</code>
 * declares a class of the name an anonymous one would get.</p>
 */
public class TreeDirectoryComboBox extends JComboBox {

	static final long serialVersionUID = 5206781497138164223L;

	// Property names
	public final static String DIRECTORYPANE_PROPERTY = "directoryPane";

	// instance members
	TreeDirectoryPane pane;
	DirectoryComboBox.DirectoryComboBoxModel model = new DirectoryComboBox.DirectoryComboBoxModel();
	DirectoryChangedListener directoryChangedListener = new DirectoryChangedListener();

	/**
	 * Constructur
	 */
	public TreeDirectoryComboBox() {
		this(null);
	}

	/**
	 * Constructur
	 */
	public TreeDirectoryComboBox(TreeDirectoryPane pane) {
		setModel(model);
		setRenderer(new DirectoryComboBox.DirectoryComboBoxRenderer(pane));
		setMaximumRowCount(8);
		this.addActionListener(new ComboActionListener());
		// Without a pane the list stays empty until setDirectoryPane is called.
		if (pane != null) {
			this.pane = pane;
			pane.addPropertyChangeListener(directoryChangedListener);
			model.setDirectories(getDirectories(pane.getCurrentDirectory()));
		}
	}

	public void setDirectoryPane(TreeDirectoryPane newpane) {
		if (newpane == null)
			throw new IllegalArgumentException(
				"Can not set a null DirectoryPane");

		// change value
		TreeDirectoryPane oldprop = pane;
		TreeDirectoryPane newprop = newpane;
		if (oldprop != null)
			oldprop.removePropertyChangeListener(directoryChangedListener);
		pane = newprop;
		setRenderer(new DirectoryComboBox.DirectoryComboBoxRenderer(pane));
		pane.addPropertyChangeListener(directoryChangedListener);
		model.setDirectories(getDirectories(pane.getCurrentDirectory()));

		// Property-Aenderung
		firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
	}

	public TreeDirectoryPane getDirectoryPane() {
		return pane;
	}

	/**
	 * The box is sized by its entries unindented; the popup, as wide as the box, also needs room
	 * for the indent of its deepest entry.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (!isPreferredSizeSet() && getItemCount() > 1)
			d.width += (getItemCount() - 1) * DirectoryComboBox.DirectoryComboBoxRenderer.INDENT;
		return d;
	}

	/**
	 * Returns the directory and those of its ancestors that lie within the pane's root, the root
	 * first and the directory last; empty for a null directory.
	 */
	Vector getDirectories(File dir) {
		TreeFileSystemModel fileSystem = (TreeFileSystemModel) pane.getModel();
		Vector dirs = new Vector();
		for (File f = dir; f != null && fileSystem.isDescendantOfRoot(f); f = pane.getParentDirectory(f))
			dirs.insertElementAt(f, 0);
		return dirs;
	}

	/**
	 * Makes the chosen directory the pane's current directory.
	 */
	class ComboActionListener implements ActionListener {

		public void actionPerformed(ActionEvent ignored) {
			File dir = (File) model.getSelectedItem();
			// The box also fires when the pane's own change selects the new directory; that one
			// is already current and is not set again.
			if (pane != null && dir != null && !pane.isCurrentDirectory(dir)) {
				pane.setCurrentDirectory(dir.getPath());
				// The pane ignores the call while it loads; the box then shows its directory again.
				if (!pane.isCurrentDirectory(dir))
					model.setDirectories(getDirectories(pane.getCurrentDirectory()));
			}
		}

	} /* ENDCLASS */

	/**
	 * Rebuilds the list whenever the pane's directory or file system changes.
	 */
	class DirectoryChangedListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			String name = e.getPropertyName();
			if (name == "directoryChanged"
				|| name == "syncSlaveDirectory"
				|| name == "fileSystemChanged") {
				model.setDirectories(getDirectories(pane.getCurrentDirectory()));
			}
		}

	} /* ENDCLASS */

}
