package com.calvetor.spellchecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

/**
 * <p>Title: SpellCheckDialog</p>
 * <p>Description: Modal dialog of the spell checker. It takes the user through
 * the unknown words of a text one at a time, showing each in its text with
 * suggestions, and offers Change, Change All, Ignore, Ignore All, Add and Cancel.</p>
 */

class SpellCheckDialog extends JDialog implements ActionListener {

	private SpellChecker checker;
	/**
	 * original is kept for Cancel. text holds the replacements made so far, and start/end bound
	 * the current word in text.
	 */
	private String original, text;
	private int start, end;
	/**
	 * Maps a word, case as typed, to its replacement. SpellChecker builds a new dialog for each
	 * check, so this lasts one check.
	 */
	private Map<String, String> changeAll = new HashMap<String, String>();

	private JTextArea contextArea = new JTextArea(3, 30);
	private JTextField changeField = new JTextField(20);
	private JList<String> suggestionList = new JList<String>();
	private JButton changeButton = new JButton("Change");
	private JButton changeAllButton = new JButton("Change All");
	private JButton ignoreButton = new JButton("Ignore");
	private JButton ignoreAllButton = new JButton("Ignore All");
	private JButton addButton = new JButton("Add");
	private JButton cancelButton = new JButton("Cancel");


	/**
	 * Constructor
	 * @param owner The window that owns the dialog
	 * @param checker The spell checker whose dictionary is used
	 */
	SpellCheckDialog(Window owner, SpellChecker checker) {
		super(owner, "Spelling", ModalityType.APPLICATION_MODAL);
		this.checker = checker;
		// Closing the window is routed to Cancel, so it also restores the original text.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		contextArea.setEditable(false);
		contextArea.setFocusable(false);
		contextArea.setLineWrap(true);
		contextArea.setWrapStyleWord(true);
		contextArea.setFont(changeField.getFont());
		JPanel northPanel = new JPanel(new BorderLayout(0, 5));
		northPanel.add(new JLabel("Not in dictionary:"), BorderLayout.NORTH);
		northPanel.add(new JScrollPane(contextArea), BorderLayout.CENTER);

		suggestionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		suggestionList.setVisibleRowCount(6);
		// setListData clears the selection, which fires this listener with a null value; that case
		// is skipped.
		suggestionList.addListSelectionListener(e -> {
			if (suggestionList.getSelectedValue() != null)
				changeField.setText(suggestionList.getSelectedValue());
		});
		suggestionList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && suggestionList.getSelectedValue() != null)
					changeButton.doClick();
			}
		});
		JPanel changePanel = new JPanel(new BorderLayout(0, 5));
		changePanel.add(new JLabel("Change to:"), BorderLayout.NORTH);
		changePanel.add(changeField, BorderLayout.CENTER);
		JPanel centerPanel = new JPanel(new BorderLayout(0, 5));
		centerPanel.add(changePanel, BorderLayout.NORTH);
		JPanel listPanel = new JPanel(new BorderLayout(0, 5));
		listPanel.add(new JLabel("Suggestions:"), BorderLayout.NORTH);
		listPanel.add(new JScrollPane(suggestionList), BorderLayout.CENTER);
		centerPanel.add(listPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 5));
		JButton[] buttons = {changeButton, changeAllButton, ignoreButton, ignoreAllButton, addButton, cancelButton};
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].addActionListener(this);
			buttonPanel.add(buttons[i]);
		}
		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.add(buttonPanel, BorderLayout.NORTH);

		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(northPanel, BorderLayout.NORTH);
		panel.add(centerPanel, BorderLayout.CENTER);
		panel.add(eastPanel, BorderLayout.EAST);
		setContentPane(panel);
		// Enter presses Change.
		getRootPane().setDefaultButton(changeButton);
		getRootPane().registerKeyboardAction(e -> cancelButton.doClick(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelButton.doClick();
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}


	/**
	 * Takes the user through the unknown words of the text
	 * @param text The text to check
	 * @return The corrected text, or the text as given when the user cancels
	 */
	String check(String text) {
		original = text;
		this.text = text;
		end = 0;
		// The dialog is modal: setVisible blocks until an action disposes it. If no word needs
		// showing it is never shown.
		if (nextWord())
			setVisible(true);
		return this.text;
	}


	/**
	 * Handles the buttons
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// The word is read before any action changes text.
		String word = text.substring(start, end);
		String change = changeField.getText();
		if (source == cancelButton) {
			// Cancel restores the text only. Words already added to the dictionary or ignored stay
			// so.
			text = original;
			dispose();
			return;
		}
		if (source == changeButton || source == changeAllButton) {
			if (source == changeAllButton)
				changeAll.put(word, change);
			// Ignore needs no step: end is already past the word, so the search continues after
			// it.
			replace(change);
		} else if (source == ignoreAllButton) {
			checker.ignore(word);
		} else if (source == addButton) {
			try {
				checker.add(word);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "\"" + word + "\" could not be added to the dictionary:\n"
						+ e.getMessage(), "Spelling", JOptionPane.WARNING_MESSAGE);
			}
		}
		// dispose ends the modal setVisible in check.
		if (!nextWord())
			dispose();
	}


	// Shows the next unknown word after the current one; false when there is none
	private boolean nextWord() {
		int[] word;
		// The search resumes at end, after any replacement. A replacement is never checked, even
		// when it is itself unknown.
		while ((word = checker.nextUnknown(text, end)) != null) {
			start = word[0];
			end = word[1];
			String change = changeAll.get(text.substring(start, end));
			if (change == null) {
				showWord();
				return true;
			}
			replace(change);
		}
		return false;
	}


	private void replace(String change) {
		text = text.substring(0, start) + change + text.substring(end);
		// end moves to the end of the new word. E.g. "teh cat" with start 0 and "the" gives end 3.
		end = start + change.length();
	}


	private void showWord() {
		String word = text.substring(start, end);
		contextArea.setText(text);
		contextArea.getHighlighter().removeAllHighlights();
		try {
			contextArea.getHighlighter().addHighlight(start, end,
					new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 200, 200)));
		} catch (BadLocationException e) {
			// the word is always inside the text
		}
		// Moving the caret to the word scrolls it into view.
		contextArea.setCaretPosition(start);
		List<String> suggestions = checker.suggest(word);
		suggestionList.setListData(suggestions.toArray(new String[suggestions.size()]));
		if (suggestions.isEmpty()) {
			// With no suggestions the field keeps the word, so Change without an edit leaves the
			// text as it is.
			changeField.setText(word);
		} else {
			// Selecting the first suggestion fires the listener, which fills the change field.
			suggestionList.setSelectedIndex(0);
		}
		changeField.selectAll();
		changeField.requestFocusInWindow();
	}

}
