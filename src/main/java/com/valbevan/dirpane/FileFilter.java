/*
 * Abstract serializable file filter: accepts or rejects each file, and has an editable
 * description.
 */
package com.valbevan.dirpane;

import java.io.File;
import java.io.Serializable;

public abstract class FileFilter implements Serializable
{
  public abstract boolean accept(File f);
  public abstract String getDescription();
  public abstract void   setDescription(String description);
}
