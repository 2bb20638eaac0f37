/*
 * Supplies JavaBeans introspection metadata for TreeDirectoryPane. getPropertyDescriptors builds
 * seventeen property descriptors, marks which ones are bound, and attaches custom editors to the
 * boolean properties and to the file selection mode. getDefaultPropertyIndex picks one entry of
 * that array by position, and getBeanDescriptor adds a named attribute to the bean descriptor.
 */
package com.valbevan.dirpane;

import com.valbevan.dirpane.propedit.BooleanEditor;
import com.valbevan.dirpane.propedit.FileSelectionModeEditor;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TreeDirectoryPaneBeanInfo extends SimpleBeanInfo {

	/**
	 * Every descriptor resolves its accessor methods against this class, so the bean must declare
	 * each getter and setter named below.
	 */
	Class beanClass = TreeDirectoryPane.class;


	// Property descriptor information
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The name-only constructor derives the accessor names from the property name, for
			// example getBackground and setBackground.
			PropertyDescriptor background = new PropertyDescriptor("background", beanClass);
			PropertyDescriptor foreground = new PropertyDescriptor("foreground", beanClass);
			PropertyDescriptor notActiveBackground = new PropertyDescriptor("notActiveBackground", beanClass);
			PropertyDescriptor selectionBackground = new PropertyDescriptor("selectionBackground", beanClass);
			PropertyDescriptor selectionForeground = new PropertyDescriptor("selectionForeground", beanClass);
			PropertyDescriptor font = new PropertyDescriptor("font", beanClass);
			PropertyDescriptor rowHeight = new PropertyDescriptor("rowHeight", beanClass);
			PropertyDescriptor fileSelectionMode = new PropertyDescriptor("fileSelectionMode", beanClass);
			// The boolean properties name their is and set accessors explicitly instead of relying
			// on derived names.
			PropertyDescriptor fileHidingEnabled = new PropertyDescriptor("fileHidingEnabled",
					beanClass, "isFileHidingEnabled", "setFileHidingEnabled");
			PropertyDescriptor activePane = new PropertyDescriptor("activePane", beanClass, "isActivePane", "setActivePane");
			PropertyDescriptor grayoutEnabled = new PropertyDescriptor("grayoutEnabled", beanClass, "isGrayoutEnabled", "setGrayoutEnabled");

			PropertyDescriptor editable = new PropertyDescriptor("editable", beanClass, "isEditable", "setEditable");
			PropertyDescriptor largeModel = new PropertyDescriptor("largeModel", beanClass, "isLargeModel", "setLargeModel");
			PropertyDescriptor rootVisible = new PropertyDescriptor("rootVisible", beanClass, "isRootVisible", "setRootVisible");

			PropertyDescriptor currentLocation = new PropertyDescriptor("currentLocation", beanClass, "getCurrentLocation", "setCurrentLocation");
			PropertyDescriptor userLocation = new PropertyDescriptor("userLocation", beanClass, "getUserLocation", "setUserLocation");
			PropertyDescriptor rootLocation = new PropertyDescriptor("rootLocation", beanClass, "getRootLocation", "setRootLocation");

			// A bound property tells builder tools to expect a PropertyChangeEvent from the bean
			// whenever the value changes.
			background.setBound(true);
			foreground.setBound(true);
			notActiveBackground.setBound(true);
			selectionBackground.setBound(true);
			selectionForeground.setBound(true);
			font.setBound(true);
			rowHeight.setBound(true);

			fileHidingEnabled.setBound(true);
			fileHidingEnabled.setPropertyEditorClass(BooleanEditor.class);

			fileSelectionMode.setBound(true);
			fileSelectionMode.setPropertyEditorClass(FileSelectionModeEditor.class);

			activePane.setBound(true);
			activePane.setPropertyEditorClass(BooleanEditor.class);

			grayoutEnabled.setBound(true);
			grayoutEnabled.setPropertyEditorClass(BooleanEditor.class);

			editable.setBound(true);
			editable.setPropertyEditorClass(BooleanEditor.class);

			largeModel.setBound(true);
			largeModel.setPropertyEditorClass(BooleanEditor.class);

			rootVisible.setBound(true);
			rootVisible.setPropertyEditorClass(BooleanEditor.class);

			// The three location properties are left unbound, so tools should not wait for change
			// events on them.
			currentLocation.setBound(false);
			userLocation.setBound(false);
			rootLocation.setBound(false);

			// Array order matters, because getDefaultPropertyIndex refers to an entry by its
			// position here.
			PropertyDescriptor[] rv = { background, foreground, notActiveBackground, selectionBackground, selectionForeground, font, rowHeight, fileHidingEnabled, fileSelectionMode, activePane, grayoutEnabled, editable, largeModel, rootVisible, currentLocation, userLocation, rootLocation };

			return rv;
		} catch (IntrospectionException e) {
			// A missing accessor raises IntrospectionException, and wrapping it in Error makes
			// introspection fail outright instead of returning a partial list.
			throw new Error(e.toString());
		}
	}

	public int getDefaultPropertyIndex() {
		//  activePane
		return 9;
	}

	// Bean descriptor information
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor desc = new BeanDescriptor(beanClass);

		// Stores the hidden-state attribute with the value TRUE on the descriptor for any tool
		// that reads it.
		desc.setValue("hidden-state", Boolean.TRUE);
		return desc;
	}

}
