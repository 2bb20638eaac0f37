package com.valbevan.dirpane.plaf;

import com.valbevan.dirpane.DirectoryPane;
import com.valbevan.dirpane.TableDirectoryPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * The abstract UI delegate of a DirectoryPane.  Holds the colours, the font
 * and the grayout flag that the pane's view paints with, and hands out the
 * look and feel's file icons.
 * @see com.valbevan.dirpane.plaf.TreeDirectoryPaneUI
 * @see com.valbevan.dirpane.plaf.TableDirectoryPaneUI
 */
public abstract class DirectoryPaneUI extends ComponentUI{

	//The font used to paint the text of the view.
	protected Font paneFont = null;
	//The background the view is painted with now.
	protected Color paneBackground = null;
	//The background of the view while the pane is the active one.
	protected Color paneActiveBackground = null;
	//The background of the view while the pane is not the active one.
	protected Color paneNotActiveBackground = null;
	//The colour of the text that is not selected.
	protected Color paneForeground = null;
	//The colour of the selected text.
	protected Color paneSelectionForeground = null;
	//The colour that fills the selected rows.
	protected Color paneSelectionBackground = null;
	//Determines whether the view grays out while the pane is not active.
	protected boolean isGrayoutEnabled = true;

	/**
	 * Takes the colours from the given DirectoryPane; where the pane has none,
	 * the look and feel's Tree.* colours (Table.* for a TableDirectoryPane) are
	 * used.  The font and the grayout flag are left to the subclass.
	 *
	 * @see		javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
	 */
	public void installUI(JComponent c){
		DirectoryPane pane = (DirectoryPane)c;
		String prefix = (c instanceof TableDirectoryPane) ? "Table." : "Tree.";

		paneActiveBackground = pane.getBackground();
		if(paneActiveBackground == null){
			paneActiveBackground = UIManager.getColor(prefix + "background");
		}
		paneNotActiveBackground = pane.getNotActiveBackground();
		//A pane that is grayed out shows its not-active background.
		if(pane.isGrayoutEnabled() && !pane.isActivePane()){
			paneBackground = paneNotActiveBackground;
		}
		else{
			paneBackground = paneActiveBackground;
		}
		//A foreground inherited from the parent is not the pane's own colour.
		paneForeground = pane.isForegroundSet() ? pane.getForeground() : null;
		if(paneForeground == null){
			paneForeground = UIManager.getColor(prefix + "foreground");
		}
		paneSelectionForeground = pane.getSelectionForeground();
		if(paneSelectionForeground == null){
			paneSelectionForeground = UIManager.getColor(prefix + "selectionForeground");
		}
		paneSelectionBackground = pane.getSelectionBackground();
		if(paneSelectionBackground == null){
			paneSelectionBackground = UIManager.getColor(prefix + "selectionBackground");
		}
	}

	public Font getPaneFont(){
		return paneFont;
	}

	public Color getPaneBackground(){
		return paneBackground;
	}

	public Color getPaneNotActiveBackground(){
		return paneNotActiveBackground;
	}

	public Color getPaneForeground(){
		return paneForeground;
	}

	public Color getPaneSelectionForeground(){
		return paneSelectionForeground;
	}

	public Color getPaneSelectionBackground(){
		return paneSelectionBackground;
	}

	/**
	 * Returns the colour of the rectangle drawn around the cell that has
	 * the focus.
	 */
	public Color getPaneSelectionBorder(){
		return UIManager.getColor("Tree.selectionBorderColor");
	}

	public boolean isGrayoutEnabled(){
		return isGrayoutEnabled;
	}

	/**
	 * Returns the look and feel's icon for a file, else its tree's leaf icon (Motif has no file
	 * view icons).
	 */
	public Icon getFileIcon(){
		Icon icon = UIManager.getIcon("FileView.fileIcon");
		return (icon != null) ? icon : UIManager.getIcon("Tree.leafIcon");
	}

	/** Returns the look and feel's icon for a directory, else its tree's closed folder icon. */
	public Icon getDirectoryIcon(){
		Icon icon = UIManager.getIcon("FileView.directoryIcon");
		return (icon != null) ? icon : UIManager.getIcon("Tree.closedIcon");
	}

	/**
	 * Returns the look and feel's icon for an open directory: the tree's open
	 * folder icon, or the directory icon when there is none.
	 */
	public Icon getOpenDirectoryIcon(){
		Icon icon = UIManager.getIcon("Tree.openIcon");
		return (icon != null) ? icon : getDirectoryIcon();
	}

	/** Returns the look and feel's icon for a floppy drive. */
	public Icon getFloppyDriveIcon(){
		return UIManager.getIcon("FileView.floppyDriveIcon");
	}

	/** Returns the look and feel's icon for a hard drive. */
	public Icon getHardDriveIcon(){
		return UIManager.getIcon("FileView.hardDriveIcon");
	}

	/** Returns the look and feel's icon for the computer. */
	public Icon getComputerIcon(){
		return UIManager.getIcon("FileView.computerIcon");
	}

	/**
	 * Creates the glass that lies over the given scroller while the pane is
	 * not active: it veils the view in the pane's not-active background and
	 * takes the sizes of the scroller, so an OverlayLayout gives both the same
	 * bounds.  It has no listeners of its own, so mouse input passes through
	 * it to the view below.
	 * @param scroller The JScrollPane that the glass covers.
	 * @return The glass component.
	 */
	public JComponent createGlassPaneFor(JScrollPane scroller){
		return new Glass(this, scroller);
	}

	/**
	 * Returns a font one point smaller than the given one, or null for null.
	 */
	public static Font makeFontSmaller(Font f){
		if(f == null){
			return null;
		}
		return f.deriveFont(f.getSize2D() - 1f);
	}

	private static class Glass extends JComponent{

		private final DirectoryPaneUI ui;
		private final JScrollPane scroller;

		Glass(DirectoryPaneUI ui, JScrollPane scroller){
			this.ui = ui;
			this.scroller = scroller;
			setOpaque(false);
		}

		public void paintComponent(Graphics g){
			Color c = ui.getPaneNotActiveBackground();
			if(c != null){
				//Half transparent, so the view shows through grayed.
				g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}

		public Dimension getPreferredSize(){
			return scroller.getPreferredSize();
		}

		public Dimension getMinimumSize(){
			return scroller.getMinimumSize();
		}

		public Dimension getMaximumSize(){
			return scroller.getMaximumSize();
		}
	}
}
