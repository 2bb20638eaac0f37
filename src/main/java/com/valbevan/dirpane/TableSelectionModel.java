package com.valbevan.dirpane;

import javax.swing.ListSelectionModel;

/**
 * The selection model of the table in a TableDirectoryPane.  Besides the
 * ListSelectionModel calls it hands out the selected rows at once and can
 * bring back the selection that its last clearSelection removed.
 * @see TableDirectoryPaneSelectionModel
 */
public interface TableSelectionModel extends ListSelectionModel {

    /**
     * Returns the indices of all the selected rows in increasing order,
     * or an empty array when nothing is selected.
     */
    int[] getSelectedIndices();

    /**
     * Selects again the rows, anchor and lead that the last call of
     * clearSelection removed.  Installing a new table clears the selection
     * of its selection model; TableDirectoryPane.updateUI calls this right
     * after a new UI is set, so the earlier selection comes back.
     */
    void undoClearSelection();
}
