package com.valbevan.dirpane.plaf.windows;

import com.valbevan.dirpane.plaf.basic.BasicTreeDirectoryPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Windows UI delegate of a TreeDirectoryPane.  It does what
 * BasicTreeDirectoryPaneUI does; its tree is shown by WindowsPaneTreeUI.
 * @see com.valbevan.dirpane.plaf.windows.WindowsPaneTreeUI
 */
public class WindowsTreeDirectoryPaneUI extends BasicTreeDirectoryPaneUI{

	public static ComponentUI createUI(JComponent c) {
		return new WindowsTreeDirectoryPaneUI();
	}
}
