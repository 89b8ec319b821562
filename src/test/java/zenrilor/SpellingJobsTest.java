package zenrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

import com.calvetor.spellchecker.SpellChecker;

/**
 * The spelling jobs as a user does them: a new product's name, and in an open
 * rubric a new part, an edited attribute, a rating-column heading and the
 * title a rubric is saved under. Each misspelling is offered a correction;
 * Change, Ignore and Add (kept across a restart) give the expected text.
 */
public class SpellingJobsTest {

	private static File dir;
	private static StandardWriter writer;

	/**
	 * One running program is shared by the tests in this class, so each test's edits stay in place
	 * for the next one.
	 */
	@BeforeClass
	public static void start() throws Exception {
		dir = SWTestSupport.newWorkingDir();
		writer = SWTestSupport.start();
	}

	@Test
	public void newProductNameIsOfferedTheCorrection() throws Exception {
		List<String> offered = new ArrayList<String>();
		// Both answering threads start before the menu click because the product dialog and the
		// spelling dialog it leads to are modal.
		Thread product = SWTestSupport.answer(d -> SWTestSupport.find(d, JTextField.class, null).setText("Poster Projcet"), "Ok");
		Thread spelling = spelling(offered, "Change");
		SwingUtilities.invokeLater(() -> SWTestSupport.menuItem(writer, "File", "New Product").doClick());
		product.join();
		spelling.join();
		// Each spelling dialog adds its first suggestion to the list, so "Projcet" gives the
		// single entry "Project".
		assertEquals("[Project]", offered.toString());
		RubricManager manager = writer.getRubricManager();
		assertTrue(manager.getProductIndex("Poster Project", RubricManager.ORAL) >= 0);

		// a correct name shows no dialog: Ok returns at once
		product = SWTestSupport.answer(d -> SWTestSupport.find(d, JTextField.class, null).setText("Poster"), "Ok");
		SwingUtilities.invokeLater(() -> SWTestSupport.menuItem(writer, "File", "New Product").doClick());
		product.join(10000);
		assertFalse(product.isAlive());
		assertTrue(manager.getProductIndex("Poster", RubricManager.ORAL) >= 0);
	}

