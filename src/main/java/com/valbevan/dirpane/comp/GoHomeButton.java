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

/*
 * PropertyChangeSupport wird automatisch von JComponent 
 * zur Verfu"gung gestellt !
 */

/**
 * Button that moves a DirectoryPane to the home directory.
 */
public class GoHomeButton extends JButton {

	static final long serialVersionUID = -6304165488696290746L;

	// Property names
	public final static String DIRECTORYPANE_PROPERTY = "directoryPane";

	// instance members
	DirectoryPane pane;

	/**
	 * Constructur
	 */
	public GoHomeButton() {
		this(null);
	}
	
	/**
	 * Constructur
	 */
	public GoHomeButton(DirectoryPane pane) {
		// With a null pane the button does nothing when pressed until setDirectoryPane binds one.
		if (pane != null) {
			this.pane = pane;
			this.addActionListener(pane.getGoHomeAction());
		}
	}

	/**
	 * Rejects null, adds the new pane's go-home action and fires a bound "directoryPane" change
	 * carrying the old and new pane.
	 */
	public void setDirectoryPane(DirectoryPane newpane) {
		if (newpane == null)
			throw new IllegalArgumentException(
				"Can not set a null DirectoryPane");

		// change value
		DirectoryPane oldprop = pane;
		DirectoryPane newprop = newpane;
		if (oldprop != null)
			this.removeActionListener(oldprop.getGoHomeAction());
		pane = newprop;		
		this.addActionListener(pane.getGoHomeAction());
		// Property-Aenderung
		firePropertyChange(DIRECTORYPANE_PROPERTY, oldprop, newprop);
	}

	public DirectoryPane getDirectoryPane() {
		return pane;
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#getIcon()
	 */
	public Icon getIcon() {
		// The look and feel is read on every call, so a switch changes the icon without
		// rebuilding; unlisted IDs use the file chooser's home icon.
		LookAndFeel lf = UIManager.getLookAndFeel();
		// special case for Metal
		if (lf.getID().equals("Metal"))
			return MetalIconFactory.getHomeFolderIcon();
		// special case for Windows
		else if (lf.getID().equals("Windows"))
			return WindowsIconFactory.getHomeFolderIcon();
		// special case for Motif
		else if (lf.getID().equals("Motif"))
			return MotifIconFactory.getHomeFolderIcon();
		// special case for Mac
		else if (lf.getID().equals("Platinum"))
			return MacIconFactory.getHomeFolderIcon();
		// default
		return UIManager.getIcon("FileChooser.homeFolderIcon");			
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
		// A constant 1-pixel margin, so values passed to setMargin have no effect.
		return new Insets(1, 1, 1, 1);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getAlignmentY()
	 */
	public float getAlignmentY() {
		// Centres the button vertically in a BoxLayout row.
		return CENTER_ALIGNMENT;
	}
}
