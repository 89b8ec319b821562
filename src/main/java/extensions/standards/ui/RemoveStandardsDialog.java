/*
 * Lists the module jar files found in extensions/standards under the working directory, by name
 * without extension, and deletes the one the user picks after a confirmation. The constructor
 * builds and shows the modal dialog itself, so it returns only after the user closes it. Before
 * deleting, it disposes the given StandardsDialog, whose dispose closes the class loader that
 * holds the jars open, and then requests garbage collection. The entry leaves the list only when
 * File.delete reports success.
 */
package extensions.standards.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RemoveStandardsDialog extends JDialog implements ActionListener {

	private JList standardsList;
	private String path;
	private StandardsDialog standardsDialog = null;

	public RemoveStandardsDialog(JFrame frame, String label, StandardsDialog dialog) {

		super(frame, label, true);
		standardsDialog = dialog;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Ends with a separator so that a module name can be appended directly, as the delete
		// handler does.
		path = System.getProperty("user.dir") + File.separator + "extensions" + File.separator + "standards" + File.separator;

		// get array of modules from jar files in directory
		File dir = new File(path);
		String[] modules = dir.list(new StandardsFileFilter());
		// File.list returns null when the directory is missing or unreadable; an empty array gives
		// an empty list instead.
		if (modules == null) {
			modules = new String[0];
		}

		// cut off extension
		for (int i = 0; i < modules.length; i++) {
			// Only the last dot counts, so "Grade_5.jar" becomes "Grade_5", with its underscores
			// kept.
			int index = modules[i].lastIndexOf('.');
			if (index >= 0) {
				modules[i] = modules[i].substring(0, index);
			}
		}

		// A DefaultListModel is needed because the delete handler removes entries from it by
		// value.
		standardsList = new JList(new DefaultListModel());
		((DefaultListModel)standardsList.getModel()).addAll(Arrays.asList(modules));
		standardsList.setVisibleRowCount(5);

		// set up scrolling panel
		JScrollPane scrollpane = new JScrollPane(standardsList);

		// delete button
		JButton delete = new JButton("Delete Selected Standards");
		delete.setToolTipText("Deletes the selected standards");
		delete.setActionCommand("delete");
		delete.addActionListener(this);

		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		leftPanel.add(delete);

		// 'done' button
	    JButton done = new JButton("Done");
	    done.setActionCommand("done");
	    done.addActionListener(this);

		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		rightPanel.add(done);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(leftPanel);
		buttonPanel.add(rightPanel);

		//add component to the content pane; button at bottom, scrolling list in center
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(scrollpane, BorderLayout.CENTER);

		// center on screen
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
		Dimension dialogSize = getPreferredSize(); 
		int x = (screenSize.width - dialogSize.width) /2;
		int y = (screenSize.height - dialogSize.height) /2;
		setLocation(x, y);
		// The dialog is modal, so this call blocks until dispose.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {

		String command = event.getActionCommand();

		// Any command other than "done" is handled as the delete request.
		if (command.equals("done")) {
			dispose();
		} else {

			String standardString = (String)standardsList.getSelectedValue();

			if (standardString != null) {

				// Rebuilds the file name from the listed name, e.g. "Grade_5" gives path +
				// "Grade_5.jar".
				File file = new File(path + standardString + ".jar");
				if (file.exists()) {

					String message = "Are you sure you really want to delete " + standardString;
					int result = JOptionPane.showConfirmDialog(null, message, "Delete Standards", JOptionPane.YES_NO_OPTION);
					if (result == JOptionPane.YES_OPTION) {
						// release the dialog that holds the jar before deleting it
						standardsDialog.dispose();
						System.gc();
						if (file.delete()) {
							((DefaultListModel)standardsList.getModel()).removeElement(standardString);
						} else {
							JOptionPane.showMessageDialog(this, "Could not delete " + standardString, "Delete Standards", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}
	}
}
