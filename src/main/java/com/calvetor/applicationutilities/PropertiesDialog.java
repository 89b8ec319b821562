package com.calvetor.applicationutilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a set of properties, such as the system properties, as a read-only
 * table of names and values sorted by name, with a Close button.  The
 * dialog shows itself.
 */
public class PropertiesDialog extends JDialog implements ActionListener {

	/**
	 * Builds and shows the dialog, centred on its owner.
	 * @param owner the frame the dialog belongs to
	 * @param properties the properties to show
	 */
	public PropertiesDialog(JFrame owner, Properties properties) {
		super(owner, "System Information", true);

		DefaultTableModel model = new DefaultTableModel(new Object[] {"Property", "Value"}, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		Iterator names = new TreeSet(properties.stringPropertyNames()).iterator();
		while (names.hasNext()) {
			String name = (String)names.next();
			model.addRow(new Object[] {name, properties.getProperty(name)});
		}
		JTable table = new JTable(model);
		table.getColumnModel().getColumn(0).setPreferredWidth(220);
		table.getColumnModel().getColumn(1).setPreferredWidth(380);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(600, 400));

		JPanel main = new JPanel(new BorderLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		main.add(scrollPane, BorderLayout.CENTER);

		JButton close = new JButton("Close");
		close.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(close);
		getRootPane().setDefaultButton(close);

		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * Closes the dialog.
	 * @param event the Close button event
	 */
	public void actionPerformed(ActionEvent event) {
		dispose();
	}
}
