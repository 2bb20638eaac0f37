package com.valbevan.dirpane;

import com.valbevan.dirpane.event.LoadingEvent;
import com.valbevan.dirpane.event.LoadingListener;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Abstract superclass of the file system models of a
 * <code>TableDirectoryPane</code>: the <code>TableModel</code> of the
 * pane's table.<br>
 * <p>
 * Each entry of the current directory is one row, an
 * <code>Object[]</code> with a value for each column type; the file
 * itself is in column 0. Directory rows are shown first, then file rows.
 * Subclasses load the rows.
 *
 * @see DefaultTableDirectoryModel
 */
public abstract class TableDirectoryModel extends FileSystemModel
										implements TableModel {

	/** The pane this model belongs to. */
	protected TableDirectoryPane directoryPane;

	/** The rows of the directories, shown first. */
	protected Vector directoryRowsCache = new Vector();

	/** The rows of the other files. */
	protected Vector fileRowsCache = new Vector();

	/** The class of each column. */
	protected Vector columnTypes;

	/** The name of each column. */
	protected String[] columnNames;


	/**
	 * Constructor method.
	 *
	 * @param	directoryPane	the pane of this model
	 * @param	columnTypes		the class of each column, the file column first
	 * @param	columnNames		the name of each column, or null for the default names
	 */
	public TableDirectoryModel(TableDirectoryPane directoryPane, Class[] columnTypes, String[] columnNames) {
		super();
		this.directoryPane = directoryPane;
		this.columnTypes = new Vector(columnTypes.length);
		for (int i = 0; i < columnTypes.length; i++) {
			this.columnTypes.addElement(columnTypes[i]);
		}
		this.columnNames = (columnNames != null) ? columnNames : createDefaultColumnNames(this.columnTypes);
	}


	// ****************************************************************
	//                 ABSTRACT METHODS
	// ****************************************************************

	/**
	 * Returns the default name of each column type.
	 */
	protected abstract String[] createDefaultColumnNames(Vector columnTypes);

	/**
	 * Returns the row of the file: a value for each column type.
	 */
	protected abstract Object[] createRowForFile(File file);

	/**
	 * Loads the rows of the directory.
	 */
	protected abstract void validateRowsCache(File dir);

	/**
	 * Compares two rows by their values in the column.
	 */
	public abstract int compareRowsByColumn(Object[] row1, Object[] row2, int column);


	// ****************************************************************
	//                         ROWS
	// ****************************************************************

	public void refresh() {
		refresh(currentDirectory);
	}

	/**
	 * Loads the rows again when the directory is the current one.
	 */
	public void refresh(File dir) {
		if (dir != null && dir.equals(currentDirectory)) {
			validateRowsCache(dir);
		}
	}

	/**
	 * Drops all rows.
	 */
	protected void invalidateRowsCache() {
		directoryRowsCache = new Vector();
		fileRowsCache = new Vector();
		fireTableDataChanged();
	}

	/**
	 * Returns the row at the index, or null when there is none.
	 */
	public Object[] getRowAt(int index) {
		int dirs = directoryRowsCache.size();
		if (index < 0 || index >= dirs + fileRowsCache.size()) {
			return null;
		}
		return (Object[])((index < dirs) ? directoryRowsCache.elementAt(index) : fileRowsCache.elementAt(index - dirs));
	}

	public File getFileAtRow(int index) {
		Object[] row = getRowAt(index);
		return (row == null) ? null : (File)row[0];
	}

	/**
	 * Returns the value of the column of that class in the row.
	 */
	public Object getObjectAtRow(Class objecttype, int row) {
		int column = getIndexOfColumnClass(objecttype);
		Object[] r = getRowAt(row);
		return (column < 0 || r == null) ? null : r[column];
	}

	/**
	 * Returns all rows, the directories first.
	 */
	public Vector getAllRows() {
		Vector all = new Vector(getRowCount());
		all.addAll(directoryRowsCache);
		all.addAll(fileRowsCache);
		return all;
	}

	/**
	 * Returns the index of the row of the file, or -1.
	 */
	public int getRowIndexOfFile(File f) {
		for (int i = 0; i < getRowCount(); i++) {
			if (getRowAt(i)[0].equals(f)) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getRowForFile(File f) {
		return getRowAt(getRowIndexOfFile(f));
	}

	/**
	 * Adds the row at the end of the directory rows or of the file rows.
	 */
	public void addRow(Object[] row) {
		int index;
		if (isTraversable((File)row[0])) {
			index = directoryRowsCache.size();
			directoryRowsCache.addElement(row);
		} else {
			index = getRowCount();
			fileRowsCache.addElement(row);
		}
		fireTableRowsInserted(index, index);
	}

	public void removeRow(Object[] row) {
		int index = getRowIndexOfFile((File)row[0]);
		if (index < 0) {
			return;
		}
		if (index < directoryRowsCache.size()) {
			directoryRowsCache.removeElementAt(index);
		} else {
			fileRowsCache.removeElementAt(index - directoryRowsCache.size());
		}
		fireTableChanged(new TableModelEvent(this, index, index,
			TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}

	/**
	 * Puts the row at the index in place of the row there.
	 */
	public void replaceRow(Object[] row, int index) {
		int dirs = directoryRowsCache.size();
		if (index < dirs) {
			directoryRowsCache.setElementAt(row, index);
		} else {
			fileRowsCache.setElementAt(row, index - dirs);
		}
		fireTableChanged(new TableModelEvent(this, index));
	}


	// ****************************************************************
	//                        COLUMNS
	// ****************************************************************

	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * Renames the columns.
	 */
	public void replaceColumnNamesBy(String[] newColumnNames) {
		columnNames = newColumnNames;
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}

	public Object[] getColumnIdentifiers() {
		Object[] ids = new Object[getColumnCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = getColumnIdentifier(i);
		}
		return ids;
	}

	public Object getColumnIdentifier(int column) {
		return new ColumnIdentifier(getColumnClass(column), getColumnName(column), column);
	}

	public Class[] getColumnTypes() {
		Class[] types = new Class[columnTypes.size()];
		columnTypes.copyInto(types);
		return types;
	}

	public Vector getColumnTypesVector() {
		return columnTypes;
	}

	public int getIndexOfColumnClass(Class c) {
		return columnTypes.indexOf(c);
	}


	// ****************************************************************
	//                      TABLE MODEL
	// ****************************************************************

	public int getRowCount() {
		return directoryRowsCache.size() + fileRowsCache.size();
	}

	public int getColumnCount() {
		return columnTypes.size();
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class getColumnClass(int column) {
		return (Class)columnTypes.elementAt(column);
	}

	/**
	 * Only the file column is editable, and only when the pane is.
	 */
	public boolean isCellEditable(int row, int column) {
		return column == 0 && directoryPane.isEditable();
	}

	public Object getValueAt(int row, int column) {
		Object[] r = getRowAt(row);
		return (r == null) ? null : r[column];
	}

	public void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}

	public void fireTableDataChanged() {
		fireTableChanged(new TableModelEvent(this));
	}

	public void fireTableRowsInserted(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow,
			TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	public void fireTableChanged(TableModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TableModelListener.class) {
				((TableModelListener)listeners[i + 1]).tableChanged(e);
			}
		}
	}


	// ****************************************************************
	//                    LOADING EVENTS
	// ****************************************************************

	/**
	 * Tells the loading listeners, on the event thread, that the
	 * directory starts loading.
	 */
	protected void fireLoadingStarted(File dir) {
		fireLoadingChanged(0);
	}

	/**
	 * Tells the loading listeners, on the event thread, that the
	 * directory has been loaded.
	 */
	protected void fireLoadingEnded(File dir) {
		fireLoadingChanged(1);
	}

	private void fireLoadingChanged(final int type) {
		Runnable fire = new Runnable() {
			public void run() {
				LoadingEvent e = new LoadingEvent(TableDirectoryModel.this, type);
				Object[] listeners = listenerList.getListenerList();
				for (int i = listeners.length - 2; i >= 0; i -= 2) {
					if (listeners[i] == LoadingListener.class) {
						((LoadingListener)listeners[i + 1]).loadingChanged(e);
					}
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			fire.run();
		} else {
			SwingUtilities.invokeLater(fire);
		}
	}
}
