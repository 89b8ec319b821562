package com.calvetor.ui.filedialog.winfilechooser;

import com.calvetor.ui.filedialog.CustomFileFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.filechooser.FileSystemView;

/**
 * The contents of a directory as a list of Files: its sub-directories
 * first, then the files the filter accepts, each group sorted by name.
 * Hidden files are left out.
 */
public class WinDirectoryModel extends AbstractListModel<File> {
	private Vector<File> files = new Vector<File>();

	/**
	 * Reads the directory.
	 * @param fileSystemView the file system of the directory
	 * @param dir the directory to list
	 * @param filter chooses the directories and files shown
	 */
	public WinDirectoryModel(FileSystemView fileSystemView, File dir, CustomFileFilter filter) {
		// true leaves hidden files out.
		File[] list = fileSystemView.getFiles(dir, true);
		// Sorting once before the split keeps both groups in name order.
		Arrays.sort(list);
		Vector<File> plainFiles = new Vector<File>();
		for (int i = 0; i < list.length; i++) {
			if (!filter.accept(list[i])) {
				continue;
			}
			if (fileSystemView.isTraversable(list[i]).booleanValue()) {
				files.add(list[i]);
			} else {
				plainFiles.add(list[i]);
			}
		}
		// Directories first, then files, each group still sorted.
		files.addAll(plainFiles);
	}

	/**
	 * @return the number of entries
	 */
	public int getSize() {
		return files.size();
	}

	/**
	 * @return the File at the index
	 */
	public File getElementAt(int index) {
		return files.get(index);
	}
}
