/*
 * A cell-editing text field whose font follows the DirectoryPane it was built for: it starts with
 * the pane UI's font and listens to the pane for font changes.
 */
package com.valbevan.dirpane;

import com.valbevan.dirpane.plaf.DirectoryPaneUI;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class CellEditorTextField
    extends JTextField
    implements PropertyChangeListener {

  public CellEditorTextField(DirectoryPane pane) {
    super();
    setFont(pane.getUI().getPaneFont());
    pane.addPropertyChangeListener(this);
  }

  public void propertyChange(PropertyChangeEvent e) {

    Object source = e.getSource();
    Object newvalue = e.getNewValue();
    String name = e.getPropertyName();

    if (name == "fontChanged") {

      Font f = (Font)newvalue;
      // A null new font means reset: table and tree panes fall back to a smaller form of the
      // look-and-feel Table or Tree font, and any other pane uses DirectoryPane.DEFAULT_FONT.
      if (f == null) {

        if (source instanceof TableDirectoryPane) {

          f = DirectoryPaneUI.makeFontSmaller(UIManager.getFont("Table.font"));
        }
        else if (source instanceof TreeDirectoryPane) {

          f = DirectoryPaneUI.makeFontSmaller(UIManager.getFont("Tree.font"));
        }
        else f = DirectoryPane.DEFAULT_FONT;
      }
      setFont(f);
    }
  }
}
