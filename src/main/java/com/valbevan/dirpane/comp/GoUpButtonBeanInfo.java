package com.valbevan.dirpane.comp;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** 
 * <p>Provides the customized <code>BeanInfo</code> class for the 
 * {@link com.valbevan.dirpane.comp.GoUpButton GoUpButton} component.</p>
 *
 * <p>Also, check out {@link java.beans.SimpleBeanInfo}.</p>
 *
 * @see com.valbevan.dirpane.comp.GoUpButton GoUpButton
 * @see java.beans.BeanInfo
 **/
public class GoUpButtonBeanInfo extends SimpleBeanInfo {

  /** Returns the single <code>DirectoryPane</code> bound property. */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Introspection needs public getDirectoryPane and setDirectoryPane on GoUpButton; renaming
      // either makes this throw an Error.
      PropertyDescriptor feature =
        new PropertyDescriptor(GoUpButton.DIRECTORYPANE_PROPERTY, GoUpButton.class);
      feature.setDisplayName("DirectoryPane");
      feature.setShortDescription("The target DirectoryPane for my actions.");
      feature.setBound(true);
      // Named attribute that marks this property as the main one for builder tools that read it.
      feature.setValue("preferred", Boolean.TRUE);
      PropertyDescriptor[] rv = { feature };
      return rv;
    } catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }
}
