package com.calvetor.ui.filedialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for file choosers that accepts directories, so the user
 * can browse, and the files whose names end in one of the given
 * extensions (given with the dot, e.g. ".rbc"), ignoring case.
 */
public class CustomFileFilter extends FileFilter {
	private String[] exts;
	private String desc;

	/**
	 * File filter for a single file extension.
	 * @param ext the extension with its dot (Ex. ".rbc")
	 * @param desc description of the file type (Ex. Text Files)
	 */
	public CustomFileFilter(String ext, String desc) {
		this(new String[] {ext}, desc);
	}

	/**
	 * File filter for several file extensions.
	 * @param exts the extensions with their dots (Ex. ".zip", ".rbc")
	 * @param desc description of the file types
	 */
	public CustomFileFilter(String[] exts, String desc) {
		this.exts = exts;
		this.desc = desc;
	}

	/**
	 * Accepts directories and the files with one of the extensions.
	 * @param f the file to test
	 * @return true if the file is shown
	 */
	public boolean accept(File f) {
		// Directories always pass, whatever their name, so the user can browse into them.
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (int i = 0; i < exts.length; i++) {
			// The extension includes its dot: ".rbc" matches "a.RBC" but not "arbc".
			if (name.endsWith(exts[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the description of the file type
	 */
	public String getDescription() {
		return desc;
	}
}
