package com.valbevan.dirpane.propedit;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for builder tools that offers the <code>fileSelectionMode</code> property as the
 * names of the three <code>DirectoryPane</code> constants.
 *
 * @see com.valbevan.dirpane.DirectoryPane#FILES_ONLY
 * @see com.valbevan.dirpane.DirectoryPane#DIRECTORIES_ONLY
 * @see com.valbevan.dirpane.DirectoryPane#FILES_AND_DIRECTORIES
 * @see com.valbevan.dirpane.TreeDirectoryPaneBeanInfo
 */
public class FileSelectionModeEditor extends PropertyEditorSupport {

	/** The constant names, each at the index of its value. */
	static final String[] tags = { "FILES_ONLY", "DIRECTORIES_ONLY", "FILES_AND_DIRECTORIES" };

	public String[] getTags() {
		return tags.clone();
	}

	/**
	 * A value that is none of the three modes is shown as its number.
	 */
	public String getAsText() {
		Object value = getValue();
		if (value == null)
			return null;
		int mode = ((Integer) value).intValue();
		if (mode >= 0 && mode < tags.length)
			return tags[mode];
		return value.toString();
	}

	public void setAsText(String text) throws IllegalArgumentException {
		for (int i = 0; i < tags.length; i++) {
			if (tags[i].equals(text)) {
				setValue(Integer.valueOf(i));
				return;
			}
		}
		throw new IllegalArgumentException(text);
	}

	public String getJavaInitializationString() {
		Object value = getValue();
		String text = getAsText();
		if (value != null && !text.equals(value.toString()))
			return "com.valbevan.dirpane.DirectoryPane." + text;
		return String.valueOf(value);
	}
}
