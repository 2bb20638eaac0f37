/*
 * Shows a DirectoryPane's choosable file filters in a combo box and applies the chosen one to the
 * pane. The model builds its list from the pane with the pane's accept-all filter first, and
 * listens on the pane to rebuild that list when the choosable filters change. The renderer shows
 * each filter by its description, and the action listener passes the selected filter to the pane.
 * setDirectoryPane moves both listeners to the new pane, builds a fresh model, selects the pane's
 * current filter and fires a bound directoryPane change.
 */
package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.AcceptAllFileFilter;
import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.FileFilter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box for choosing the file filter of a DirectoryPane.
 */
public class FilterComboBox extends JComboBox {

	static final long serialVersionUID = 7258789538782540667L;

	// Property names
	public final static String DIRECTORYPANE_PROPERTY = "directoryPane";

	// instance members
	DirectoryPane pane;
	FilterComboBoxModel model;
	ComboActionListener comboActionListener = new ComboActionListener();

	/**
	 * Constructur
	 */
	public FilterComboBox() {
		this(null);
	}
	
	/**
	 * Constructur
	 */
	public FilterComboBox(DirectoryPane pane) {
		// The renderer is set even without a pane, so filters show by description once
		// setDirectoryPane installs a model.
		setRenderer(new FilterComboBoxRenderer(this));
		setMaximumRowCount(7);
		if (pane != null) {
			this.pane = pane;
			// pane must be assigned first, because the model's constructor reads the filters
			// through comboBox.pane.
			model = new FilterComboBoxModel(this);
			setModel(model);
			this.addActionListener(comboActionListener);
			// The model itself, not the combo box, listens to the pane so it can rebuild its
			// filter list.
			pane.addPropertyChangeListener(model);
			model.setSelectedItem(pane.getFileFilter());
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
			// The old model is detached from the old pane before the field is overwritten, since
			// this field is the only reference to it.
			oldprop.removePropertyChangeListener(model);
		}
		pane = newprop;		
		model = new FilterComboBoxModel(this);
		setModel(model);				
		this.addActionListener(comboActionListener);		
		pane.addPropertyChangeListener(model);
		model.setSelectedItem(pane.getFileFilter());
		
		// Property-Aenderung
		firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
	}

	public DirectoryPane getDirectoryPane() {
		return pane;
	}

	/**
	 * Renders each filter by its description.
	 */
	static class FilterComboBoxRenderer extends DefaultListCellRenderer {

		private final FilterComboBox comboBox;

		FilterComboBoxRenderer(FilterComboBox comboBox) {
			this.comboBox = comboBox;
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
			FileFilter filter = (FileFilter) value;
			// A null value keeps the text the default renderer already set.
			if (filter != null)
				setText(filter.getDescription());
			return this;
		}
	} /* ENDCLASS */

	/**
	 * Model holding the pane's choosable filters, with the accept-all filter first.
	 */
	static class FilterComboBoxModel
		extends AbstractListModel
		implements ComboBoxModel, PropertyChangeListener {
		// instance vars
		private FileFilter[] filters;
		private FileFilter selection;
		private final FilterComboBox comboBox;

		public FilterComboBoxModel(FilterComboBox comboBox) {
			super();
			this.comboBox = comboBox;
			orderFilters(this.comboBox.pane.getChoosableFileFilters());
		}

		/**
		 * Example: choosable [acceptAll, *.txt, *.java] gives [pane's accept-all, *.txt, *.java];
		 * [*.txt] gives [accept-all, *.txt]; an empty array gives only the accept-all filter. Any
		 * AcceptAllFileFilter in the input is dropped so the entry at index 0 is the one from
		 * getAcceptAllFileFilter.
		 */
		private void orderFilters(FileFilter[] f) {
			Vector v = new Vector();
			// add the AcceptAllFileFilter in the first position
			v.addElement(comboBox.pane.getAcceptAllFileFilter());
			for (int i = 0; i < f.length; i++)
				if (!(f[i] instanceof AcceptAllFileFilter))
					v.addElement(f[i]);
			// create array finally
			filters = new FileFilter[v.size()];
			v.copyInto(filters);
		}

		public void propertyChange(PropertyChangeEvent e) {
			String name = e.getPropertyName();

			// The event's new value is taken as the whole new filter array; the list is rebuilt
			// while the current selection is kept.
			if (name == "choosableFileFilterChangedProperty") {
				orderFilters((FileFilter[]) e.getNewValue());
				fireContentsChanged(this, -1, -1);
			}
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
		 */
		public void setSelectedItem(Object selection) {
			this.selection = (FileFilter) selection;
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
			if (filters != null)
				return filters.length;
			else
				return 0;
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.ListModel#getElementAt(int)
		 */
		public Object getElementAt(int index) {
			// An index past the end, e.g. 3 with three filters, returns the pane's current filter
			// instead of throwing.
			if (index > getSize() - 1) {
				// This shouldn't happen. Try to recover gracefully.
				return comboBox.pane.getFileFilter();
			}
			if (filters != null)
				return filters[index];
			else
				return null;
		}

	} /* ENDCLASS */

	/**
	 * Applies the selected filter to the pane.
	 */
	class ComboActionListener implements ActionListener {

		public void actionPerformed(ActionEvent ignored) {
			FileFilter filter = (FileFilter) model.getSelectedItem();
			// A null selection leaves the pane's filter unchanged.
			if (filter != null)
				pane.setFileFilter(filter);
		}

	} /* ENDCLASS */

}
