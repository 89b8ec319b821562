package com.calvetor.ui.coverpage;

import com.calvetor.ui.ComponentGroupLayout;
import com.calvetor.ui.dynamic.DynamicModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

/**
 * The cover page form: title, grade, subject, state, date and authors.
 * Grade, subject and state are chosen from lists read from text files
 * (one entry a line). Every edit goes straight into the CoverPageModel
 * shown; the title is kept in titleDocument, which a subclass listens to.
 */
public class CoverPage extends JPanel {

	/** The document of the title field */
	protected Document titleDocument;

	private JFrame frame;
	private CoverPageModel model;
	private JTextField titleField;
	private JComboBox<String> gradeBox, subjectBox, stateBox;
	private JSpinner dateSpinner;
	private JList<Author> authorList;
	private JButton editButton, removeButton;
	private FormListener listener = new FormListener();
	/**
	 * True while setModel copies the model into the controls. The listeners skip writing back
	 * then, because setSelectedItem and setValue fire their events during the copy and would
	 * otherwise overwrite the model being shown.
	 */
	private boolean binding;

	/**
	 * Build the form and show a model.
	 * @param frame owner of the author dialog
	 * @param titleDoc document for the title field
	 * @param model the cover page content to show and edit
	 * @param imagePath folder of the data files (not used by the form)
	 * @param gradesFile list of grades, one a line
	 * @param subjectsFile list of subjects, one a line
	 * @param statesFile list of states, one a line
	 * @param properties the application properties (not used by the form)
	 */
	public CoverPage(JFrame frame, Document titleDoc, CoverPageModel model,
			String imagePath, String gradesFile, String subjectsFile,
			String statesFile, Properties properties) {
		super(new BorderLayout());
		this.frame = frame;
		titleDocument = titleDoc;
		// The field edits titleDoc itself, so typed text lands in titleDocument. The title is not
		// kept in the CoverPageModel.
		titleField = new JTextField(titleDoc, null, 30);
		gradeBox = createChoice(gradesFile);
		subjectBox = createChoice(subjectsFile);
		stateBox = createChoice(statesFile);
		dateSpinner = new JSpinner(new SpinnerDateModel());
		JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(dateSpinner,
				"MMMM d, yyyy");
		dateEditor.getTextField().setColumns(12);
		dateSpinner.setEditor(dateEditor);
		// The listener is attached before setModel runs; the binding flag keeps setModel's
		// setValue from being written back.
		dateSpinner.addChangeListener(listener);

		authorList = new JList<Author>();
		authorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		authorList.setVisibleRowCount(6);
		authorList.addListSelectionListener(listener);
		authorList.addMouseListener(listener.doubleClick);
		JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 4));
		buttonPanel.add(createButton("Add..."));
		editButton = createButton("Edit...");
		buttonPanel.add(editButton);
		removeButton = createButton("Remove");
		buttonPanel.add(removeButton);
		JPanel buttonColumn = new JPanel(new BorderLayout());
		buttonColumn.add(buttonPanel, BorderLayout.NORTH);

		JPanel form = new JPanel();
		ComponentGroupLayout formLayout = new ComponentGroupLayout(form);
		formLayout.setInsets(new Insets(4, 4, 4, 4));
		form.setLayout(formLayout);
		form.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(10, 10, 10, 10),
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder("Cover Page"),
						BorderFactory.createEmptyBorder(6, 6, 6, 6))));
		formLayout.add("Title:", titleField, true);
		formLayout.add("Grade:", gradeBox, false);
		formLayout.add("Subject:", subjectBox, false);
		formLayout.add("State:", stateBox, false);
		formLayout.add("Date:", dateSpinner, false);
		JPanel authorPanel = new JPanel(new BorderLayout(6, 0));
		authorPanel.add(new JScrollPane(authorList), BorderLayout.CENTER);
		authorPanel.add(buttonColumn, BorderLayout.EAST);
		formLayout.add("Authors:", authorPanel, true);
		add(form, BorderLayout.NORTH);

		// This must come last: select, showAuthors and enableButtons use the boxes, spinner, list
		// and buttons built above.
		setModel(model);
	}

	/**
	 * Show another model in the form; later edits go into it.
	 */
	public void setModel(CoverPageModel model) {
		this.model = model;
		// Set before the first control changes and cleared only after the last one, since every
		// change notifies the listener at once.
		binding = true;
		select(gradeBox, model.getGrade());
		select(subjectBox, model.getSubject());
		select(stateBox, model.getState());
		Date date = new Date();
		try {
			// Long.parseLong throws NumberFormatException on null or non-numeric text. Today is
			// then shown but not stored; the model keeps its value until the user moves the
			// spinner.
			date = new Date(Long.parseLong(model.getDate()));
		} catch (NumberFormatException e) {
			//-- No date stored: show today's
		}
		dateSpinner.setValue(date);
		showAuthors();
		binding = false;
	}

	/**
	 * Put a title into the title field (and so into titleDocument).
	 */
	public void setTitle(String title) {
		titleField.setText(title);
	}

	private JComboBox<String> createChoice(String filePath) {
		Vector<String> items = new Vector<String>(
				new DynamicModel(filePath, DynamicModel.UNSORTED));
		// The leading "" entry stands for "none chosen". select maps a null value to it, and
		// choosing it stores "" in the model.
		items.add(0, "");
		JComboBox<String> box = new JComboBox<String>(items);
		box.setMaximumRowCount(12);
		box.addActionListener(listener);
		return box;
	}

	private JButton createButton(String label) {
		JButton button = new JButton(label);
		button.addActionListener(listener);
		return button;
	}

	private void select(JComboBox<String> box, String item) {
		if (item == null) {
			item = "";
		}
		//-- A value that is not in the list (e.g. downloaded) is shown too
		if (((DefaultComboBoxModel<String>) box.getModel()).getIndexOf(item) < 0) {
			// The added value stays in the box for later models too.
			box.addItem(item);
		}
		box.setSelectedItem(item);
	}

	private void showAuthors() {
		Vector<Author> authors = new Vector<Author>();
		for (int i = 0; i < model.getAuthorCount(); i++) {
			authors.add(model.getAuthor(i));
		}
		// setListData replaces the list's model and clears its selection, so the buttons are
		// disabled here and callers select again afterwards.
		authorList.setListData(authors);
		enableButtons();
	}

	private void enableButtons() {
		boolean selected = authorList.getSelectedIndex() >= 0;
		editButton.setEnabled(selected);
		removeButton.setEnabled(selected);
	}

	private void addAuthor() {
		Author author = new Author();
		// An author whose toString() is empty after the dialog is not added.
		if (editAuthor(author, "Add Author") && author.toString().length() > 0) {
			model.addAuthor(author);
			showAuthors();
			// addAuthor appends, so the new author is the last row.
			authorList.setSelectedIndex(model.getAuthorCount() - 1);
		}
	}

	private void editSelectedAuthor() {
		int index = authorList.getSelectedIndex();
		// The dialog writes into the model's own Author object. Cancel leaves it unchanged.
		if (index >= 0 && editAuthor(model.getAuthor(index), "Edit Author")) {
			showAuthors();
			authorList.setSelectedIndex(index);
		}
	}

	private void removeSelectedAuthor() {
		int index = authorList.getSelectedIndex();
		if (index >= 0) {
			model.removeAuthor(index);
			showAuthors();
		}
	}

	/**
	 * Ask for an author's fields; on Ok they are put into the author.
	 * @return true if the user pressed Ok
	 */
	private boolean editAuthor(Author author, String dialogTitle) {
		// labels, values and the setters below pair up by index. Keep all three in the same order.
		String[] labels = { "Salutation:", "First name:", "Last name:",
				"Title:", "District:", "Building:" };
		String[] values = { author.getSalutation(), author.getFirstName(),
				author.getLastName(), author.getTitle(), author.getDistrict(),
				author.getBuilding() };
		JTextField[] fields = new JTextField[labels.length];
		JPanel panel = new JPanel();
		ComponentGroupLayout panelLayout = new ComponentGroupLayout(panel);
		panel.setLayout(panelLayout);
		for (int i = 0; i < labels.length; i++) {
			fields[i] = new JTextField(values[i], 24);
			panelLayout.add(labels[i], fields[i], true);
		}
		int result = JOptionPane.showConfirmDialog(frame, panel, dialogTitle,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (result != JOptionPane.OK_OPTION) {
			return false;
		}
		author.setSalutation(fields[0].getText().trim());
		author.setFirstName(fields[1].getText().trim());
		author.setLastName(fields[2].getText().trim());
		author.setTitle(fields[3].getText().trim());
		author.setDistrict(fields[4].getText().trim());
		author.setBuilding(fields[5].getText().trim());
		return true;
	}

	/**
	 * Puts the user's edits into the model.
	 */
	private class FormListener implements ActionListener, ChangeListener,
			ListSelectionListener {

		MouseAdapter doubleClick = new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// The first click of a double click has already selected the row. With no row
				// selected, editSelectedAuthor does nothing.
				if (event.getClickCount() == 2) {
					editSelectedAuthor();
				}
			}
		};

		public void actionPerformed(ActionEvent event) {
			Object source = event.getSource();
			String command = event.getActionCommand();
			// The combos are matched by source. The buttons are matched by their action command,
			// which is their label, so renaming a button means changing the strings below.
			if (source == gradeBox || source == subjectBox || source == stateBox) {
				if (binding) {
					return;
				}
				// This may be "", the blank first entry.
				String item = (String) ((JComboBox<?>) source).getSelectedItem();
				if (source == gradeBox) {
					model.setGrade(item);
				} else if (source == subjectBox) {
					model.setSubject(item);
				} else {
					model.setState(item);
				}
			} else if (command.equals("Add...")) {
				addAuthor();
			} else if (command.equals("Edit...")) {
				editSelectedAuthor();
			} else if (command.equals("Remove")) {
				removeSelectedAuthor();
			}
		}

		public void stateChanged(ChangeEvent event) {
			if (!binding) {
				Date date = (Date) dateSpinner.getValue();
				// Stored as epoch milliseconds, the form setModel parses back.
				model.setDate(Long.toString(date.getTime()));
			}
		}

		public void valueChanged(ListSelectionEvent event) {
			enableButtons();
		}
	}
}
