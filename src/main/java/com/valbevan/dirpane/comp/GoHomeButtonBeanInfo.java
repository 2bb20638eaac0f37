/*
 * Describes GoHomeButton to bean builder tools as having one property, directoryPane, bound and
 * preferred, with a display name and a short description.
 */
package com.valbevan.dirpane.comp;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GoHomeButtonBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor feature = new PropertyDescriptor("directoryPane", GoHomeButton.class);
			feature.setDisplayName("DirectoryPane");
			feature.setShortDescription("The target DirectoryPane for my actions.");
			// Bound agrees with setDirectoryPane, which fires a directoryPane property change
			// after moving the action listener.
			feature.setBound(true);
			feature.setValue("preferred", Boolean.TRUE);
			PropertyDescriptor[] rv = {feature};
			return rv;
		}
		catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}
}
