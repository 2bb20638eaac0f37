package com.valbevan.dirpane.comp;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GoHomeButtonBeanInfo extends SimpleBeanInfo {

	static Class goHomeButtonClass;

	public PropertyDescriptor[] getPropertyDescriptors() {
		// The bean class is loaded on first call and cached in the static field; if it is missing,
		// NoClassDefFoundError is thrown.
		Class beanClass = goHomeButtonClass == null ? goHomeButtonClass = classForName("com.valbevan.dirpane.comp.GoHomeButton"): goHomeButtonClass;
		try {
			PropertyDescriptor feature = new PropertyDescriptor("directoryPane", beanClass);
			feature.setDisplayName("DirectoryPane");
			feature.setShortDescription("The target DirectoryPane for my actions.");
			// Bound as a "directoryPane" property; "preferred" marks it for builder tools.
			feature.setBound(true);
			feature.setValue("preferred", Boolean.TRUE);
			PropertyDescriptor[] rv = {feature};
			return rv;
		}
		catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
