package com.valbevan.dirpane.plaf.basic;

import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InputMapUIResource;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * The 'basic' UI delegate of the JTable inside a TableDirectoryPane (UI class
 * ID "PaneTableUI").  It is a BasicTableUI whose table leaves the Enter and
 * Home keys to the pane, which opens the selected file with Enter and goes
 * home with Home.
 * @see com.valbevan.dirpane.plaf.basic.BasicTableDirectoryPaneUI
 */
public class BasicPaneTableUI extends BasicTableUI{

	/**
	 * Creates the UI for the table of a TableDirectoryPane.
	 *
	 * @param	c	component to create UI for
	 * @return	The UI object
	 */
	public static ComponentUI createUI(JComponent c) {
		return new BasicPaneTableUI();
	}

	/**
	 * Installs the table's key bindings, except Enter and Home: a binding
	 * to "none" hides the table's own, so these keys go on to the pane.
	 */
	protected void installKeyboardActions(){
		super.installKeyboardActions();
		InputMap map = new InputMapUIResource();
		map.setParent(SwingUtilities.getUIInputMap(table,
						JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "none");
		SwingUtilities.replaceUIInputMap(table,
						JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, map);
	}
}
