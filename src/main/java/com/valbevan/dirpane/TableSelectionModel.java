package com.valbevan.dirpane;

import javax.swing.ListSelectionModel;

/**
 * The selection model of the table in a TableDirectoryPane.  Besides the
 * ListSelectionModel calls it can bring back the selection that its last
 * clearSelection removed.
 * @see TableDirectoryPaneSelectionModel
 */
public interface TableSelectionModel extends ListSelectionModel {

    /**
     * Selects again the rows, anchor and lead that the last call of
     * clearSelection removed.  Installing a new table clears the selection
     * of its selection model; TableDirectoryPane.updateUI calls this right
     * after a new UI is set, so the earlier selection comes back.
     */
    void undoClearSelection();
}
