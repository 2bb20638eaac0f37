package com.valbevan.dirpane.comp;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** 
 * <p>Provides the customized <code>BeanInfo</code> class for the 
 * {@link com.valbevan.dirpane.comp.NewFolderButton NewFolderButton} component.</p>
 *
 * <p>Also, check out {@link java.beans.SimpleBeanInfo}.</p>
 *
 * @see com.valbevan.dirpane.comp.NewFolderButton NewFolderButton
 * @see java.beans.BeanInfo
 **/
public class NewFolderButtonBeanInfo extends SimpleBeanInfo {

  /** Returns the single <code>DirectoryPane</code> bound property. */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor feature =
        new PropertyDescriptor(NewFolderButton.DIRECTORYPANE_PROPERTY, NewFolderButton.class);
      feature.setDisplayName("DirectoryPane");
      feature.setShortDescription("The target DirectoryPane for my actions.");
      feature.setBound(true);
      feature.setValue("preferred", Boolean.TRUE);
      PropertyDescriptor[] rv = { feature };
      return rv;
    } catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }
}
