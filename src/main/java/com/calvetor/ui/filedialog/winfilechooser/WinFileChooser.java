package com.calvetor.ui.filedialog.winfilechooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A file chooser shown as a modal open or save dialog. Besides the
 * JFileChooser dialogs it can show a row holding a labelled combo box
 * (e.g. a "Modality" choice) at the top or bottom of the dialog, and
 * rename the file name label, the approve button and the "Look In"
 * label for one dialog. The show methods return 0 (APPROVE_OPTION)
 * when the user approves.
 */
public class WinFileChooser extends JFileChooser {
	private JFrame parentFrame;
	private JPanel componentRow;
	private boolean componentRowAtBottom;

	/**
	 * Creates a file chooser.
	 * @param parentFrame the frame that owns the dialogs shown without a parent
	 * @param fileSystemView the file system browsed
	 * @param currentDirectory the directory shown first; null for the
	 * user's default directory
	 */
	public WinFileChooser(JFrame parentFrame, FileSystemView fileSystemView, File currentDirectory) {
		super(currentDirectory, fileSystemView);
		this.parentFrame = parentFrame;
	}

	/**
	 * Removes every file filter, including the accept-all filter, which
	 * does not come back.
	 */
	public void removeAllChoosableFileFilters() {
		// Done first, so the accept-all filter is removed with the others and not added back.
		setAcceptAllFileFilterUsed(false);
		FileFilter[] filters = getChoosableFileFilters();
		for (int i = 0; i < filters.length; i++) {
			removeChoosableFileFilter(filters[i]);
		}
	}

	/**
	 * Shows a row with a label and a combo box in the dialogs, until
	 * removeComponents is called.
	 * @param label the label of the combo box
	 * @param comboBox the combo box
	 * @param labelAbove true to put the label above the combo box, false
	 * to put it on its left
	 * @param leftAligned true to keep the row on the left of the dialog,
	 * false on the right
	 * @param spacer put between the label and the combo box
	 * @param atBottom true to put the row at the bottom of the dialog,
	 * false at the top
	 * @param editable whether the user may type in the combo box
	 */
	public void addComponents(JLabel label, JComboBox<?> comboBox, boolean labelAbove, boolean leftAligned,
			Component spacer, boolean atBottom, boolean editable) {
		Box box = labelAbove ? Box.createVerticalBox() : Box.createHorizontalBox();
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		comboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(label);
		box.add(spacer);
		// The strut follows the spacer: 2 pixels below the label, or 5 to its right.
		box.add(labelAbove ? Box.createVerticalStrut(2) : Box.createHorizontalStrut(5));
		box.add(comboBox);
		label.setLabelFor(comboBox);
		comboBox.setEditable(editable);

		// Only one row is kept; another call replaces it. It is added when a dialog is created, so
		// dialogs created from now on show it.
		componentRow = new JPanel(new FlowLayout(leftAligned ? FlowLayout.LEFT : FlowLayout.RIGHT, 0, 0));
		componentRow.setBorder(atBottom ? BorderFactory.createEmptyBorder(0, 12, 12, 12)
				: BorderFactory.createEmptyBorder(12, 12, 0, 12));
		componentRow.add(box);
		componentRowAtBottom = atBottom;
	}

	/**
	 * Takes the row of addComponents out of the dialogs.
	 * @param label the label of the row
	 * @param comboBox the combo box of the row
	 * @param spacer the spacer of the row
	 */
	public void removeComponents(JLabel label, JComboBox<?> comboBox, Component spacer) {
		// The label's parent is the box built in addComponents.
		Container box = label.getParent();
		if (box != null) {
			box.remove(label);
			box.remove(spacer);
			box.remove(comboBox);
		}
		componentRow = null;
	}

	/**
	 * Shows an open dialog with a file selected.
	 * @param parent the parent of the dialog
	 * @param initialFile the file selected first
	 * @return 0 if the user approved
	 */
	public int showOpenDialog(Component parent, File initialFile) {
		setSelectedFile(initialFile);
		return showOpenDialog(parent);
	}

