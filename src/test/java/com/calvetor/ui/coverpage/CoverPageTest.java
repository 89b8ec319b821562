/*
 * Starts the program once in a fresh working folder and checks a rubric's cover page. The first
 * test fills in the page through its controls, saves under a new title, closes, reopens and reads
 * the controls back. It then types a title and checks that the open rubric follows it. The second
 * test builds a Rubric directly, saves it, reads it back from its file and compares the model. It
 * also checks that a failing write in save surfaces as an IOException.
 */
package com.calvetor.ui.coverpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.ui.CustomTab;

import zenrilor.Product;
import zenrilor.Rubric;
import zenrilor.RubricFrame;
import zenrilor.RubricManager;
import zenrilor.SWTestSupport;
import zenrilor.StandardWriter;
import zenrilor.layout.RubricLayoutSpecification;

/**
 * The Cover Page tab of an open rubric: what is entered is saved with the
 * rubric and shown again when it is reopened, a failed write is not taken
 * for saved; the title renames the rubric.
 */
public class CoverPageTest {

	/**
	 * Shared by both tests: the second writes into the same rubrics folder and reads back with the
	 * running program's RubricManager.
	 */
	private static StandardWriter writer;
	private static File dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = SWTestSupport.newWorkingDir();
		writer = SWTestSupport.start();
	}

	@Test
	public void coverPageShowsWhatWasEnteredAfterSaveAndReopen() throws Exception {
		RubricManager manager = writer.getRubricManager();
		open(manager.getProductIndex("Poem", RubricManager.WRITTEN));
		CoverPage page = showCoverPage();
		assertEquals("Poem", titleField(page).getText());
		// The combo boxes are used by position in the page's component order: grade, subject,
		// state.
		List<JComboBox> boxes = all(page, JComboBox.class);
		SWTestSupport.onEDT(() -> {
			boxes.get(0).setSelectedItem("5");
			boxes.get(1).setSelectedItem("Science");
			boxes.get(2).setSelectedItem("Texas");
		});
		// Values fill the author dialog's text fields in order, and empty strings leave the last
		// three fields blank.
		addAuthor(page, "Ms.", "Ann", "Lee", "Teacher", "North", "Oak School");
		addAuthor(page, "Mr.", "Bob", "Ray", "", "", "");

		// a new rubric asks for its title when saved
		Thread answer = SWTestSupport.answer(d -> SWTestSupport.find(d, JTextField.class, "Poem").setText("Spring Poem"), "Save");
		SWTestSupport.onEDT(() -> SWTestSupport.menuItem(writer, "File", "Save Rubric").doClick());
		answer.join();
		// The file name is the title plus .rbc, inside the rubrics folder.
		assertTrue(new File(dir, "rubrics" + File.separator + "Spring Poem.rbc").exists());
		SWTestSupport.onEDT(() -> SWTestSupport.menuItem(writer, "File", "Close Rubric").doClick());
		// No rubric frame remains, so the reopened page is built from the saved file.
		assertEquals(0, writer.getRubricScreens().getAllFrames().length);

		open(manager.getProductIndex("Spring Poem", RubricManager.WRITTEN));
		CoverPage reopened = showCoverPage();
		List<JComboBox> shown = all(reopened, JComboBox.class);
		assertEquals("5 Science Texas", shown.get(0).getSelectedItem() + " " + shown.get(1).getSelectedItem()
				+ " " + shown.get(2).getSelectedItem());
		ListModel authors = all(reopened, JList.class).get(0).getModel();
		assertEquals(2, authors.getSize());
		assertEquals("Ms. Ann Lee Teacher North Oak School", text((Author) authors.getElementAt(0)));
		// The three empty fields print as nothing between spaces, leaving three trailing spaces.
		assertEquals("Mr. Bob Ray   ", text((Author) authors.getElementAt(1)));

		SWTestSupport.onEDT(() -> titleField(reopened).setText("Summer Poem"));
		// Typing in the title field changes the open rubric's title at once, without saving.
		assertEquals("Summer Poem", ((RubricFrame) writer.getRubricScreens().getSelectedFrame()).getRubric().getTitle());
	}

	@Test
	public void modelComesBackFromTheSavedRubric() throws Exception {
		String rubrics = dir + File.separator + "rubrics" + File.separator;
		Rubric rubric = new Rubric(new Product("Lab Report", RubricManager.WRITTEN), rubrics,
				new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		CoverPageModel model = rubric.getCoverPageModel();
		model.setGrade("Kindergarten");
		model.setState("New York");
		model.setDate("86400000");
		for (String name : new String[] {"Ann", "Bob", "Cy"}) {
			Author author = new Author();
			author.setSalutation("Dr.");
			author.setFirstName(name);
			author.setLastName("Lee");
			author.setDistrict("North");
			model.addAuthor(author);
		}
		// Removing index 1 drops the second of the three authors, leaving the first and the third.
		model.removeAuthor(1);
		rubric.saveRubric();
		// a copy (Save As) is edited apart from the original
		new CoverPageModel(model).getAuthor(0).setFirstName("Changed");
		assertEquals("Ann", model.getAuthor(0).getFirstName());

		CoverPageModel back = new Rubric(new File(rubrics, "Lab Report.rbc"), writer.getRubricManager()).getCoverPageModel();
		// Subject was never set and reads back empty, which shows as two bars in a row.
		assertEquals("Kindergarten||New York|86400000",
				back.getGrade() + "|" + back.getSubject() + "|" + back.getState() + "|" + back.getDate());
		assertEquals(2, back.getAuthorCount());
		// Title and building were not set, so they appear as a double space and a trailing space.
		assertEquals("Dr. Ann Lee  North ", text(back.getAuthor(0)));
		assertEquals("Dr. Cy Lee  North ", text(back.getAuthor(1)));
		// a block that cannot be written fails the save
		assertThrows(IOException.class, () -> back.save(new AttributeDataOutputStream(new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("No space left on device");
			}
		})));
	}

	private static void open(int index) throws Exception {
		RubricManager manager = writer.getRubricManager();
		SWTestSupport.onEDT(() -> writer.openProduct((Product) manager.getProducts(RubricManager.WRITTEN).elementAt(index)));
	}

	/** Clicks the Cover Page tab and returns the page it shows. */
	private static CoverPage showCoverPage() throws Exception {
		CustomTab tab = SWTestSupport.find(writer.getContentPane(), CustomTab.class, "Cover Page");
		SWTestSupport.onEDT(() -> tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 2, 2, 1, false)));
		// Searches the rubric screens area, where the page is shown, not the tab strip.
		return SWTestSupport.find(writer.getRubricScreens(), CoverPage.class, null);
	}

	private static void addAuthor(CoverPage page, String... fields) throws Exception {
		// Fields are filled in dialog order, so callers must pass the values in the order of the
		// dialog's text fields.
		Thread answer = SWTestSupport.answer(d -> {
			List<JTextField> boxes = all(d, JTextField.class);
			for (int i = 0; i < fields.length; i++) {
				boxes.get(i).setText(fields[i]);
			}
		}, "OK");
		SWTestSupport.onEDT(() -> SWTestSupport.find(page, AbstractButton.class, "Add...").doClick());
		answer.join();
	}

	/**
	 * The title field is identified by sharing the page's title document, since its text alone
	 * could match another field.
	 */
	private static JTextField titleField(CoverPage page) {
		for (JTextField field : all(page, JTextField.class)) {
			if (field.getDocument() == page.titleDocument) {
				return field;
			}
		}
		throw new IllegalStateException("no title field");
	}

	private static String text(Author a) {
		return a.getSalutation() + " " + a.getFirstName() + " " + a.getLastName() + " " + a.getTitle()
				+ " " + a.getDistrict() + " " + a.getBuilding();
	}

	/**
	 * Depth-first search that does not descend into a match, so a match nested inside another
	 * match is not returned.
	 */
	private static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			} else if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}
}
