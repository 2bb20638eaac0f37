package com.valbevan.dirpane;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

/**
 * Edits the name of a file in a text field; Enter stops the editing. It is the real editor inside
 * a CellEditorContainer. For a tree its value is the new name, which the tree hands to its
 * model to rename the file. For a table the file is renamed here when the editing stops, and the
 * value is the renamed File (the old File when the rename failed).
 */
public class FileNameCellEditor
    extends DefaultCellEditor {

  /**
   * The file of the table cell being edited; null while a tree node is edited.
   */
  protected File editingFile;
  /**
   * The pane whose files a table edits; a tree's editor needs none.
   */
  protected DirectoryPane pane;

  public FileNameCellEditor(JTextField textField) {
    this(null, textField);
  }

  public FileNameCellEditor(DirectoryPane pane, JTextField textField) {
    super(textField);
    this.pane = pane;
  }

  /**
   * A click selects or opens a file, so a mouse event never starts the editing; a request from
   * code (a null event) or from a key action does.
   */
  public boolean isCellEditable(EventObject event) {
    return !(event instanceof MouseEvent);
  }

  public Component getTreeCellEditorComponent(JTree tree,
                                              Object value,
                                              boolean isSelected,
                                              boolean expanded,
                                              boolean leaf,
                                              int row) {

    editingFile = null;
    // The text is the node's name, as the tree shows it.
    return super.getTreeCellEditorComponent(tree, value, isSelected,
                                            expanded, leaf, row);
  }

  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {

    editingFile = (File)value;
    super.getTableCellEditorComponent(table, value, isSelected, row, column);
    // The cell holds the File, whose text is the whole path; only the name is edited.
    ((JTextField)getComponent()).setText(editingFile.getName());
    return getComponent();
  }

  public boolean stopCellEditing() {

    if (editingFile != null) {

      String newName = (String)super.getCellEditorValue();
      if (pane.renameFile(editingFile, newName)) {

        editingFile = pane.createFileObject(pane.getParentDirectory(editingFile), newName);
      }
    }
    return super.stopCellEditing();
  }

  public Object getCellEditorValue() {

    if (editingFile != null) return editingFile;
    else return super.getCellEditorValue();
  }
}