	/**
	 * Shows an open dialog with renamed labels; a null text keeps the
	 * usual one.
	 * @param parent the parent of the dialog
	 * @param fileNameLabel the label of the file name field
	 * @param approveButtonText the text of the approve button
	 * @param lookInLabel the label of the directory ("Look In") combo box
	 * @return 0 if the user approved
	 */
	public int showOpenDialog(Component parent, String fileNameLabel, String approveButtonText, String lookInLabel) {
		setDialogType(OPEN_DIALOG);
		return showLabelledDialog(parent, fileNameLabel, approveButtonText, lookInLabel);
	}

	/**
	 * Shows a save dialog with renamed labels; a null text keeps the
	 * usual one.
	 * @param parent the parent of the dialog
	 * @param fileNameLabel the label of the file name field
	 * @param approveButtonText the text of the approve button
	 * @param lookInLabel the label of the directory ("Save In") combo box
	 * @return 0 if the user approved
	 */
	public int showSaveDialog(Component parent, String fileNameLabel, String approveButtonText, String lookInLabel) {
		setDialogType(SAVE_DIALOG);
		return showLabelledDialog(parent, fileNameLabel, approveButtonText, lookInLabel);
	}

	private int showLabelledDialog(Component parent, String fileNameLabel, String approveButtonText, String lookInLabel) {
		// Save dialogs label the directory combo with the "Save In" text, so the key must match
		// the dialog type or the label is not found.
		String lookInKey = getDialogType() == SAVE_DIALOG ? "FileChooser.saveInLabelText" : "FileChooser.lookInLabelText";
		String usualFileNameLabel = UIManager.getString("FileChooser.fileNameLabelText", getLocale());
		String usualLookInLabel = UIManager.getString(lookInKey, getLocale());
		setApproveButtonText(approveButtonText);
		// The label is found by its usual text for this locale. If the look and feel shows another
		// text, it stays as it is.
		relabel(this, usualFileNameLabel, fileNameLabel);
		relabel(this, usualLookInLabel, lookInLabel);
		try {
			// A null text keeps the approve text set above and the OPEN or SAVE type; showDialog
			// changes them only for a non-null text.
			return showDialog(parent, null);
		} finally {
			// from and to are swapped to undo the renaming, even if the dialog failed. A null
			// approve text gives back the usual one.
			relabel(this, fileNameLabel, usualFileNameLabel);
			relabel(this, lookInLabel, usualLookInLabel);
			setApproveButtonText(null);
		}
	}

	// Gives the labels reading "from" the text "to"; nothing if either is null.
	private void relabel(Container container, String from, String to) {
		if (from == null || to == null) {
			return;
		}
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			// A JLabel is a Container too, so it is tested first; a matching label is not searched
			// below.
			if (children[i] instanceof JLabel && from.equals(((JLabel) children[i]).getText())) {
				((JLabel) children[i]).setText(to);
			} else if (children[i] instanceof Container) {
				relabel((Container) children[i], from, to);
			}
		}
	}

	/**
	 * Creates the dialog, with the row of addComponents if there is one.
	 */
	protected JDialog createDialog(Component parent) throws HeadlessException {
		if (parent == null) {
			// With no parent, parentFrame owns the dialog.
			parent = parentFrame;
		}
		JDialog dialog = super.createDialog(parent);
		if (componentRow != null) {
			dialog.getContentPane().add(componentRow, componentRowAtBottom ? BorderLayout.SOUTH : BorderLayout.NORTH);
			// Packed again for the added row, then placed again because pack changed the size.
			dialog.pack();
			dialog.setLocationRelativeTo(parent);
		}
		return dialog;
	}

	/**
	 * Sets the title of the dialogs; null or "" gives back the usual
	 * "Open" or "Save" title.
	 */
	public void setTitle(String title) {
		// A null title lets JFileChooser use its usual title for the dialog type.
		setDialogTitle(title == null || title.length() == 0 ? null : title);
	}

	/**
	 * @return the user's Desktop directory, or null if there is none
	 */
	public File getDesktop() {
		File desktop = new File(System.getProperty("user.home"), "Desktop");
		// The folder may not exist on every system, hence the check.
		return desktop.isDirectory() ? desktop : null;
	}

	/**
	 * Releases the dialog row and the parent frame; the chooser is not
	 * used afterwards.
	 */
	public void dispose() {
		// Dialogs already created keep the row they were given.
		componentRow = null;
		parentFrame = null;
	}
}