	@Test
	public void rubricTextsAreOfferedCorrectionsIgnoredOrAdded() throws Exception {
		RubricManager manager = writer.getRubricManager();
		Product speech = (Product) manager.getProducts(RubricManager.ORAL).elementAt(manager.getProductIndex("Speech", RubricManager.ORAL));
		SWTestSupport.onEDT(() -> writer.openProduct(speech));
		Rubric rubric = writer.getRubricFrame("Speech").getRubric();
		List<String> offered = new ArrayList<String>();

		// part bank, Add: "Cnclusion", Ignore keeps it; the part edit dialog opens
		Thread name = SWTestSupport.answer(d -> SWTestSupport.find(d, JTextField.class, null).setText("Cnclusion"), "OK");
		// Ignore still records the suggestion "Conclusion", and the part keeps the misspelled
		// name.
		Thread spelling = spelling(offered, "Ignore");
		PartBank bank = SWTestSupport.find(writer.getRubricFrame("Speech"), PartBank.class, null);
		SwingUtilities.invokeLater(() -> SWTestSupport.command(bank, "Add").doClick());
		name.join();
		spelling.join();
		JDialog edit = dialog("Edit Cnclusion");
		assertNotNull(rubric.getPart("Cnclusion"));

		// an attribute; a click on it starts editing, Enter ends it
		SWTestSupport.onEDT(() -> {
			SWTestSupport.find(edit, JTextField.class, "").setText("Uses clear language");
			SWTestSupport.find(edit, JButton.class, "Add").doClick();
		});
		PartEditDialog.AttributePanel attribute = SWTestSupport.find(edit, PartEditDialog.AttributePanel.class, null);
		click(attribute);
		JTextField field = SWTestSupport.find(attribute, JTextField.class, "Uses clear language");
		spelling = spelling(offered, "Change");
		SwingUtilities.invokeLater(() -> {
			field.setText("Uses clear langauge and vocabulary");
			enter(field);
		});
		spelling.join();
		// The pause gives a second spelling dialog time to show, so one edit that is checked twice
		// fails here.
		Thread.sleep(1000);
		assertNull("asked twice", showing("Spelling"));
		assertEquals("Uses clear language and vocabulary", rubric.getPart("Cnclusion").getAttribute(0).getName());
		// edited again: one click selects it, the next starts editing
		click(attribute);
		click(attribute);
		assertTrue(attribute.isEditing());
		SWTestSupport.onEDT(() -> enter(field));
		SwingUtilities.invokeLater(() -> SWTestSupport.find(edit, JButton.class, "Done").doClick());

		// two rating columns; a click on the first one's heading, a new heading "Exellent Work"
		SWTestSupport.onEDT(() -> SWTestSupport.find(writer.getContentPane(), JSpinner.class, null).setValue(2));
		JTableHeader header = SWTestSupport.find(writer.getRubricFrame("Speech"), JTableHeader.class, null);
		// Column 2 is the heading the existing comment calls the first rating column, and the
		// assertion below checks the same index.
		Rectangle cell = header.getHeaderRect(2);
		SwingUtilities.invokeLater(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
				0, 0, cell.x + 5, cell.y + 5, 1, false)));
		JDialog columns = dialog(null);
		SWTestSupport.onEDT(() -> SWTestSupport.command(columns, "Expand").doClick());
		spelling = spelling(offered, "Change");
		SwingUtilities.invokeLater(() -> {
			SWTestSupport.find(columns, JTextField.class, "").setText("Exellent Work");
			SWTestSupport.find(columns, JButton.class, " Add ").doClick();
		});
		spelling.join();
		SWTestSupport.onEDT(() -> {
			SWTestSupport.find(columns, JList.class, null).setSelectedValue("Excellent Work", false);
			SWTestSupport.find(columns, JButton.class, "Set Header").doClick();
			SWTestSupport.find(columns, JButton.class, "Ok").doClick();
		});
		assertEquals("Excellent Work", header.getColumnModel().getColumn(2).getHeaderValue());

		// Save Rubric As "Speech Rubrik": Add keeps it and it is known from then on
		Thread save = SWTestSupport.answer(d -> SWTestSupport.find(d, JTextField.class, null).setText("Speech Rubrik"), "Save");
		spelling = spelling(offered, "Add");
		SwingUtilities.invokeLater(() -> SWTestSupport.menuItem(writer, "File", "Save Rubric As").doClick());
		save.join();
		spelling.join();
		// There is one entry per spelling dialog, in order: Ignore, Change, Change, Add. Each
		// entry is the suggestion offered, whatever button answered it.
		assertEquals("[Conclusion, language, Excellent, Rubric]", offered.toString());
		assertTrue(new File(dir, "rubrics/Speech Rubrik.rbc").exists());
		// Add writes the word to dictionary/user.dic in the working folder.
		assertTrue(Files.readAllLines(new File(dir, "dictionary/user.dic").toPath()).contains("Rubrik"));
		assertFalse(SWTestSupport.onEDT(() -> writer.getSpellChecker().misspelled("Rubrik")));
		String dictionary = dir + File.separator + "dictionary" + File.separator;
		// A new SpellChecker over the same folder stands in for a restart, and it too knows
		// "Rubrik".
		assertFalse(SWTestSupport.onEDT(() -> new SpellChecker(writer, dictionary).misspelled("Speech Rubrik")));
	}

	private static void click(Component component) throws Exception {
		SWTestSupport.onEDT(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
	}

	private static void enter(Component component) {
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	}

	// Answers the next spelling dialog with the button, noting the first suggestion offered
	// (or that its owner is a window already closed)
	private static Thread spelling(List<String> offered, String button) {
		Thread thread = new Thread(() -> {
			try {
				JDialog dialog = dialog("Spelling");
				SwingUtilities.invokeAndWait(() -> {
					// When the dialog's owner is no longer showing, "hidden owner" is recorded
					// instead of a suggestion.
					offered.add(dialog.getOwner().isShowing() ? (String) SWTestSupport.find(dialog, JList.class, null)
							.getSelectedValue() : "hidden owner");
					SWTestSupport.find(dialog, AbstractButton.class, button).doClick();
				});
			} catch (Exception e) {
				offered.add(e.toString());
			}
		});
		// As a daemon, a thread still waiting for a dialog does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	// Waits for a modal dialog with the title (any, when null) to show
	private static JDialog dialog(String title) throws InterruptedException {
		// 400 tries 50 ms apart wait at least 20 seconds before giving up.
		for (int i = 0; i < 400; i++) {
			JDialog dialog = showing(title);
			if (dialog != null) {
				// The short pause after the dialog shows lets its contents settle before the
				// caller works them.
				Thread.sleep(200);
				return dialog;
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no dialog " + title);
	}

	private static JDialog showing(String title) {
		for (Window window : Window.getWindows()) {
			// Only showing modal dialogs count, and the first match in Window.getWindows() order
			// is returned.
			if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal()
					&& (title == null || title.equals(((JDialog) window).getTitle()))) {
				return (JDialog) window;
			}
		}
		return null;
	}
}
