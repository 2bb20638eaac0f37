/*
 * Lets a file-name text field be edited inside a JTable or JTree cell while the cell's icon stays
 * visible to its left. The editing lifecycle, the value and the listeners all go to a
 * FileNameCellEditor, and the renderer is used only to learn which icon and gap the cell would
 * show. Each getXxxCellEditorComponent call resets the icon and offset, asks the renderer, fetches
 * the field from the delegate, adds the field and returns this container. doLayout then places the
 * field past the icon, and paint draws the icon before the children. Stopping or cancelling
 * removes the field and clears the icon.
 */
package com.valbevan.dirpane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class CellEditorContainer
    extends Container
    implements TableCellEditor, TreeCellEditor {

  /**
   * Must implement TableCellRenderer for table editing and TreeCellRenderer for tree editing,
   * because the matching getXxxCellEditorComponent casts it.
   */
  protected Component renderer;
  /**
   * Set by the last getXxxCellEditorComponent call; null until one of those runs.
   */
  protected transient JTextField editor;
  /**
   * Receives every editing call; it is transient, so writeObject and readObject carry it
   * separately, and only when it is Serializable.
   */
  protected transient FileNameCellEditor realEditor;
  protected transient Icon editingIcon;
  /**
   * Pixels kept free for the icon before the text field begins; zero when the rendered cell has no
   * icon.
   */
  protected int editingOffset;
  protected boolean editingLeaf, editingExpanded;

  public CellEditorContainer(FileNameCellEditor realEditor,
                             Component renderer) {

    super();
    this.realEditor = realEditor;
    this.renderer = renderer;
    // With no layout manager, doLayout alone decides where the field sits.
    setLayout(null);
  }

  public Object getCellEditorValue() {
    return realEditor.getCellEditorValue();
  }

  public boolean isCellEditable(EventObject event) {

    // The editor field is added only once editing is allowed, and stop/cancel take it out again.
    // A JTable or JTree asks before getXxxCellEditorComponent, which then adds the field itself.
    if (realEditor.isCellEditable(event)) {
      if (editor != null) add(editor);
      return true;
    }
    else return false;
  }

  public boolean shouldSelectCell(EventObject event) {
    return realEditor.shouldSelectCell(event);
  }

  public boolean stopCellEditing() {

    // The field is removed only when the delegate accepts the stop; a refused stop leaves editing
    // in place and returns false.
    if (realEditor.stopCellEditing()) {

      if (editor != null) remove(editor);
      editingIcon = null;
      return true;
    }
    else return false;
  }

  public void cancelCellEditing() {

    realEditor.cancelCellEditing();
    if (editor != null) remove(editor);
    editingIcon = null;
  }

  public void addCellEditorListener(CellEditorListener l) {
    realEditor.addCellEditorListener(l);
  }

  public void removeCellEditorListener(CellEditorListener l) {
    realEditor.removeCellEditorListener(l);
  }

  public void doLayout() {

    if (editor != null) {

      Dimension cSize = getSize();
      Dimension pSize = editor.getPreferredSize();
      // The field spans from editingOffset to the right edge at full height: a 120-pixel-wide
      // container with an offset of 18 gives bounds (18, 0, 102, height).
      editor.setLocation(editingOffset, 0);
      editor.setBounds(editingOffset, 0,
                       cSize.width - editingOffset, cSize.height);
    }
  }

  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {

    // Reset first so that a cell without an icon does not inherit the previous cell's icon and
    // offset.
    editingOffset = 0;
    editingIcon = null;
    TableCellRenderer r = (TableCellRenderer)renderer;

    // hasFocus is passed as true, so the icon and gap are the ones the renderer uses for a focused
    // cell.
    Component c = r.getTableCellRendererComponent(table, value,
                                                  isSelected, true,
                                                  row, column);

    if (c instanceof JLabel) {

      JLabel renderedComponent = (JLabel)c;
      editingIcon = renderedComponent.getIcon();
      if (editingIcon != null) {

        // A 16-pixel-wide icon with a gap of 4 gives 4 - 2 + 16 = 18.
        editingOffset = renderedComponent.getIconTextGap() - 2 +
                        editingIcon.getIconWidth();
      }
    }

    // The delegate's component must be a JTextField, or this cast throws ClassCastException.
    editor = (JTextField)realEditor.getTableCellEditorComponent(table, value,
                                                                isSelected,
                                                                row, column);
    add(editor);
    // The container is returned rather than the field, so the icon and the field are shown
    // together.
    return this;
  }

  public Component getTreeCellEditorComponent(JTree tree,
                                              Object value,
                                              boolean isSelected,
                                              boolean expanded,
                                              boolean leaf,
                                              int row) {

    editingOffset = 0;
    editingIcon = null;
    TreeCellRenderer r = (TreeCellRenderer)renderer;

    Component c = r.getTreeCellRendererComponent(tree, value,
                                                 isSelected, expanded,
                                                 leaf, row, true);

    if (c instanceof JLabel) {

      JLabel renderedComponent = (JLabel)c;
      editingIcon = renderedComponent.getIcon();
      if (editingIcon != null) {

        editingOffset = renderedComponent.getIconTextGap() - 2 +
                        editingIcon.getIconWidth();
      }
    }

    editingLeaf = leaf;
    editingExpanded = expanded;

    editor = (JTextField)realEditor.getTreeCellEditorComponent(tree, value,
                                                               isSelected,
                                                               expanded,
                                                               leaf, row);
    add(editor);
    return this;
  }

  public void paint(Graphics g) {

    if (editingIcon != null) {

      // Centers the icon vertically and clamps at zero: a 20-pixel row with a 16-pixel icon gives
      // (20 - 16 + 1) / 2 = 2, while a row shorter than the icon gives a negative value that
      // becomes 0.
      int yLoc = Math.max(0, (getSize().height - editingIcon.getIconHeight() +
                              1) / 2);
      editingIcon.paintIcon(this, g, 0, yLoc);
    }
    // Runs after the icon, so the child field is drawn over it.
    super.paint(g);
  }

  public Dimension getPreferredSize() {

    if (editor != null) {

      Dimension pSize = editor.getPreferredSize();
      // A field wanting 100 pixels with an offset of 18 yields a width of 128 and keeps the
      // field's preferred height.
      pSize.width += editingOffset + 10;
      return pSize;
    }
    else return new Dimension(0, 0);
  }

  public void requestFocus() {

    // Sends focus into the field so that typing reaches it; before any editor request there is no
    // field, and the container takes focus itself.
    if (editor != null) editor.requestFocus();
    else super.requestFocus();
  }

  private void writeObject(ObjectOutputStream s)
      throws IOException {

    Vector values = new Vector();
    s.defaultWriteObject();

    // Each Serializable value is written as a name followed by the value, so readObject can tell
    // which ones are present.
    if (editingIcon != null && editingIcon instanceof Serializable) {

      values.addElement("editingIcon");
      values.addElement(editingIcon);
    }

    if (realEditor != null && realEditor instanceof Serializable) {

      values.addElement("realEditor");
      values.addElement(realEditor);
    }

    s.writeObject(values);
  }

  private void readObject(ObjectInputStream s)
      throws IOException, ClassNotFoundException {

    s.defaultReadObject();
    Vector values = (Vector)s.readObject();
    int indexCounter = 0;
    int maxCounter = values.size();

    // Entries are read in the order writeObject adds them, icon first and then delegate; an absent
    // entry leaves that field null, and the transient editor stays null until the next editor
    // request.
    if (indexCounter < maxCounter &&
        values.elementAt(indexCounter).equals("editingIcon")) {

      indexCounter++;
      editingIcon = (Icon)values.elementAt(indexCounter);
      indexCounter++;
    }

    if (indexCounter < maxCounter &&
        values.elementAt(indexCounter).equals("realEditor")) {

      indexCounter++;
      realEditor = (FileNameCellEditor)values.elementAt(indexCounter);
      indexCounter++;
    }
  }
}
