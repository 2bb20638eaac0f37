package com.valbevan.dirpane.propedit;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for builder tools that offers a <code>boolean</code> property as the tags
 * "true" and "false".
 *
 * @see com.valbevan.dirpane.TreeDirectoryPaneBeanInfo
 */
public class BooleanEditor extends PropertyEditorSupport {

	static final String[] tags = { "true", "false" };

	public String[] getTags() {
		return tags.clone();
	}

	/**
	 * Accepts only "true" or "false", ignoring case.
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		if ("true".equalsIgnoreCase(text))
			setValue(Boolean.TRUE);
		else if ("false".equalsIgnoreCase(text))
			setValue(Boolean.FALSE);
		else
			throw new IllegalArgumentException(text);
	}

	public String getJavaInitializationString() {
		return String.valueOf(getAsText());
	}
}
