package com.valbevan.dirpane.comp;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DetailsViewButtonBeanInfo extends SimpleBeanInfo {

	static Class detailsViewButtonClass;

	public PropertyDescriptor[] getPropertyDescriptors() {
		// The bean class is loaded on first call and cached in the static field; if it cannot be
		// found, NoClassDefFoundError is thrown instead of returning.
		Class beanClass = detailsViewButtonClass == null ? detailsViewButtonClass = classForName("com.valbevan.dirpane.comp.DetailsViewButton"): detailsViewButtonClass;
		try {
			PropertyDescriptor feature = new PropertyDescriptor("directoryPane", beanClass);
			feature.setDisplayName("DirectoryPane");
			feature.setShortDescription("The target DirectoryPane for my actions.");
			// Bound because setDirectoryPane fires a "directoryPane" change; "preferred" marks the
			// property for bean builder tools.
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
