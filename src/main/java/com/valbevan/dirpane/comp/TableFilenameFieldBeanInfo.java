package com.valbevan.dirpane.comp;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** 
 * <p>Provides the customized <code>BeanInfo</code> class for the 
 * {@link com.valbevan.dirpane.comp.TableFilenameField TableFilenameField} component.</p>
 *
 * <p>Also, check out {@link java.beans.SimpleBeanInfo}.</p>
 *
 * @see com.valbevan.dirpane.comp.TableFilenameField TableFilenameField
 * @see java.beans.BeanInfo
 **/
public class TableFilenameFieldBeanInfo extends SimpleBeanInfo {

  /** Returns the single <code>DirectoryPane</code> bound property. */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Needs public getDirectoryPane and setDirectoryPane taking a TableDirectoryPane, or this
      // throws an Error.
      PropertyDescriptor feature =
        new PropertyDescriptor(TableFilenameField.DIRECTORYPANE_PROPERTY, TableFilenameField.class);
      // The display name differs from the property name; tools show this label, while the property
      // itself stays "directoryPane".
      feature.setDisplayName("TableDirectoryPane");
      feature.setShortDescription("The target TableDirectoryPane for my actions.");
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
