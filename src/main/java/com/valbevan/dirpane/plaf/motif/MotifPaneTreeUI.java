package com.valbevan.dirpane.plaf.motif;

import com.valbevan.dirpane.plaf.basic.BasicPaneTreeUI;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Motif UI delegate of the JTree inside a TreeDirectoryPane: the basic
 * one with the two pixel wide lines of a Motif tree.
 */
public class MotifPaneTreeUI extends BasicPaneTreeUI{

	public static ComponentUI createUI(JComponent c) {
		return new MotifPaneTreeUI();
	}

	protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom){
		if(tree.getComponentOrientation().isLeftToRight()){
			g.fillRect(x, top, 2, bottom - top + 2);
		}
		else{
			g.fillRect(x - 1, top, 2, bottom - top + 2);
		}
	}

	protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right){
		g.fillRect(left, y, right - left + 1, 2);
	}
}
