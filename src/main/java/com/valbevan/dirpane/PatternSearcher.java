package com.valbevan.dirpane;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * File filter that accepts every directory, so the user can still move
 * around, and each file whose name matches one of the patterns of its
 * text: <code>*</code> stands for any run of characters, <code>?</code>
 * for one character, and case is ignored. Several patterns are separated
 * by blanks or double quotes. <code>*.*</code>, like an empty text,
 * matches every name.
 */
public class PatternSearcher extends FileFilter {

	protected FileSystemModel model;
	protected String description;
	protected Vector patterns = new Vector();

	public PatternSearcher(FileSystemModel model, String pattern) {
		this.model = model;
		this.description = pattern;

		StringTokenizer st = new StringTokenizer(pattern, " \t\"");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			StringBuffer regex = new StringBuffer();
			if (token.equals("*.*")) {
				regex.append(".*");
			} else {
				for (int i = 0; i < token.length(); i++) {
					char c = token.charAt(i);
					if (c == '*') {
						regex.append(".*");
					} else if (c == '?') {
						regex.append('.');
					} else {
						regex.append(Pattern.quote(String.valueOf(c)));
					}
				}
			}
			patterns.addElement(Pattern.compile(regex.toString(),
					Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL));
		}
	}

	public boolean accept(File f) {
		if (model.isTraversable(f) || patterns.isEmpty()) {
			return true;
		}
		for (int i = 0; i < patterns.size(); i++) {
			if (((Pattern)patterns.elementAt(i)).matcher(f.getName()).matches()) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
