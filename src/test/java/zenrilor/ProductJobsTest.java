/*
 * Drives the running program through its Swing components to check the product and rubric jobs.
 * These are creating and deleting products, building a rubric from a product's part bank, saving
 * and reopening it, and taking in parts that a saved rubric brings along. One program and its
 * RubricManager are shared by every test, and closeRubrics removes all rubric frames after each
 * test. A click that opens a modal dialog is posted with later so the test thread stays free to
 * wait for the dialog with dialog and answer it. A fresh RubricManager shows what was written to
 * disk.
 */
package zenrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import extensions.standards.ui.StandardsEvent;
import zenrilor.layout.RubricLayoutSpecification;

/**
 * The product and rubric jobs as a user runs them: the program is started
 * once and driven through its menus, lists, tables, buttons and dialogs.
 * A restart is stood for by a new RubricManager, which reads the files as
 * the next start does.
 */
public class ProductJobsTest {

	/**
	 * The running program, set once in startProgram and shared by every test.
	 */
	private static StandardWriter writer;
	/**
	 * The program's own RubricManager, the live model behind the product lists and part banks that
	 * the tests compare against.
	 */
	private static RubricManager manager;

	/**
	 * Runs once for the class, so products, banks and rubric files a test changes stay changed for
	 * later tests; each test therefore works with its own product and rubric names.
	 */
	@BeforeClass
	public static void startProgram() throws Exception {
		SWTestSupport.newWorkingDir();
		writer = SWTestSupport.start();
		manager = writer.getRubricManager();
	}

	@After
	public void closeRubrics() throws Exception {
		// Every rubric frame is removed after each test, so the next test's getSelectedFrame can
		// only be a frame it opened itself.
		SWTestSupport.onEDT(() -> {
			for (JInternalFrame frame : writer.getRubricScreens().getAllFrames()) {
				writer.removeRubricFrame((RubricFrame) frame);
			}
		});
	}

	@Test
	public void newProductIsKeptAndBadNamesAreRefused() throws Exception {
		// Posted with later because the click opens the New Product dialog, which the next line
		// waits for on the test thread.
		later(() -> SWTestSupport.menuItem(writer, "File", "New Product").doClick());
		JDialog add = dialog(d -> "New Product".equals(d.getTitle()));
		// Each pair is a name to type and text the refusal message must contain: an empty name, a
		// name with a '/', and a product that already exists.
		String[][] refused = {{"", "valid product name"}, {"Oral/Written", "cannot be used"},
				{"Speech", "\"Speech\" already exists"}};
		for (String[] name : refused) {
			SWTestSupport.onEDT(() -> SWTestSupport.find(add, JTextField.class, null).setText(name[0]));
			// Posted because the refusal message box blocks; answerOptionPane waits for it, clicks
			// OK and returns its text.
			later(() -> button(add, "Ok").doClick());
			String message = answerOptionPane("OK");
			assertTrue(message, message.contains(name[1]));
			// A refused name leaves the New Product dialog open for another try.
			assertTrue(add.isShowing());
		}
		// A good name closes the dialog with no message box, so typing, choosing the WRITTEN
		// modality by its index and clicking Ok can all run in one event-thread call.
		SWTestSupport.onEDT(() -> {
			SWTestSupport.find(add, JTextField.class, null).setText("Song Lyrics");
			SWTestSupport.find(add, javax.swing.JComboBox.class, null).setSelectedIndex(RubricManager.WRITTEN);
			button(add, "Ok").doClick();
		});
		assertFalse(add.isShowing());
		assertTrue(manager.getProductIndex("Song Lyrics", RubricManager.WRITTEN) >= 0);
		// A new RubricManager reads the files as the next start does, so the product must have
		// been written to disk.
		assertTrue(new RubricManager().getProductIndex("Song Lyrics", RubricManager.WRITTEN) >= 0);
	}

