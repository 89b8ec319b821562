package com.calvetor.ui.filedialog.winfilechooser;

import java.io.File;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * A file view that gives the names and icons of the system's file
 * browser, taken from a FileSystemView.
 */
public class WinFileView extends FileView {
	private FileSystemView fileSystemView;
	private Locale locale;

	/**
	 * Creates a file view.
	 * @param fileSystemView the file system giving names and icons
	 * @param locale the locale of the type descriptions
	 */
	public WinFileView(FileSystemView fileSystemView, Locale locale) {
		this.fileSystemView = fileSystemView;
		this.locale = locale;
	}

	/**
	 * @return the name of the file as the system shows it
	 */
	public String getName(File f) {
		return fileSystemView.getSystemDisplayName(f);
	}

	/**
	 * @return "File Folder" for a directory, "Generic File" otherwise
	 */
	public String getTypeDescription(File f) {
		// Only two descriptions exist: traversable entries get the directory text, everything else
		// the file text, whatever the extension.
		String key = isTraversable(f).booleanValue() ? "FileChooser.directoryDescriptionText" : "FileChooser.fileDescriptionText";
		// The text comes from the look and feel's resources for the given locale, not from the
		// file system.
		return UIManager.getString(key, locale);
	}

	/**
	 * @return the system icon of the file
	 */
	public Icon getIcon(File f) {
		return fileSystemView.getSystemIcon(f);
	}

	/**
	 * @return TRUE for a directory the user can open, FALSE otherwise
	 */
	public Boolean isTraversable(File f) {
		return fileSystemView.isTraversable(f);
	}
}
