package com.valbevan.dirpane.comp;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** 
 * <p>Provides the customized <code>BeanInfo</code> class for the 
 * {@link com.valbevan.dirpane.comp.TreeDirectoryComboBox TreeDirectoryComboBox} component.</p>
 *
 * <p>Also, check out {@link java.beans.SimpleBeanInfo}.</p>
 *
 * @see com.valbevan.dirpane.comp.TreeDirectoryComboBox TreeDirectoryComboBox
 * @see java.beans.BeanInfo
 **/
public class TreeDirectoryComboBoxBeanInfo extends SimpleBeanInfo {

  /** Returns the single <code>DirectoryPane</code> bound property. */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The literal must match the getDirectoryPane and setDirectoryPane accessors on
      // TreeDirectoryComboBox, or this throws an Error.
      PropertyDescriptor feature =
        new PropertyDescriptor("directoryPane", TreeDirectoryComboBox.class);
      // Only the label shown by tools; the property name stays "directoryPane".
      feature.setDisplayName("TreeDirectoryPane");
      feature.setShortDescription("The target TreeDirectoryPane for my actions.");
      feature.setBound(true);
      // Named attribute for builder tools that read it, marking this as the main property.
      feature.setValue("preferred", Boolean.TRUE);
      PropertyDescriptor[] rv = { feature };
      return rv;
    } catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }
}
