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

/*
 * PropertyChangeSupport wird automatisch von JComponent 
 * zur Verfu"gung gestellt !
 */

/**
 * Toggle button that switches a TableDirectoryPane to its details view.
 */
public class DetailsViewButton extends JToggleButton {

	/**
	 * Fixed serialization version, so instances serialized with this value stay readable while the
	 * class's serial form is unchanged.
	 */
	static final long serialVersionUID = -676351346305015208L;

	// Property names
	public final static String DIRECTORYPANE_PROPERTY = "directoryPane";

	// instance members
	TableDirectoryPane pane;

	/**
	 * Constructor
	 */
	public DetailsViewButton() {
		this(null);
	}
	
	/**
	 * Constructor
	 */
	public DetailsViewButton(TableDirectoryPane pane) {
		// With a null pane the button has no action listener and stays unselected until
		// setDirectoryPane binds one.
		if (pane != null) {
			this.pane = pane;
			// The initial state only ever turns selection on, and only when the pane already shows
			// "detailsview".
			if (pane.getViewMode().equals("detailsview"))
				this.setSelected(true);			
			this.addActionListener(pane.getDetailsViewAction());			
		}
	}

	/**
	 * Rejects null, mirrors the new pane's view mode and fires a bound "directoryPane" change
	 * carrying the old and new pane.
	 */
	public void setDirectoryPane(TableDirectoryPane newpane) {
		if (newpane == null)
			throw new IllegalArgumentException(
				"Can not set a null DirectoryPane");

		// change value
		TableDirectoryPane oldprop = pane;
		TableDirectoryPane newprop = newpane;
		if (oldprop != null)
			this.removeActionListener(oldprop.getDetailsViewAction());
		pane = newprop;
		this.setSelected(pane.getViewMode().equals("detailsview"));
		this.addActionListener(pane.getDetailsViewAction());
		// Property-Aenderung
		firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
	}

	public TableDirectoryPane getDirectoryPane() {
		return pane;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.AbstractButton#getIcon()
	 */
	public Icon getIcon() {
		// The look and feel is read on every call, so switching it changes the icon without
		// rebuilding the button; unlisted IDs fall back to the file chooser's details icon.
		LookAndFeel lf = UIManager.getLookAndFeel();
		// special case for Metal
		if (lf.getID().equals("Metal"))
			return MetalIconFactory.getDetailsViewIcon();
		// special case for Windows
		else if (lf.getID().equals("Windows"))
			return WindowsIconFactory.getDetailsViewIcon();
		// special case for Motif
		else if (lf.getID().equals("Motif"))
			return MotifIconFactory.getDetailsViewIcon();
		// special case for Mac
		else if (lf.getID().equals("Platinum"))
			return MacIconFactory.getDetailsViewIcon();
		// default
		return UIManager.getIcon("FileChooser.detailsViewIcon");
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.AbstractButton#getDisabledIcon()
	 */
	public Icon getDisabledIcon() {
		// Only an ImageIcon can be grayed; any other icon type is shown unchanged when disabled.
		try { // cast to ImageIcon
			Image image = ((ImageIcon) getIcon()).getImage();
			Image disabledImage = GrayFilter.createDisabledImage(image);
			return new ImageIcon(disabledImage);
		} catch (ClassCastException e) {
			return getIcon();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.AbstractButton#getMargin()
	 */
	public Insets getMargin() {
		// A constant 1-pixel margin on every side, so values passed to setMargin have no effect.
		return new Insets(1, 1, 1, 1);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getAlignmentY()
	 */
	public float getAlignmentY() {
		// Centres the button vertically when a BoxLayout row aligns it with its neighbours.
		return CENTER_ALIGNMENT;
	}
}
