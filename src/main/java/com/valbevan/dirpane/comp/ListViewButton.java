package com.valbevan.dirpane.comp;

import com.valbevan.dirpane.TableDirectoryPane;
import com.valbevan.dirpane.plaf.mac.MacIconFactory;
import com.valbevan.dirpane.plaf.metal.MetalIconFactory;
import com.valbevan.dirpane.plaf.motif.MotifIconFactory;
import com.valbevan.dirpane.plaf.windows.WindowsIconFactory;

import java.awt.Image;
import java.awt.Insets;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/** <p>A <code>JToggleButton</code>-based bean that is conveniently placed to the 
 * optional file toolbar used by Dirpanes. It can easily be placed anywhere one desires
 * on an application GUI.</p>
 * 
 * <p>The <code>TableDirectoryPane</code> to which this component is attached is its
 * only required attribute. Notice that it is required to have a
 * <code>TableDirectoryPane</code> to be useful, but this is not its concern while on
 * development, which will yield a valid "listview" icon.</p>
 *
 * @see com.valbevan.dirpane.TableDirectoryPane
 **/
public class ListViewButton extends JToggleButton {
  /**
   * Fixed so serialized forms stay compatible across recompiles.
   */
  static final long serialVersionUID = -6461616383581706086L;

  /**
   * Bound property name; ListViewButtonBeanInfo uses this constant, so the two must stay in step.
   */
  public static final String DIRECTORYPANE_PROPERTY = "directoryPane";

  TableDirectoryPane pane;

  public ListViewButton() {
    // With no pane, the button is never selected and has no action listener.
    this(null);
  }
  
  public ListViewButton(TableDirectoryPane pane) {
    super();
    if (pane != null) {
      this.pane = pane;
      // Starts selected when the pane is already in list view, so the toggle matches the pane. A
      // different mode leaves it unselected.
      if (pane.getViewMode().equals("listview")) { 
        setSelected(true);
      }
      this.addActionListener(pane.getListViewAction());
    }
  }

  /** Sets the target <code>DirectoryPane</code> for which I will perform actions. */
  public void setDirectoryPane(TableDirectoryPane newpane) {
    if (newpane == null) { throw new IllegalArgumentException("Can not set a null DirectoryPane"); }
    TableDirectoryPane oldprop = this.pane;
    TableDirectoryPane newprop = newpane;
    if (oldprop != null) { this.removeActionListener(oldprop.getListViewAction()); }
    this.pane = newprop;
    // Mirrors the new pane: selected only when it is in list view.
    setSelected(pane.getViewMode().equals("listview"));
    this.addActionListener(pane.getListViewAction());
    // Fired after the field is updated; no event is sent when the old and new panes are equal.
    firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
  }

  /** Retrieves the target <code>DirectoryPane</code> for which I perform actions. */
  public TableDirectoryPane getDirectoryPane() {
    return pane;
  }

  /** Returns a <code>ListViewIcon</code> that may be a LookAndFeel-specific icon, based
      on the currently installed LookAndFeel, or a standardized icon as obtained with
      <code>UIManager</code> as a final fallback. */
  public Icon getIcon() {
    // Checked on every call, so a runtime change of look and feel changes the icon.
    LookAndFeel lf = UIManager.getLookAndFeel();
    if (lf.getID().equals("Metal")) {
      return MetalIconFactory.getListViewIcon();
    } else if (lf.getID().equals("Windows")) {
      return WindowsIconFactory.getListViewIcon();
    } else if (lf.getID().equals("Motif")) {
      return MotifIconFactory.getListViewIcon();
    } else if (lf.getID().equals("Platinum")) {
      return MacIconFactory.getListViewIcon();
    } else {
      // Used for any unlisted look and feel ID; UIManager returns null when the key is not
      // defined.
      return UIManager.getIcon("FileChooser.listViewIcon");
    }
  }

  /** Returns a <code>ListViewIcon</code> that has a disabled (grayed out) look. */
  public Icon getDisabledIcon() {
    try {
      // Only an ImageIcon can be grayed out; any other Icon is returned unchanged.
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
    // One pixel on each side suits the small icon.
    return new Insets(1,1,1,1);
  }

  /** Provides our component with an Y Alignment hint for related layout managers. */
  public float getAlignmentY() {
    // Centres the button vertically in a BoxLayout row.
    return CENTER_ALIGNMENT;
  }
}