	@Test
	public void newRubricFromProductWithItsPartBank() throws Exception {
		EditRubricScreen screen = openProduct("Debate", RubricManager.ORAL);
		Rubric rubric = screen.getRubric();
		assertEquals(Rubric.NEW, rubric.status());
		PartBank bank = SWTestSupport.find(screen, PartBank.class, null);
		// The bank's table is the one whose model is the screen's part table model, compared by
		// identity.
		JTable bankTable = table(bank, screen.getPartTableModel());
		// The bank starts with one row for each oral part the manager holds.
		assertEquals(manager.getParts(RubricManager.ORAL).size(), bankTable.getRowCount());

		// two parts from the bank, the second one edited: one attribute hidden, one added
		addFromBank(bankTable, "Voice", null, null);
		// The second part has "States the topic clearly" hidden and "Uses humor" added.
		addFromBank(bankTable, "Introduction", "States the topic clearly", "Uses humor");
		// a new part, added to the rubric and to the bank
		later(() -> button(bank, "Add").doClick());
		JDialog input = dialog(d -> SWTestSupport.find(d, JOptionPane.class, null) != null);
		SWTestSupport.onEDT(() -> SWTestSupport.find(input, JTextField.class, null).setText("Rebuttal"));
		later(() -> button(input, "OK").doClick());
		editPart("Rebuttal", null, "Uses evidence");
		assertEquals("Voice Introduction Rebuttal", partNames(rubric));
		Part introduction = rubric.getPart("Introduction");
		// Only shown attributes appear, in their order, so the hidden one is missing and the added
		// one comes last.
		assertEquals("Grabs the audience's attention, Previews the main points, Uses humor",
				introduction.getDisplayAttributeString());

		// move the new part up, Voice down, then remove Voice
		JTable rubricTable = table(screen, screen.getRubricTableModel());
		// One click on row 2 selects Rebuttal; Up then swaps it with Introduction above it.
		clickRow(rubricTable, 2, 1);
		SWTestSupport.onEDT(() -> button(bank, "Up").doClick());
		assertEquals("Voice Rebuttal Introduction", partNames(rubric));
		// Voice at row 0 needs two Downs to reach the end, so the selection is expected to follow
		// the moved part; Remove then takes out Voice, the selected part.
		clickRow(rubricTable, 0, 1);
		SWTestSupport.onEDT(() -> button(bank, "Down").doClick());
		SWTestSupport.onEDT(() -> button(bank, "Down").doClick());
		assertEquals("Rebuttal Introduction Voice", partNames(rubric));
		SWTestSupport.onEDT(() -> button(bank, "Remove").doClick());
		assertEquals("Rebuttal Introduction", partNames(rubric));
		assertEquals(2, rubricTable.getRowCount());
		// Any of these changes marks the rubric as edited.
		assertTrue(rubric.isEdited());

		// after a restart the bank has the new part and the new attribute
		RubricManager restarted = new RubricManager();
		// Rebuttal went into the bank with "Uses evidence" as its only attribute, and the
		// attribute added to Introduction went to the end of the bank's Introduction.
		assertEquals("Uses evidence", restarted.getPart("Rebuttal", RubricManager.ORAL).getAttributeString());
		assertTrue(restarted.getPart("Introduction", RubricManager.ORAL).getAttributeString().endsWith("Uses humor"));
	}

