/*
 * Drives the rating-column heading editor by clicking a rubric table's header.
 * SWTestSupport.answer runs the dialog's steps on another thread and then presses Ok or Cancel.
 * The test then compares the headings file, the dialog's list and the column header with the
 * expected values. The second test uses DynamicModel directly over a temporary file to trace how
 * add, remove, sort, save and reset change the in-memory list and the file. The helpers search
 * components recursively and dispatch synthetic mouse clicks, so the program sees the same events
 * a user's click would send.
 */
package com.calvetor.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.Test;

import zenrilor.Product;
import zenrilor.RubricFrame;
import zenrilor.RubricManager;
import zenrilor.SWTestSupport;
import zenrilor.StandardWriter;

/**
 * The rating-column heading editor of the Edit Rubric screen over the
 * headings file, and the list's sort, save and reset rules.
 */
public class DynamicModelTest {

	@Test
	public void headingEditorChangesTheColumnAndTheFileOnlyOnOk() throws Exception {
		// The working copy of the headings file is read first, so later checks compare against its
		// starting lines rather than a fixed list.
		File headings = new File(SWTestSupport.newWorkingDir(), "resources" + File.separator + "ratingColumnHeadings.txt");
		List<String> original = Files.readAllLines(headings.toPath());
		StandardWriter writer = SWTestSupport.start();
		RubricManager manager = writer.getRubricManager();
		// The product index is looked up by title, so the test does not depend on where Poem sits
		// in the written list.
		int index = manager.getProductIndex("Poem", RubricManager.WRITTEN);
		SWTestSupport.onEDT(() -> writer.openProduct((Product) manager.getProducts(RubricManager.WRITTEN).elementAt(index)));
		// The first spinner found is set to 2; the table looked for next is the one with four
		// columns, whose columns 2 and 3 are the headers clicked below.
		SWTestSupport.onEDT(() -> SWTestSupport.find(writer.getContentPane(), JSpinner.class, null).setValue(2));
		JTable table = null;
		// The last four-column table among the rubric screens is kept; if none has four columns,
		// table stays null and the header lookup fails.
		for (JTable candidate : all(writer.getRubricScreens(), JTable.class)) {
			if (candidate.getColumnCount() == 4) {
				table = candidate;
			}
		}
		JTableHeader header = table.getTableHeader();
		// Column 3's header is kept so the Cancel case can show that it has not changed.
		String second = (String) table.getColumnModel().getColumn(3).getHeaderValue();

		List<Object> listed = new ArrayList<>();
		// The dialog steps are: add Mastery, try to add an empty heading, delete Poor, switch to
		// descending order, record the list, then select Mastery and press Set Header; "Ok" closes
		// the dialog afterwards.
		Thread answer = SWTestSupport.answer(d -> {
			JList list = edit(d, "Mastery");
			// The empty heading must add nothing, because the expected list below holds only the
			// original lines minus Poor plus Mastery.
			edit(d, "");
			select(list, "Poor");
			SWTestSupport.find(d, AbstractButton.class, "Delete").doClick();
			// DynamicModel.DESCENDING is used as a combo box index, so the sort constants must
			// match the order of the combo box items.
			SWTestSupport.find(d, JComboBox.class, null).setSelectedIndex(DynamicModel.DESCENDING);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				listed.add(list.getModel().getElementAt(i));
			}
			select(list, "Mastery");
			SWTestSupport.find(d, AbstractButton.class, "Set Header").doClick();
		}, "Ok");
		// The click on column 2's header opens the dialog; join waits until the answer thread has
		// pressed Ok.
		click(header, 2);
		answer.join();
		// The file keeps insertion order even though the list was shown descending; for example,
		// original lines A, Poor, B are saved as A, B, Mastery.
		List<String> expected = new ArrayList<>(original);
		expected.remove("Poor");
		expected.add("Mastery");
		assertEquals(expected, Files.readAllLines(headings.toPath()));
		// The list recorded in descending mode is the same headings ordered case-insensitively
		// from Z to A.
		expected.sort(String.CASE_INSENSITIVE_ORDER.reversed());
		assertEquals(expected, listed);
		// Both the table header and the rubric's first rating column take the chosen heading, so
		// the edit reaches the model as well as the view.
		assertEquals("Mastery", table.getColumnModel().getColumn(2).getHeaderValue());
		RubricFrame frame = (RubricFrame) writer.getRubricScreens().getSelectedFrame();
		assertEquals("Mastery", frame.getRubric().getRatingColumn(0).getColumnName());

