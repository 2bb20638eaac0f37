package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.DirectoryPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box that shows the current directory of a DirectoryPane together with its ancestors up to
 * the file system root, topmost first and each indented by its depth, as the "Look in" box of a
 * file chooser does. Choosing an entry makes it the pane's current directory.
 *
 * <p>Its classes are named, never anonymous: the file <code>DirectoryComboBox$1.java</code>
 * declares a class of the name an anonymous one would get.</p>
 */
public class DirectoryComboBox extends JComboBox {

	static final long serialVersionUID = -1563178295540382694L;

	// Property names
	public final static String DIRECTORYPANE_PROPERTY = "directoryPane";

	// instance members
	DirectoryPane pane;
	DirectoryComboBoxModel model = new DirectoryComboBoxModel();
	DirectoryChangedListener directoryChangedListener = new DirectoryChangedListener();

	/**
	 * Constructur
	 */
	public DirectoryComboBox() {
		this(null);
	}

	/**
	 * Constructur
	 */
	public DirectoryComboBox(DirectoryPane pane) {
		setModel(model);
		setRenderer(new DirectoryComboBoxRenderer(pane));
		setMaximumRowCount(8);
		this.addActionListener(new ComboActionListener());
		// Without a pane the list stays empty until setDirectoryPane is called.
		if (pane != null) {
			this.pane = pane;
			pane.addPropertyChangeListener(directoryChangedListener);
			model.setDirectories(getDirectories(pane.getCurrentDirectory()));
		}
	}

	public void setDirectoryPane(DirectoryPane newpane) {
		if (newpane == null)
			throw new IllegalArgumentException(
				"Can not set a null DirectoryPane");

		// change value
		DirectoryPane oldprop = pane;
		DirectoryPane newprop = newpane;
		if (oldprop != null)
			oldprop.removePropertyChangeListener(directoryChangedListener);
		pane = newprop;
		setRenderer(new DirectoryComboBoxRenderer(pane));
		pane.addPropertyChangeListener(directoryChangedListener);
		model.setDirectories(getDirectories(pane.getCurrentDirectory()));

		// Property-Aenderung
		firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
	}

	public DirectoryPane getDirectoryPane() {
		return pane;
	}

	/**
	 * The box is sized by its entries unindented; the popup, as wide as the box, also needs room
	 * for the indent of its deepest entry.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (!isPreferredSizeSet() && getItemCount() > 1)
			d.width += (getItemCount() - 1) * DirectoryComboBoxRenderer.INDENT;
		return d;
	}

	/**
	 * Returns the directory and its ancestors, the file system root first and the directory
	 * last; empty for a null directory.
	 */
	Vector getDirectories(File dir) {
		Vector dirs = new Vector();
		for (File f = dir; f != null; f = pane.getParentDirectory(f))
			dirs.insertElementAt(f, 0);
		return dirs;
	}

	/**
	 * Holds a chain of directories, topmost first. The index of a directory is its depth, and the
	 * last one, the pane's current directory, is selected.
	 */
	static class DirectoryComboBoxModel
		extends AbstractListModel
		implements ComboBoxModel {
		// instance vars
		private Vector directories = new Vector();
		private File selection;

		/**
		 * Replaces the whole list and selects its last directory.
		 */
		public void setDirectories(Vector dirs) {
			int oldSize = directories.size();
			directories = dirs;
			selection = dirs.isEmpty() ? null : (File) dirs.lastElement();
			if (oldSize > 0)
				fireIntervalRemoved(this, 0, oldSize - 1);
			if (!dirs.isEmpty())
				fireIntervalAdded(this, 0, dirs.size() - 1);
			fireContentsChanged(this, -1, -1);
		}

		public void setSelectedItem(Object selection) {
			this.selection = (File) selection;
			fireContentsChanged(this, -1, -1);
		}

		public Object getSelectedItem() {
			return selection;
		}

		public int getSize() {
			return directories.size();
		}

		public Object getElementAt(int index) {
			return directories.elementAt(index);
		}

	} /* ENDCLASS */

	/**
	 * Renders each directory with the pane's icon and name for it. In the popup list the icon is
	 * indented by the directory's depth; the closed box shows it unindented.
	 */
	static class DirectoryComboBoxRenderer extends DefaultListCellRenderer {

		/** Pixels of indent for each level of depth. */
		static final int INDENT = 10;

		private final DirectoryPane pane;
		private final IndentIcon indentIcon = new IndentIcon();

		DirectoryComboBoxRenderer(DirectoryPane pane) {
			this.pane = pane;
		}

		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {

			super.getListCellRendererComponent(
				list,
				value,
				index,
				isSelected,
				cellHasFocus);
			// Without a pane or a value the default rendering stays.
			if (pane == null || value == null)
				return this;
			File dir = (File) value;
			setText(pane.getName(dir));
			indentIcon.icon = pane.getTypeIcon(dir);
			// The list holds the chain topmost first, so an entry's index is its depth; index -1
			// is the closed box.
			indentIcon.depth = index == -1 ? 0 : index;
			setIcon(indentIcon);
			return this;
		}
	} /* ENDCLASS */

	/**
	 * Paints an icon shifted right by its depth; a null icon takes only the indent.
	 */
	static class IndentIcon implements Icon {
		Icon icon;
		int depth;

		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (icon == null)
				return;
			int indent = depth * DirectoryComboBoxRenderer.INDENT;
			// Right to left the indent is on the other side, so the icon stays at x.
			if (c.getComponentOrientation().isLeftToRight())
				icon.paintIcon(c, g, x + indent, y);
			else
				icon.paintIcon(c, g, x, y);
		}

		public int getIconWidth() {
			return (icon == null ? 0 : icon.getIconWidth())
				+ depth * DirectoryComboBoxRenderer.INDENT;
		}

		public int getIconHeight() {
			return icon == null ? 0 : icon.getIconHeight();
		}
	} /* ENDCLASS */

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
				// A directory the pane refused leaves the box showing the pane's own one again.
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
				// The pane has already stored its new directory; a file system change has reset
				// it.
				model.setDirectories(getDirectories(pane.getCurrentDirectory()));
			}
		}

	} /* ENDCLASS */

}
