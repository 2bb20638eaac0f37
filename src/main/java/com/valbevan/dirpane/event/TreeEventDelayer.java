package com.valbevan.dirpane.event;

import com.valbevan.dirpane.TreeDirectoryPane;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.Timer;

/**
 * Holds the mouse and key events that reach the tree of a TreeDirectoryPane
 * while the pane is loading, and hands them to the tree, in the order they
 * came, once the loading has ended.
 * @see com.valbevan.dirpane.plaf.basic.BasicTreeDirectoryPaneUI
 */
public class TreeEventDelayer implements ActionListener, AWTEventListener{

	//How often, in milliseconds, the held events look whether the loading has ended.
	private static final int RELEASE_DELAY = 50;

	private final JTree tree;
	private final TreeDirectoryPane pane;
	//The held events, oldest first.
	private final Vector events = new Vector();
	//Runs while events are held.
	private final Timer timer;
	//Set while the held events are handed on.
	private boolean releasing = false;

	public TreeEventDelayer(JTree tree, TreeDirectoryPane pane){
		this.tree = tree;
		this.pane = pane;
		timer = new Timer(RELEASE_DELAY, this);
	}

	/**
	 * Holds the given event until the pane has ended loading.
	 * @param e The mouse or key event of the tree.
	 */
	public void delay(AWTEvent e){
		if(events.isEmpty()){
			timer.start();
			//Input that comes later must not overtake the held events.
			Toolkit.getDefaultToolkit().addAWTEventListener(this, 
					AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		}
		events.addElement(e);
	}

	/**
	 * Throws the held events away and stops holding.
	 */
	public void kill(){
		events.removeAllElements();
		stop();
	}

	/**
	 * Called by the timer.
	 */
	public void actionPerformed(ActionEvent e){
		release();
	}

	/**
	 * Called before any mouse or key event is dispatched, so that the held
	 * events go first once the loading has ended.
	 */
	public void eventDispatched(AWTEvent e){
		release();
	}

	/**
	 * Hands the held events to the tree while the pane is not loading.  An
	 * event that starts a new loading keeps the rest held.
	 */
	private void release(){
		// A handed event passes eventDispatched again; it must not hand on the next one first.
		if(releasing){
			return;
		}
		releasing = true;
		try{
			while(!events.isEmpty() && !pane.isLoading()){
				AWTEvent e = (AWTEvent)events.elementAt(0);
				events.removeElementAt(0);
				tree.dispatchEvent(e);
			}
		}
		finally{
			releasing = false;
		}
		if(events.isEmpty()){
			stop();
		}
	}

	private void stop(){
		timer.stop();
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
	}
}
