/*
 * A filter that accepts every file, with a description read from the localized string table that
 * callers may replace.
 */
package com.valbevan.dirpane;

import com.valbevan.dirpane.resources.LocalizedStringTable;

import java.io.File;

public final class AcceptAllFileFilter extends FileFilter {
	String description = LocalizedStringTable.getString("DirectoryPane.acceptAllDescription");

	public boolean accept( File f ) {
		return true;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription( String desc ) {
		description = desc;
	}
}