	@Test
	public void savedRubricComesBackAsSaved() throws Exception {
		EditRubricScreen screen = openProduct("Book Talk", RubricManager.ORAL);
		JTable bankTable = table(SWTestSupport.find(screen, PartBank.class, null), screen.getPartTableModel());
		// "Rarely reads from notes" is hidden but stays an attribute of Eye Contact.
		addFromBank(bankTable, "Eye Contact", "Rarely reads from notes", null);
		addFromBank(bankTable, "Conclusion", null, null);
		SWTestSupport.onEDT(() -> {
			// The Rating Columns spinner is told apart from other spinners by having the writer
			// among its change listeners.
			for (Component c : all(writer, JSpinner.class)) {
				if (java.util.Arrays.asList(((JSpinner) c).getChangeListeners()).contains(writer)) {
					((JSpinner) c).setValue(3);	// the Rating Columns spinner
				}
			}
			// The bank is handed one standard directly, which the reopened rubric must keep as its
			// first standard.
			SWTestSupport.find(screen, PartBank.class, null)
					.standardsUpdated(new StandardsEvent(new Object[] {"ELA1: Speaks to an audience"}));
			((RubricFrame) writer.getRubricScreens().getSelectedFrame()).setFontSize("Part Font", 20);
		});
		// Posted because Save Rubric opens its dialog; typing the title and clicking Save then run
		// in one event-thread call.
		later(() -> SWTestSupport.menuItem(writer, "File", "Save Rubric").doClick());
		JDialog save = dialog(d -> "Save Rubric".equals(d.getTitle()));
		SWTestSupport.onEDT(() -> {
			SWTestSupport.find(save, JTextField.class, null).setText("My Book Talk");
			button(save, "Save").doClick();
		});
		Rubric saved = ((RubricFrame) writer.getRubricScreens().getSelectedFrame()).getRubric();
		assertFalse(saved.isEdited());
		// The file name is the title plus ".rbc" in the rubric folder.
		assertTrue(new File(StandardWriter.RUBRIC_DIR, "My Book Talk.rbc").exists());
		SWTestSupport.onEDT(() -> SWTestSupport.menuItem(writer, "File", "Close Rubric").doClick());
		assertEquals(0, writer.getRubricScreens().getAllFrames().length);

		// The saved title now shows in the oral product list and opens by double click like any
		// product.
		EditRubricScreen reopenedScreen = openProduct("My Book Talk", RubricManager.ORAL);
		Rubric reopened = reopenedScreen.getRubric();
		assertEquals(Rubric.SAVED, reopened.status());
		assertEquals("Eye Contact Conclusion", partNames(reopened));
		// The display string lacks the hidden attribute, yet the part still counts three
		// attributes: two shown plus one hidden.
		assertEquals("Looks at the audience, Keeps eye contact throughout",
				reopened.getPart(0).getDisplayAttributeString());
		assertEquals(3, reopened.getPart(0).getNumAttributes());
		assertEquals(3, reopened.getNumRatingColumns());
		// The third rating column gets the default name "Column3".
		assertEquals("Column3", reopened.getRatingColumn(2).getColumnName());
		assertEquals("ELA1: Speaks to an audience", reopened.getStandards()[0]);
		assertEquals(20, reopened.getLayoutSpecification().getFontSize(RubricLayoutSpecification.PART_FONT));
		// Both parts came from the bank, so no part is offered to it.
		assertEquals(0, reopened.getPartsNotInBank().size());
		assertFalse(reopened.isEdited());

		// its part edit dialog: Delete and Move with no attribute chosen change nothing, Deselect All edits
		later(() -> clickRow(table(reopenedScreen, reopenedScreen.getRubricTableModel()), 0, 2));
		JDialog edit = dialog(d -> "Edit Eye Contact".equals(d.getTitle()));
		SWTestSupport.onEDT(() -> {
			// Clicked in this order with no attribute selected, so Delete and the Move buttons
			// find nothing to act on; Deselect All hides every attribute, and Done closes the
			// dialog.
			for (String name : new String[] {"Delete", "Move Up", "Move Down", "Deselect All", "Done"}) {
				button(edit, name).doClick();
			}
		});
		// All three attributes remain, none is shown, and the rubric counts as edited.
		assertEquals(3, reopened.getPart(0).getNumAttributes());
		assertEquals("", reopened.getPart(0).getDisplayAttributeString());
		assertTrue(reopened.isEdited());
	}

