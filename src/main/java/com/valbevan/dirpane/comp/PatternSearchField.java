package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.PatternSearcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/** <p>A <code>JTextField</code>-based component that can set an 
  * appropriate <code>FileFilter</code> to a <code>DirectoryPane</code> on 
  * <code>ActionEvent</code> arrival.</p>
  *
  * @see com.valbevan.dirpane.DirectoryPane
  * @see com.valbevan.dirpane.PatternSearcher
  **/
public class PatternSearchField extends JTextField {
  /**
   * Fixed so serialized forms stay compatible across recompiles.
   */
  static final long serialVersionUID = 4452341225916764870L;
  
  /**
   * Bound property name shared with PatternSearchFieldBeanInfo.
   */
  public static final String DIRECTORYPANE_PROPERTY = "directoryPane";

  DirectoryPane pane;

  PatternListener patternListener = new PatternListener();

  public PatternSearchField() {
    this(null);
  }
  
  public PatternSearchField(DirectoryPane pane) {
    super();
    if (pane != null) {
      this.pane = pane;
      // The default pattern is set only when a pane is given; the no-arg constructor starts with
      // empty text.
      setText("*.*"); // Good default.
      this.addActionListener(patternListener);
    }
  }

  /** Sets the target <code>DirectoryPane</code> for which I will perform actions. */
  public void setDirectoryPane(DirectoryPane newpane) {
    if (newpane == null) { throw new IllegalArgumentException("Can not set a null DirectoryPane"); }
    DirectoryPane oldprop = this.pane;
    DirectoryPane newprop = newpane;
    this.pane = newprop;
    // Overwrites any text already typed in the field.
    setText("*.*"); // Good default.
    this.removeActionListener(patternListener);
    this.addActionListener(patternListener);
    firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
  }

  /** Retrieves the target <code>DirectoryPane</code> for which I perform actions. */
  public DirectoryPane getDirectoryPane() {
    return pane;
  }

  /** Applies the typed pattern as the pane's file filter. */
  class PatternListener implements ActionListener {
    public void actionPerformed(ActionEvent ignored) {
      // A new filter is built from the current text on each action event, such as Enter, not on
      // every keystroke.
      pane.setFileFilter(new PatternSearcher(pane.getModel(), PatternSearchField.this.getText()));
    }
  }
}
