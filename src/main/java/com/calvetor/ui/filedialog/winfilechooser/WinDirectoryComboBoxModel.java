package com.calvetor.ui.filedialog.winfilechooser;

import java.io.File;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The model of a "Look In" combo box: the chain of directories from the
 * root down to a directory, which is the selected item.
 */
public class WinDirectoryComboBoxModel extends AbstractListModel<File> implements ComboBoxModel<File> {
	private Vector<File> directories = new Vector<File>();
	private Object selected;

	/**
	 * Creates the chain of directories leading to a directory.
	 * @param dir the directory, selected
	 */
	public WinDirectoryComboBoxModel(File dir) {
		selected = dir;
		// getAbsoluteFile lets a relative dir still walk up to its root. Inserting at 0 puts the
		// root first and dir last. selected keeps dir as it was passed.
		for (File f = dir.getAbsoluteFile(); f != null; f = f.getParentFile()) {
			directories.add(0, f);
		}
	}

	/**
	 * @return the number of directories
	 */
	public int getSize() {
		return directories.size();
	}

	/**
	 * @return the directory at the index, the root at 0
	 */
	public File getElementAt(int index) {
		return directories.get(index);
	}

	/**
	 * @return how deep the directory at the index lies (the root is 0;
	 * -1, the combo's own display, is 0)
	 */
	public int getDepth(int index) {
		// The combo box asks for index -1 to draw its closed display; that gets no indent.
		return Math.max(index, 0);
	}

	/**
	 * Selects a directory.
	 */
	public void setSelectedItem(Object item) {
		selected = item;
		// The -1, -1 range tells combo box listeners that the selection changed.
		fireContentsChanged(this, -1, -1);
	}

	/**
	 * @return the selected directory (a File)
	 */
	public Object getSelectedItem() {
		return selected;
	}
}
