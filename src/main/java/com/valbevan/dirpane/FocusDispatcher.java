/*
 * Returns keyboard focus to a view component when its pane reports a directory change, file
 * addition, deletion, rename or view change, but only while that pane is the active one.
 */
package com.valbevan.dirpane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.JComponent;

public class FocusDispatcher implements PropertyChangeListener, Serializable {
	private DirectoryPane pane;
	private JComponent viewComponent;
	
	public FocusDispatcher(DirectoryPane pane, JComponent viewComponent) {
		super();
		
		this.pane = pane;
		this.viewComponent = viewComponent;
	}
	
	public void propertyChange(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		
		if( (name == "directoryChanged"					|| 
				name == "fileAdded" 						|| 	
				name == "fileDeleted" 					|| 
				name == "fileRenamed" 					||
				name == "viewChanged") 					&&
			pane.isActivePane() ) {
			
			// The active-pane check comes first, so an inactive pane never takes focus from
			// another pane.
			viewComponent.requestFocus();
		}
	}
}
