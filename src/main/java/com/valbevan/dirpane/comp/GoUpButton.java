package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.plaf.mac.MacIconFactory;
import com.valbevan.dirpane.plaf.metal.MetalIconFactory;
import com.valbevan.dirpane.plaf.motif.MotifIconFactory;
import com.valbevan.dirpane.plaf.windows.WindowsIconFactory;

import java.awt.Image;
import java.awt.Insets;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/** <p>A <code>JButton</code>-based bean that is conveniently placed to the 
 * (optional) file toolbar used by Dirpane. It can easily be placed anywhere one desires
 * on an application GUI.</p>
 * 
 * <p>The <code>DirectoryPane</code> to which this component is attached is its
 * only required attribute. Notice that it is usually required to have a 
 * <code>DirectoryPane</code> to be useful, but this is not its concern while on
 * development, which will yield a valid "upFolder" icon.</p>
 *
 * @see com.valbevan.dirpane.DirectoryPane
 * @see javax.swing.GrayFilter
 **/
public class GoUpButton extends JButton {
  /**
   * Fixed so serialized forms stay compatible across recompiles; change it only when that
   * compatibility is meant to break.
   */
  static final long serialVersionUID = -6941140245298673177L;

  /**
   * Name of the bound property fired by setDirectoryPane; GoUpButtonBeanInfo uses this same
   * constant, so the two must stay in step.
   */
  public static final String DIRECTORYPANE_PROPERTY = "directoryPane";

  DirectoryPane pane;

  public GoUpButton() {
    // With no pane, no action listener is added: the button still shows its icon, but a click does
    // nothing.
    this(null);
  }
  
  public GoUpButton(DirectoryPane pane) {
    super();
    if (pane != null) {
      this.pane = pane;
      this.addActionListener(pane.getGoUpAction());
    }
  }

  /** Sets the target <code>DirectoryPane</code> for which I will perform actions. */
  public void setDirectoryPane(DirectoryPane newpane) {
    // Null is rejected here, although the constructor accepts it and leaves the button unattached.
    if (newpane == null) { throw new IllegalArgumentException("Can not set a null DirectoryPane"); }
    DirectoryPane oldprop = this.pane;
    DirectoryPane newprop = newpane;
    if (oldprop != null) { this.removeActionListener(oldprop.getGoUpAction()); }
    this.pane = newprop;
    this.addActionListener(this.pane.getGoUpAction());
    // Fired after the field is updated, so listeners that call getDirectoryPane see the new pane.
    // No event is sent when the old and new panes are equal.
    firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
  }

  /** Retrieves the target <code>DirectoryPane</code> for which I perform actions. */
  public DirectoryPane getDirectoryPane() {
    return pane;
  }

  /** Returns an <code>UpFolderIcon</code> that may be a LookAndFeel-specific icon, based
      on the currently installed LookAndFeel, or a standardized icon as obtained with
      <code>UIManager</code> as a final fallback. */
  public Icon getIcon() {
    // The look and feel is checked on every call, so switching it at runtime changes the icon
    // without rebuilding the button.
    LookAndFeel lf = UIManager.getLookAndFeel();
    if (lf.getID().equals("Metal")) {
      return MetalIconFactory.getUpFolderIcon();
    } else if (lf.getID().equals("Windows")) {
      return WindowsIconFactory.getUpFolderIcon();
    } else if (lf.getID().equals("Motif")) {
      return MotifIconFactory.getUpFolderIcon();
    } else if (lf.getID().equals("Platinum")) {
      return MacIconFactory.getUpFolderIcon();
    } else {
      // Used for any unlisted look and feel ID; UIManager returns null when the key is not
      // defined.
      return UIManager.getIcon("FileChooser.upFolderIcon");
    }
  }

  /** Returns an <code>UpFolderIcon</code> that has a disabled (grayed out) look. */
  public Icon getDisabledIcon() {
    try {
      // Only an ImageIcon can be grayed out; any other Icon is returned as is, so the disabled
      // look then matches the enabled one.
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
    // One pixel on each side, newly built on every call.
    return new Insets(1,1,1,1);
  }

  /** Provides our component with an Y Alignment hint for related layout managers. */
  public float getAlignmentY() {
    // Centres the button vertically among its neighbours in a BoxLayout row such as a toolbar.
    return CENTER_ALIGNMENT;
  }
}