	@Test
	public void partsNotInTheBankAreOfferedToIt() throws Exception {
		// a rubric saved on another install: one part and one attribute this bank lacks
		Rubric other = new Rubric(new Product("Panel Talk", RubricManager.ORAL), StandardWriter.RUBRIC_DIR,
				new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		// A copy of the bank's Organization with one attribute the bank lacks, next to a Questions
		// part the bank doesn't have at all.
		Part organization = new Part(manager.getPart("Organization", RubricManager.ORAL));
		organization.addAttribute(new Attribute("Keeps to the time"));
		other.addNewPart(organization);
		Part questions = new Part("Questions");
		questions.addAttribute(new Attribute("Answers clearly"));
		other.addNewPart(questions);
		// Written as "Panel Talk.rbc" in the rubric folder, which openRubric reads below.
		other.saveRubric();

		// Posted because opening the file shows a dialog offering the unknown parts to the bank.
		later(() -> writer.openRubric(new File(StandardWriter.RUBRIC_DIR, "Panel Talk.rbc")));
		JDialog offer = dialog(d -> SWTestSupport.find(d, javax.swing.JTextArea.class, null) != null);
		String lists = "";
		// The offer dialog may hold several text areas; their texts are joined in component order,
		// and the new part is expected first, then the part with its new attribute indented below
		// it.
		for (Component area : all(offer, javax.swing.JTextArea.class)) {
			lists += ((javax.swing.JTextArea) area).getText();
		}
		assertTrue(lists, lists.startsWith("Questions\nPart: Organization\n   Attribute: Keeps to the time"));
		// Yes adds both to the live bank, and to disk as the fresh RubricManager shows.
		SWTestSupport.onEDT(() -> button(offer, "Yes").doClick());

		assertNotNull(manager.getPart("Questions", RubricManager.ORAL));
		assertTrue(manager.getPart("Organization", RubricManager.ORAL).getAttributeString().endsWith("Keeps to the time"));
		assertNotNull(new RubricManager().getPart("Questions", RubricManager.ORAL));
		// the rubric's table still shows the rubric's own parts
		EditRubricScreen screen = (EditRubricScreen) ((RubricFrame) writer.getRubricScreens().getSelectedFrame()).getScreen();
		// The rubric's table model must still hold the rubric's own Part object, not the bank's
		// copy that was just added.
		assertSame(screen.getRubric().getPart(0), screen.getRubricTableModel().getPart(0));
	}

	@Test
	public void deleteProductRemovesAProductAndARubricWithItsFile() throws Exception {
		// A saved rubric on disk is made into a product of the visual list, so deleting it must
		// also remove its file.
		Rubric rubric = new Rubric(new Product("Old Map", RubricManager.VISUAL), StandardWriter.RUBRIC_DIR,
				new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		rubric.saveRubric();
		SWTestSupport.onEDT(() -> manager.addProduct(new Rubric(StandardWriter.RUBRIC_DIR, "Old Map.rbc")));
		for (String title : new String[] {"Old Map", "Timeline"}) {
			// One click only selects the product, so Delete Product acts on it.
			clickProduct(title, RubricManager.VISUAL, 1);
			later(() -> SWTestSupport.menuItem(writer, "File", "Delete Product").doClick());
			// Yes confirms; the question must quote the product's title.
			String question = answerOptionPane("Yes");
			assertTrue(question, question.contains("\"" + title + "\""));
			assertTrue(manager.getProductIndex(title, RubricManager.VISUAL) < 0);
			assertTrue(new RubricManager().getProductIndex(title, RubricManager.VISUAL) < 0);
		}
		assertFalse(new File(StandardWriter.RUBRIC_DIR, "Old Map.rbc").exists());
	}

	// Opens a product of the list with a double click; returns its edit screen
	private static EditRubricScreen openProduct(String title, int modality) throws Exception {
		// The frame the double click opens becomes the selected frame; the cast fails if its
		// screen is not an edit screen.
		clickProduct(title, modality, 2);
		return SWTestSupport.onEDT(() -> (EditRubricScreen)
				((RubricFrame) writer.getRubricScreens().getSelectedFrame()).getScreen());
	}

	private static void clickProduct(String title, int modality, int clicks) throws Exception {
		SWTestSupport.onEDT(() -> {
			for (Component c : all(writer, JList.class)) {
				JList list = (JList) c;
				// Only the list whose model is this modality's product list, compared by identity,
				// gets the click.
				if (list.getModel() == manager.getProducts(modality)) {
					// The selection is set by index first because the click itself is sent at a
					// fixed point (5, 5); a title not found gives index -1.
					list.setSelectedIndex(manager.getProductIndex(title, modality));
					list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
							System.currentTimeMillis(), 0, 5, 5, clicks, false));
				}
			}
		});
	}

	// Double-clicks a bank part, which adds it to the rubric and opens its edit dialog
	private static void addFromBank(JTable bankTable, String name, String hide, String add) throws Exception {
		PartTableModel model = (PartTableModel) bankTable.getModel();
		// The row is found from the manager's own Part object, so the bank model must hold those
		// same objects.
		int row = model.indexOf(manager.getPart(name, RubricManager.ORAL));
		// Posted because the double click opens the modal edit dialog, which editPart waits for.
		later(() -> {
			bankTable.setRowSelectionInterval(row, row);
			clickRow(bankTable, row, 2);
		});
		editPart(name, hide, add);
	}

