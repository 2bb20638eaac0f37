package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.TableDirectoryPane;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** <p>A <code>JTextField</code>-based component that shows the file names of the selected
  * <code>File</code>s when linked to a <code>TableDirectoryPane</code>.</p>
  * 
  * <p>The <code>TableDirectoryPane</code> to which this component is attached is its
  * only required attribute. The field updates its value when the pane's 
  * selection changes. Multiple file names are separated by the delimiter set with
  * <code>setMultipleFileDelimiter()</code> (a quote by default), followed by a space
  * and the delimiter again.</p>
  *
  * @see com.valbevan.dirpane.TableDirectoryPane
  **/
public class TableFilenameField extends JTextField
                                 implements ListSelectionListener {
  /**
   * Fixed so serialized forms stay compatible across recompiles.
   */
  static final long serialVersionUID = 6416025158328670815L;

  /**
   * Bound property name shared with TableFilenameFieldBeanInfo.
   */
  public static final String DIRECTORYPANE_PROPERTY = "directoryPane";

  /**
   * Height in pixels forced on the preferred, minimum and maximum sizes, so layouts can stretch
   * the width but never the height.
   */
  int maxHeight = 22;
  
  TableDirectoryPane pane;
  
  String name;
  
  /** The current selected files. */
  File[] selectedFiles;

  /** The default delimiter for multiple files being used as our field value. */
  String multipleFileDelimiter = "\"";

  DirectoryChangedListener directoryChangedListener = new DirectoryChangedListener();
  
  public TableFilenameField() {
    // With no pane, no listeners are added and the text only changes through setSelectedFiles,
    // which then needs a pane for any non-null array.
    this(null);
  }
  
  public TableFilenameField(TableDirectoryPane pane) {
    super();
    if (pane != null) {
      this.pane = pane;
      this.pane.addListSelectionListener(this);
      this.pane.addPropertyChangeListener(directoryChangedListener);
    }
  }

  /** Sets the target <code>DirectoryPane</code> for which I will perform actions.<br>
    * <b>NOTE</b> : Will throw a <code>IllegalArgumentException</code> if the
    * new pane is not a <code>TableDirectoryPane</code> instance. */
  public void setDirectoryPane(TableDirectoryPane newpane) {
    if (newpane == null) { throw new IllegalArgumentException("Can not set a null DirectoryPane"); }
    if (!(newpane instanceof TableDirectoryPane)) { throw new IllegalArgumentException("Wrong type : new pane must be a TableDirectoryPane"); }
    TableDirectoryPane oldprop = this.pane;
    TableDirectoryPane newprop = newpane;
    if (oldprop != null) {
      oldprop.removeListSelectionListener(this);
      oldprop.removePropertyChangeListener(directoryChangedListener);
    }
    this.pane = newprop;
    this.pane.addListSelectionListener(this);
    // Fired after both listeners are attached to the new pane.
    this.pane.addPropertyChangeListener(directoryChangedListener);
    firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
  }

  /** Retrieves our preferred size with a fixed height. */
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    return new Dimension(d.width, maxHeight);
  }

  /** Retrieves our minimum size with a fixed height. */
  public Dimension getMinimumSize() {
    Dimension d = super.getMinimumSize();
    return new Dimension(d.width, maxHeight);
  }
  
  /** Retrieves our maximum size with a fixed height. */
  public Dimension getMaximumSize() {
    Dimension d = super.getMaximumSize();
    return new Dimension(d.width, maxHeight);
  }

  /** Retrieves the target <code>DirectoryPane</code> for which I perform actions. */
  public TableDirectoryPane getDirectoryPane() {
    return pane;
  }

  /** Retrieves the default delimiter for multiple files being used as our field value. */
  public String getMultipleFileDelimiter() {
    return multipleFileDelimiter;
  }

  /** Changes the default delimiter for multiple files being used as our field value. */
  public void setMultipleFileDelimiter(String delimiter) {
    // A null delimiter is appended as the text "null".
    this.multipleFileDelimiter = delimiter;
  }

  /** Sets the target filenames for which I will reference. 
    * @param files the files to reference (can be <code>null</code>). */
  public void setSelectedFiles(File[] files) {
    if (files != null) {
      Vector v = new Vector();
      StringBuffer buf = new StringBuffer();
      // With the default quote the separator is quote, space, quote. For a.txt and b.txt the text
      // becomes "a.txt" "b.txt"; a single name is shown without quotes.
      String delim = multipleFileDelimiter + " " + multipleFileDelimiter;
      for (int i=0; i < files.length; i++) {
        File f = files[i];
        // In DIRECTORIES_ONLY mode traversable entries are kept too; in any other mode only
        // non-traversable entries are kept.
        if (pane.getFileSelectionMode() == DirectoryPane.DIRECTORIES_ONLY &&
          pane.isTraversable(f)) { 
          // Include traversable files too in this selection mode
          v.addElement(f);
          buf.append(pane.getName(f) + delim);
        } else if (!pane.isTraversable(f)) {
          v.addElement(f);
          buf.append(pane.getName(f) + delim);
        }
      }
      // Drops the trailing separator. With nothing appended, 0 - 3 gives -3, which is clamped to
      // 0.
      int l = buf.length() - delim.length();
      buf.setLength(l < 0 ? 0 : l);
      if (v.size() > 1) {
        buf.insert(0, multipleFileDelimiter).append(multipleFileDelimiter);
      }
      // Holds only the kept files, so its length can be smaller than the incoming array.
      File[] filesBuf = new File[v.size()];
      v.copyInto(filesBuf);
      this.selectedFiles = filesBuf;
      setText(new String(buf));
    } else {
      // Null clears both the stored files and the text.
      this.selectedFiles = new File[0];
      setText("");
    }
  }

  /** Retrieves the currently presented <code>File</code> items. 
    * @return a <code>File[]</code> instance describing the current selected files
    * (may not be a mirror of <code>getText()</code>) returning an empty set of files if
    * there is no file currently selected. */
  public File[] getSelectedFiles() {
    // Never returns null; otherwise the stored array itself is returned, not a copy.
    if (this.selectedFiles == null) {
      return new File[0];
    }
    return selectedFiles;
  }

  // Interface implementations

  // ListSelectionListener
  /** Updates our displayed value from the pane's <code>getSelectedFiles()</code>.
    * @param ignored the event that originated this call (not used). */
  public void valueChanged(ListSelectionEvent ignored) {
    // Rebuilds the text on every selection event, including those fired while the selection is
    // still being adjusted.
    setSelectedFiles(pane.getSelectedFiles());
  }

  // Support classes

  /** Clears the field when the target <code>DirectoryPane</code> changes directory. */
  class DirectoryChangedListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      String name = e.getPropertyName();
      if (name == "directoryChanged" ||
          name == "syncSlaveDirectory") { // Update
        // Clears the field so names from the previous directory are not shown.
        setSelectedFiles(null);
      }
    }
  }
}
