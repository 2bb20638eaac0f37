package com.valbevan.dirpane;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.JTree;

/**
 * The in-place editor of a TreeDirectoryPane's tree: the node's icon, painted by the renderer,
 * with a FileNameCellEditor's text field to the right of it.
 */
public class TreeDirectoryPaneCellEditor
    extends CellEditorContainer {

  public TreeDirectoryPaneCellEditor(JTree tree,
                                     JTextField textField,
                                     Component renderer) {

    super(new FileNameCellEditor(textField), renderer);
    // When the field is taken away, focus would pass on to the next component, which may be
    // another pane that then becomes the active one. Within its own focus cycle it has nowhere to
    // go, and the tree takes it back.
    setFocusCycleRoot(true);
  }
}
