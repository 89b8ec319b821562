package com.calvetor.ui.filedialog.winfilechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws a File of a list with the icon and name its file view gives.
 */
public class WinFileRenderer extends DefaultListCellRenderer {
	private WinFileView fileView;

	/**
	 * Creates a renderer.
	 * @param fileView gives the icon and name of each file
	 */
	public WinFileRenderer(WinFileView fileView) {
		this.fileView = fileView;
	}

	/**
	 * @return this label showing the icon and name of the File value
	 */
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass call sets the selection and focus colors and border first; only the text
		// and icon are then replaced with the file view's.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Every list value must be a File, otherwise this cast throws ClassCastException.
		File file = (File) value;
		setText(fileView.getName(file));
		setIcon(fileView.getIcon(file));
		return this;
	}
}
