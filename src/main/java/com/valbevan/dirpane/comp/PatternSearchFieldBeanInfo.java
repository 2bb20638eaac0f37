package com.valbevan.dirpane.comp;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** 
 * <p>Provides the customized <code>BeanInfo</code> class for the 
 * {@link com.valbevan.dirpane.comp.PatternSearchField PatternSearchField} component.</p>
 *
 * <p>Also, check out {@link java.beans.SimpleBeanInfo}.</p>
 *
 * @see com.valbevan.dirpane.comp.PatternSearchField PatternSearchField
 * @see java.beans.BeanInfo
 **/
public class PatternSearchFieldBeanInfo extends SimpleBeanInfo {

  /** Returns the single <code>DirectoryPane</code> bound property. */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Needs public getDirectoryPane and setDirectoryPane on PatternSearchField, or this throws
      // an Error.
      PropertyDescriptor feature =
        new PropertyDescriptor(PatternSearchField.DIRECTORYPANE_PROPERTY, PatternSearchField.class);
      feature.setDisplayName("DirectoryPane");
      feature.setShortDescription("The target DirectoryPane for my actions.");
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
