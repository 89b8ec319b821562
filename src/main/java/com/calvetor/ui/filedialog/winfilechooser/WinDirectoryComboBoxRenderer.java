package com.calvetor.ui.filedialog.winfilechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Draws the directories of a "Look In" combo box with their icon and
 * name, each indented by its depth below the root.
 */
public class WinDirectoryComboBoxRenderer extends DefaultListCellRenderer {
	private static final int INDENT = 10;
	private WinFileView fileView;
	private JComboBox<?> comboBox;

	/**
	 * Creates a renderer.
	 * @param fileView gives the icon and name of each directory
	 * @param comboBox the combo box drawn, whose WinDirectoryComboBoxModel
	 * gives the depths
	 */
	public WinDirectoryComboBoxRenderer(WinFileView fileView, JComboBox<?> comboBox) {
		this.fileView = fileView;
		this.comboBox = comboBox;
	}

	/**
	 * @return this label showing the directory, indented
	 */
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// super sets the colours for selection and focus. The text, icon and border are replaced
		// after it.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		File dir = (File) value;
		setText(fileView.getName(dir));
		setIcon(fileView.getIcon(dir));
		// The combo's model must be a WinDirectoryComboBoxModel, or this cast fails.
		int depth = ((WinDirectoryComboBoxModel) comboBox.getModel()).getDepth(index);
		// For example, depth 3 gives a left inset of 1 + 3 * 10 = 31 pixels.
		setBorder(BorderFactory.createEmptyBorder(1, 1 + depth * INDENT, 1, 1));
		return this;
	}
}
