package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.TreeDirectoryPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/** <p>A <code>JTextField</code>-based component that shows the file names of the selected
  * <code>File</code>s when linked to a <code>TreeDirectoryPane</code>; the tree sibling of
  * {@link TableFilenameField}.</p>
  * 
  * <p>The <code>TreeDirectoryPane</code> to which this component is attached is its
  * only required attribute. The field updates its value when the pane's tree
  * selection changes, and clears when the pane changes directory. Multiple file names
  * are each put between quotes and separated by a space.</p>
  *
  * @see com.valbevan.dirpane.TreeDirectoryPane
  **/
public class TreeFilenameField extends JTextField
                                implements TreeSelectionListener {
  /**
   * Fixed so serialized forms stay compatible across recompiles.
   */
  static final long serialVersionUID = -2718463507359186423L;

  TreeDirectoryPane pane;
  
  /** The default delimiter for multiple files being used as our field value. */
  String multipleFileDelimiter = "\"";
  
  public TreeFilenameField(TreeDirectoryPane pane) {
    super();
    if (pane != null) {
      this.pane = pane;
      this.pane.addTreeSelectionListener(this);
      this.pane.addPropertyChangeListener(new DirectoryChangedListener());
    }
  }

  /** Sets the target filenames for which I will reference, by the same rules as
    * <code>TableFilenameField</code>: directories are kept only in the
    * <code>DIRECTORIES_ONLY</code> mode.
    * @param files the files to reference (can be <code>null</code>). */
  public void setSelectedFiles(File[] files) {
    if (files != null) {
      Vector v = new Vector();
      StringBuffer buf = new StringBuffer();
      String delim = multipleFileDelimiter + " " + multipleFileDelimiter;
      for (int i=0; i < files.length; i++) {
        File f = files[i];
        if ((pane.getFileSelectionMode() == DirectoryPane.DIRECTORIES_ONLY && pane.isTraversable(f))
            || !pane.isTraversable(f)) {
          v.addElement(f);
          buf.append(pane.getName(f)).append(delim);
        }
      }
      // Drops the trailing separator.
      int l = buf.length() - delim.length();
      buf.setLength(l < 0 ? 0 : l);
      if (v.size() > 1) {
        buf.insert(0, multipleFileDelimiter).append(multipleFileDelimiter);
      }
      setText(new String(buf));
    } else {
      setText("");
    }
  }

  // Interface implementations

  // TreeSelectionListener
  /** Updates our displayed value from the pane's <code>getSelectedFiles()</code>.
    * @param ignored the event that originated this call (not used). */
  public void valueChanged(TreeSelectionEvent ignored) {
    // In a tree, selecting a node also makes it (or its parent) the current directory, and the
    // pane's own selection listener, which does that, is told after this one. The field is
    // therefore filled once that directory change has cleared it.
    SwingUtilities.invokeLater(new SelectionUpdater());
  }

  // Support classes

  /** Reads the pane's selection at the time it runs. */
  class SelectionUpdater implements Runnable {
    public void run() {
      setSelectedFiles(pane.getSelectedFiles());
    }
  }

  /** Clears the field when the target <code>DirectoryPane</code> changes directory. */
  class DirectoryChangedListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      String name = e.getPropertyName();
      if (name == "directoryChanged" ||
          name == "syncSlaveDirectory") {
        setSelectedFiles(null);
      }
    }
  }
}