		// Zebra is added and Good is chosen, but Cancel must leave both the file and column 3 as
		// they were.
		answer = SWTestSupport.answer(d -> {
			select(edit(d, "Zebra"), "Good");
			SWTestSupport.find(d, AbstractButton.class, "Set Header").doClick();
		}, "Cancel");
		click(header, 3);
		answer.join();
		// The file still holds what the first Ok saved, and Zebra is absent.
		expected = new ArrayList<>(original);
		expected.remove("Poor");
		expected.add("Mastery");
		assertEquals(expected, Files.readAllLines(headings.toPath()));
		assertEquals(second, table.getColumnModel().getColumn(3).getHeaderValue());
	}

	@Test
	public void sortSaveAndResetRules() throws Exception {
		File file = new File(Files.createTempDirectory("sw-headings").toFile(), "headings.txt");
		// The file mixes letter case, contains an empty line and has a heading with surrounding
		// spaces; loading drops the empty line and trims " Exemplary ".
		Files.write(file.toPath(), Arrays.asList("Proficient", "beginning", "", " Exemplary "));
		DynamicModel model = new DynamicModel(file.getPath(), DynamicModel.ASCENDING);
		// Ascending order ignores case, so "beginning" comes before "Exemplary".
		assertEquals(Arrays.asList("beginning", "Exemplary", "Proficient"), model);
		model.add("Developing");
		assertEquals(Arrays.asList("beginning", "Developing", "Exemplary", "Proficient"), model);
		model.sort(DynamicModel.DESCENDING);
		assertEquals(Arrays.asList("Proficient", "Exemplary", "Developing", "beginning"), model);
		model.remove("Exemplary");
		// UNSORTED shows insertion order: the file's lines Proficient and beginning first, then
		// Developing, which was added later, with Exemplary removed.
		model.sort(DynamicModel.UNSORTED);
		assertEquals(Arrays.asList("Proficient", "beginning", "Developing"), model);
		// nothing is written before save, and reset drops what was not saved
		assertEquals(4, Files.readAllLines(file.toPath()).size());
		// reset reloads the file and goes back to the sort method the model was built with.
		model.reset();
		assertEquals(DynamicModel.ASCENDING, model.getSortMethod());
		assertEquals(Arrays.asList("beginning", "Exemplary", "Proficient"), model);

		model.add("Developing");
		model.remove("Proficient");
		model.sort(DynamicModel.DESCENDING);
		// save writes insertion order, not display order: the file lines minus Proficient, then
		// Developing.
		model.save();
		assertEquals(Arrays.asList("beginning", "Exemplary", "Developing"), Files.readAllLines(file.toPath()));
		model.add("Advanced");
		model.sort(DynamicModel.UNSORTED);
		// Once saved, reset returns to the saved DESCENDING method and the saved lines, and drops
		// Advanced.
		model.reset();
		assertEquals(DynamicModel.DESCENDING, model.getSortMethod());
		// In case-insensitive descending order, "beginning" comes last, after "Developing".
		assertEquals(Arrays.asList("Exemplary", "Developing", "beginning"), model);

		// a missing file is an empty list until the first save writes it
		File missing = new File(file.getParent(), "new.txt");
		DynamicModel empty = new DynamicModel(missing.getPath(), DynamicModel.UNSORTED);
		assertTrue(empty.isEmpty());
		empty.add("Good");
		empty.save();
		assertEquals(Arrays.asList("Good"), Files.readAllLines(missing.toPath()));
	}

	/** Opens the dialog's edit panel if closed, adds a heading and returns the list. */
	private static JList edit(JDialog dialog, String heading) {
		// The text field exists only while the edit panel is expanded, so its absence means Expand
		// must be clicked first.
		if (SWTestSupport.find(dialog, JTextField.class, null) == null) {
			for (AbstractButton button : all(dialog, AbstractButton.class)) {
				if ("Expand".equals(button.getActionCommand())) {
					button.doClick();
				}
			}
		}
		SWTestSupport.find(dialog, JTextField.class, null).setText(heading);
		// The Add button's text includes its surrounding spaces.
		SWTestSupport.find(dialog, AbstractButton.class, " Add ").doClick();
		return SWTestSupport.find(dialog, JList.class, null);
	}

	/** Selects a heading as a click on the list does. */
	private static void select(JList list, String heading) {
		list.setSelectedValue(heading, true);
		// The event is dispatched directly, so the list's listeners run at once on the calling
		// thread, before the next step.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false));
	}

	/**
	 * Dispatches a click at the centre of the column's header cell on the event thread, so the
	 * click point falls inside that column.
	 */
	private static void click(JTableHeader header, int column) throws Exception {
		Rectangle cell = header.getHeaderRect(column);
		SWTestSupport.onEDT(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false)));
	}

	/**
	 * Collects every descendant of the given type, depth-first; a matching component that is also
	 * a container is both added and searched, and the starting container itself is never included.
	 */
	private static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}
}