	// Answers the part edit dialog: hides an attribute, adds one, then Done
	private static void editPart(String name, String hide, String add) throws Exception {
		// The edit dialog is found by its title, "Edit " followed by the part name.
		JDialog edit = dialog(d -> ("Edit " + name).equals(d.getTitle()));
		SWTestSupport.onEDT(() -> {
			// Each check box stands for one attribute; clicking flips whether it is shown, and a
			// null hide matches no name.
			for (Component c : all(edit, JCheckBox.class)) {
				PartEditDialog.AttributeCheckBox box = (PartEditDialog.AttributeCheckBox) c;
				if (box.getRubricAttribute().getName().equals(hide)) {
					box.doClick();
				}
			}
			if (add != null) {
				AbstractButton addButton = button(edit, "Add");
				// The new attribute's text field is the one sharing a parent with the Add button.
				SWTestSupport.find(addButton.getParent(), JTextField.class, null).setText(add);
				addButton.doClick();
			}
			button(edit, "Done").doClick();
		});
		// An empty task on the event thread, run so the test goes on only after the work the
		// dialog's Done left queued.
		SWTestSupport.onEDT(() -> { });	// the bank finishes its work after the dialog
	}

	/**
	 * The y of the click lands inside the row: with 16-pixel rows, row 2 gives 16 * 2 + 2 = 34,
	 * inside rows 32 to 47.
	 */
	private static void clickRow(JTable table, int row, int clicks) {
		Runnable click = () -> {
			table.setRowSelectionInterval(row, row);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, table.getRowHeight() * row + 2, clicks, false));
		};
		// Called from inside later tasks already on the event thread, where the click is run
		// directly rather than handed to onEDT.
		if (SwingUtilities.isEventDispatchThread()) {
			click.run();
		} else {
			try {
				SWTestSupport.onEDT(click);
			} catch (Exception e) {
				// Runnable can't throw checked exceptions, so a failure is wrapped.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Part names joined by spaces in rubric order, or "" for a rubric with no parts.
	 */
	private static String partNames(Rubric rubric) {
		String names = "";
		for (int i = 0; i < rubric.getNumParts(); i++) {
			names += " " + rubric.getPart(i).getName();
		}
		return names.trim();
	}

	/**
	 * The first table whose model is the given one by identity, or null if none.
	 */
	private static JTable table(Container container, TableModel model) {
		for (Component c : all(container, JTable.class)) {
			if (((JTable) c).getModel() == model) {
				return (JTable) c;
			}
		}
		return null;
	}

	// The button with the given text or action command
	private static AbstractButton button(Container container, String name) {
		for (Component c : all(container, AbstractButton.class)) {
			AbstractButton button = (AbstractButton) c;
			if (name.equals(button.getText()) || name.equals(button.getActionCommand())) {
				return button;
			}
		}
		throw new AssertionError("no button " + name);
	}

	/**
	 * Searches depth first, listing each matching component before its children; the container
	 * itself is not included.
	 */
	private static List<Component> all(Container container, Class<?> type) {
		List<Component> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(c);
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * invokeLater returns at once, so the test thread can go on to wait for a modal dialog the
	 * task opens.
	 */
	private static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	// Waits for a showing dialog of the given kind
	private static JDialog dialog(Predicate<JDialog> which) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && which.test((JDialog) window)) {
					Thread.sleep(200);
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog showed");
	}

	// Waits for a message or question, answers it and returns its text
	private static String answerOptionPane(String button) throws Exception {
		JDialog dialog = dialog(d -> SWTestSupport.find(d, JOptionPane.class, null) != null);
		Object shown = SWTestSupport.find(dialog, JOptionPane.class, null).getMessage();
		// A message given as an array is joined by Arrays.toString, so {"a", "b"} reads "[a, b]";
		// anything else goes through String.valueOf.
		String message = shown instanceof Object[] ? java.util.Arrays.toString((Object[]) shown) : String.valueOf(shown);
		SWTestSupport.onEDT(() -> button(dialog, button).doClick());
		// Asked on the event thread after the click, so a dialog that stays up after its button
		// fails the test.
		assertNull(SWTestSupport.onEDT(() -> dialog.isShowing() ? "still showing" : null));
		return message;
	}
}
