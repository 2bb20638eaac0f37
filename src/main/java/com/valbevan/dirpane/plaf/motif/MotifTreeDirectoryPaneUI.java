package com.valbevan.dirpane.plaf.motif;

import com.valbevan.dirpane.plaf.basic.BasicTreeDirectoryPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Motif UI delegate of a TreeDirectoryPane.  Its tree look comes
 * from MotifPaneTreeUI.
 * @see com.valbevan.dirpane.plaf.motif.MotifPaneTreeUI
 */
public class MotifTreeDirectoryPaneUI extends BasicTreeDirectoryPaneUI{

	public static ComponentUI createUI(JComponent c) {
		return new MotifTreeDirectoryPaneUI();
	}
}
