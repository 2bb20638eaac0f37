package com.valbevan.dirpane;

import java.io.File;
import java.io.Serializable;

import javax.swing.Icon;

/**
 * This is an abstract class that provides information for
 * the view of a filesystem.<br>
 * Subclass this to supply custom icons, descriptions and
 * file names.
 */
public abstract class FileView implements Serializable {

    /**
     * Sets the <code>FileSystemModel</code> supplying file data
     * to this file view.
     */
    public void setModel(FileSystemModel model) {}


    /**
     * Returns the filename.
     *
     * @param	f      a <code>File</code> object
     *
     * @return the <code>String</code> containing the filename for <code>f</code>
     */
    public String getName(File f) {
        // A null file gives an empty string rather than null, so callers can display the result
        // directly.
        if (f == null) {
            return "";
        }
        // Only the last path element is returned. For a root such as "/", File.getName() returns
        // an empty string.
        return f.getName();
    }


    /**
     * Returns the file description, the description for each file type,
     * if it can be recognized by the system.
     *
     * @param	f		a <code>File</code> object
     *
     * @return the <code>String</code> containing the file description for <code>f</code>
     */
    public abstract String getDescription(File f);


    /**
     * Stores the file description, the description for the specified file type,
     * if it can be recognized by the system.
     *
     * @param	f				a <code>File</code> object
     * @param	description		the <code>String</code> containing the file description for <code>f</code>
     */
    public void putDescription(File f, String description) {}


    /**
     * Returns the file type description, the description for the specified file type,
     * if it can be recognized by the system.
     *
     * @param	f		a <code>File</code> object
     *
     * @return the <code>String</code> containing the file type description for <code>f</code>
     */
    public abstract String getTypeDescription(File f);


    /**
     * Stores the file type description, the description for the specified file type,
     * if it can be recognized by the system.
     *
     * @param	f				a <code>File</code> object
     * @param	description		the <code>String</code> containing the file type description for <code>f</code>
     */
    public void putTypeDescription(File f, String description) {}


    /**
     * Returns the File icon, an icon for the specified file
     * which will be used within DirectoryPane.
     *
     * @param	f		a <code>File</code> object
     *
     * @return the <code>Icon</code> for <code>f</code>
     */
    public abstract Icon getIcon(File f);


    /**
     * Stores the File icon, an Icon for the specified file
     * which will be used within a DirectoryPane.
     *
     * @param	f		a <code>File</code> object
     * @param	icon	the <code>Icon</code> for <code>f</code>
     */
    public void putIcon(File f, Icon icon) {}

}
