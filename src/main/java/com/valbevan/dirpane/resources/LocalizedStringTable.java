package com.valbevan.dirpane.resources;

import java.util.ResourceBundle;

/**
 * Serves the localized texts of the directory panes from the
 * resource bundle <code>LocalizedStrings</code> of this package.
 */
public class LocalizedStringTable {

	private static final ResourceBundle strings =
		ResourceBundle.getBundle("com.valbevan.dirpane.resources.LocalizedStrings");

	/**
	 * Returns the text stored under the key.
	 */
	public static String getString(String key) {
		return strings.getString(key);
	}
}
