/*
 * Holds the presentation and access attributes of one kind of file: a description, an icon, and
 * hidden, traversable and read-only flags, all settable after construction. A new type starts
 * visible, traversable and writable, and each one-argument constructor leaves the other of
 * description or icon null.
 */
package com.valbevan.dirpane;

import java.io.Serializable;

import javax.swing.Icon;

public class FileType implements Serializable {

	protected String typeDescription;
	protected Icon typeIcon;
	protected boolean isHidden = false;
	protected boolean isTraversable = true;
	protected boolean isReadOnly = false;

	public FileType(String description) {
		this(description, null);
	}

	public FileType(Icon icon) {
		this(null, icon);
	}

	public FileType(String description, Icon icon) {
		this.typeDescription = description;
		this.typeIcon = icon;
	}

	public void setFileTypeDescription(String description) {
		typeDescription = description;
	}

	public String getFileTypeDescription() {
		return typeDescription;
	}
	public void setFileTypeIcon(Icon icon) {
		typeIcon = icon;
	}

	public Icon getFileTypeIcon() {
		return typeIcon;
	}
	public void setHidden(boolean b) {
		isHidden = b;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setTraversable(boolean b) {
		isTraversable = b;
	}

	public boolean isTraversable() {
		return isTraversable;
	}
	public void setReadOnly(boolean b) {
		isReadOnly = b;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}


	/**
	 * The description may be null, as for a type built from an icon alone, which prints "FileType:
	 * null [readonly:false, hidden:false, traversable:true]".
	 */
	public String toString() {
		return "FileType: " + typeDescription + " [readonly:" + isReadOnly + ", hidden:" +
						isHidden + ", traversable:" + isTraversable + "]";
	}
}
