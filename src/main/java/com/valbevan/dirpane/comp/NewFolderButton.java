package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.plaf.mac.MacIconFactory;
import com.valbevan.dirpane.plaf.metal.MetalIconFactory;
import com.valbevan.dirpane.plaf.motif.MotifIconFactory;
import com.valbevan.dirpane.plaf.windows.WindowsIconFactory;

import java.awt.Image;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/** <p>A <code>JButton</code>-based bean that is conveniently placed to the (optional) file
  * toolbar used by Dirpanes. It can easily be placed anywhere one desires on an application.</p>
  * 
  * <p>The <code>DirectoryPane</code> to which this component is attached is its
  * only required attribute. Notice that it is required to have a
  * <code>DirectoryPane</code> to be useful, but this is not its concern while on
  * development, which will yield a valid "newFolder" icon.</p>
  *
  * @see com.valbevan.dirpane.DirectoryPane
  **/
public class NewFolderButton extends JButton {
  /**
   * Fixed so serialized forms stay compatible across recompiles.
   */
  static final long serialVersionUID = 5978469399572552890L;

  /**
   * Bound property name shared with NewFolderButtonBeanInfo.
   */
  public static final String DIRECTORYPANE_PROPERTY = "directoryPane";

  DirectoryPane pane;

  DirectoryChangedListener directoryChangedListener = new DirectoryChangedListener();

  public NewFolderButton() {
    this(null);
  }
  
  public NewFolderButton(DirectoryPane pane) {
    super();
    if (pane != null) {
      this.pane = pane;
      this.addActionListener(pane.getNewFolderAction());
      // Keeps the enabled state tracking the pane's directory after attachment.
      this.pane.addPropertyChangeListener(directoryChangedListener);

      // Checked once up front, because the listener only reacts to later directory changes, not to
      // the directory the pane already shows.
      if (!pane.isEditable() 
        || pane.isReadOnly(pane.getCurrentDirectory()))
      {
        this.setEnabled(false);
      }
    }
  }

  /** Sets the target <code>DirectoryPane</code> for which I will perform actions. */
  public void setDirectoryPane(DirectoryPane newpane) {
    if (newpane == null) { throw new IllegalArgumentException("Can not set a null DirectoryPane"); }
    DirectoryPane oldprop = this.pane;
    DirectoryPane newprop = newpane;
    if (oldprop != null) {
      this.removeActionListener(oldprop.getNewFolderAction());
      oldprop.removePropertyChangeListener(directoryChangedListener);
    }
    this.pane = newprop;
    // Attaches the new pane's action and a directory listener, then sets the enabled state from
    // the pane's current directory.
    this.addActionListener(pane.getNewFolderAction());
    this.pane.addPropertyChangeListener(directoryChangedListener);

    if (!pane.isEditable() 
      || pane.isReadOnly(pane.getCurrentDirectory()))
    {
      this.setEnabled(false);
    } else {
      this.setEnabled(true);
    }

    // Fired last, after listeners and enabled state are set up, so observers see a fully attached
    // button.
    firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
  }

  /** Retrieves the target <code>DirectoryPane</code> for which I perform actions. */
  public DirectoryPane getDirectoryPane() {
    return pane;
  }

  /** Returns a <code>NewFolderIcon</code> that may be a LookAndFeel-specific icon, based
      on the currently installed LookAndFeel, or a standardized icon as obtained with
      <code>UIManager</code> as a final fallback. */
  public Icon getIcon() {
    // Checked on every call so a runtime look and feel switch changes the icon.
    LookAndFeel lf = UIManager.getLookAndFeel();
    if (lf.getID().equals("Metal")) {
      return MetalIconFactory.getNewFolderIcon();
    } else if (lf.getID().equals("Windows")) {
      return WindowsIconFactory.getNewFolderIcon();
    } else if (lf.getID().equals("Motif")) {
      return MotifIconFactory.getNewFolderIcon();
    } else if (lf.getID().equals("Platinum")) {
      return MacIconFactory.getNewFolderIcon();
    } else {
      return UIManager.getIcon("FileChooser.newFolderIcon");
    }
  }

  /** Returns a <code>NewFolderIcon</code> that has a disabled (grayed out) look. */
  public Icon getDisabledIcon() {
    try {
      // Only an ImageIcon can be grayed out; other Icon types are returned unchanged.
      Image image = ((ImageIcon) getIcon()).getImage();
      Image disabledImage = 
        GrayFilter.createDisabledImage(image);
      return new ImageIcon(disabledImage);
    } catch (ClassCastException e) { // Icon is not an ImageIcon
      return getIcon();
    }
  }

  /** Acknowledges the small size of the icon, so padding is minimized. */
  public Insets getMargin() {
    return new Insets(1,1,1,1);
  }

  /** Provides our component with an Y Alignment hint for related layout managers. */
  public float getAlignmentY() {
    return CENTER_ALIGNMENT;
  }

  /** Enables or disables this button depending on whether the new directory is writable. */
  class DirectoryChangedListener implements PropertyChangeListener {

    /**
     * Reacts to both directory events that the pane may fire.
     */
    public void propertyChange(PropertyChangeEvent e) {
      String name = e.getPropertyName();
      if (name == "directoryChanged"
        || name == "syncSlaveDirectory") {
        // The new value is expected to be a File; a null value leaves the enabled state unchanged.
        File f = (File) e.getNewValue();
        if (f != null) {
          // When the pane is not editable, nothing changes here, so a button disabled at attach
          // time stays disabled.
          if (pane.isEditable()) {
            if (pane.isReadOnly(f)) {
              setEnabled(false); 
            } else {
              setEnabled(true);
            }
          }
        }
      }
    }
  }
}
