package com.valbevan.dirpane;

import javax.swing.DefaultListSelectionModel;

/**
 * The default TableSelectionModel: a DefaultListSelectionModel that
 * remembers what its last clearSelection removed, so that
 * undoClearSelection can select it again.
 */
public class TableDirectoryPaneSelectionModel extends DefaultListSelectionModel
    implements TableSelectionModel {

    /** The rows that the last clearSelection removed. */
    private int[] clearedIndices = new int[0];

    /** The anchor and lead before the last clearSelection. */
    private int clearedAnchor = -1;
    private int clearedLead = -1;

    /**
     * Clears the selection and remembers what it removed; a clear of an
     * empty selection leaves nothing to undo.
     */
    public void clearSelection() {
        clearedIndices = getSelectedIndices();
        clearedAnchor = getAnchorSelectionIndex();
        clearedLead = getLeadSelectionIndex();
        super.clearSelection();
    }

    public void undoClearSelection() {
        int[] indices = clearedIndices;
        clearedIndices = new int[0];
        if (indices.length == 0) {
            return;
        }
        // One event for the whole selection.
        setValueIsAdjusting(true);
        for (int i = 0; i < indices.length; i++) {
            addSelectionInterval(indices[i], indices[i]);
        }
        // The anchor and lead come back without changing the selection:
        // the lead decides which file getSelectedFile returns.
        if (clearedAnchor >= 0) {
            setAnchorSelectionIndex(clearedAnchor);
        }
        if (clearedLead >= 0) {
            moveLeadSelectionIndex(clearedLead);
        }
        setValueIsAdjusting(false);
    }
}
