/*
 * Tests the rubric model without a window. A @BeforeClass copies the install tree into a temporary
 * working folder and points StandardWriter's static RUBRIC_DIR and DATA_FILE_DIR into it. Each
 * test then writes and reads .rbc files in that shared rubric folder. Two helpers build parts
 * whose attributes are all displayed, and render a part's attributes as "name+" or "name-" so that
 * a whole list can be compared as one string. The folders are static state shared by every test,
 * so the one test that redirects them puts them back in a finally block.
 */
package zenrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.calvetor.ui.coverpage.Author;

import zenrilor.layout.RubricLayoutSpecification;

/**
 * The rules the rubric jobs rest on: the .rbc round trip, the header-only
 * loading of the rubric list, the check of a rubric's parts against the
 * bank, the pairing of bank and rubric attributes, a list read without
 * the product file or the rubric folder, and a save that fails.  No window
 * is opened: the data folders are set as StandardWriter sets them.
 */
public class RubricRulesTest {

	/**
	 * The rubric folder, ending in a separator, because tests append file names such as
	 * "Broken.rbc" straight onto it.
	 */
	private static String dir;

	@BeforeClass
	public static void folders() throws Exception {
		// The copy also sets user.dir to the new folder, so the paths built below point into the
		// copied install tree.
		File work = SWTestSupport.newWorkingDir();
		dir = work + File.separator + "rubrics" + File.separator;
		StandardWriter.RUBRIC_DIR = dir;
		StandardWriter.DATA_FILE_DIR = work + File.separator + "resources" + File.separator
				+ "data files" + File.separator;
	}

	/**
	 * Every attribute is marked displayed, so names() shows "+" for each one unless a test hides
	 * it afterwards.
	 */
	private static Part part(String name, int modality, String... attributes) {
		Part part = new Part(name);
		part.setModality(modality);
		for (String a : attributes) {
			Attribute attribute = new Attribute(a);
			attribute.setDisplay(true);
			part.addAttribute(attribute);
		}
		return part;
	}

	/**
	 * For example, a part with Neat displayed and Balanced hidden gives "Neat+ Balanced-"; trim
	 * drops the trailing space.
	 */
	private static String names(Part part) {
		String names = "";
		for (Object a : part.getAttributes()) {
			names += ((Attribute) a).getName() + (((Attribute) a).display() ? "+" : "-") + " ";
		}
		return names.trim();
	}

	@Test
	public void rubricFileRoundTrip() throws Exception {
		Product product = new Product("Town Hall", RubricManager.VISUAL);
		product.setDescription("A poster for the town hall");
		Rubric rubric = new Rubric(product, dir, new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		Part layout = part("Layout", RubricManager.VISUAL, "Neat", "Balanced");
		// Indices are zero-based, so this hides Balanced, which the loaded rubric must show as
		// "Balanced-".
		layout.getAttribute(1).setDisplay(false);
		layout.addAttribute(new Attribute(""));		// an attribute without a name is not written
		rubric.addNewPart(layout);
		rubric.addNewPart(part("Facts", 4, "Accurate"));
		rubric.addRatingColumn(new RatingColumn("Excellent", 60));
		rubric.addRatingColumn(new RatingColumn("Poor", 40));
		rubric.setStandards(new Object[] {"VA1: Uses colour", "VA2: Uses space"});
		RubricLayoutSpecification spec = rubric.getLayoutSpecification();
		spec.setFontSize(RubricLayoutSpecification.PART_FONT, 18);
		spec.setBold(RubricLayoutSpecification.PART_FONT, true);
		spec.setFontColor(RubricLayoutSpecification.HEADER_FONT, Color.red);
		spec.setUserPartColumnWidth(123);
		rubric.getCoverPageModel().setGrade("5");
		Author author = new Author();
		author.setLastName("Rivera");
		rubric.getCoverPageModel().addAuthor(author);
		// A rubric that was never saved reports NEW; the copy loaded below must report SAVED and
		// not edited.
		assertEquals(Rubric.NEW, rubric.status());
		rubric.saveRubric();

		// This constructor reads the whole file, parts included, unlike the header-only
		// constructor used in the next test.
		Rubric loaded = new Rubric(dir, "Town Hall.rbc", new RubricManager());
		assertEquals(Rubric.SAVED, loaded.status());
		assertFalse(loaded.isEdited());
		assertEquals("Town Hall", loaded.getTitle());
		assertEquals(RubricManager.VISUAL, loaded.getModality());
		assertEquals("A poster for the town hall", loaded.getDescription());
		assertEquals(2, loaded.getNumParts());
		// Only two entries, because the unnamed attribute added to Layout is not written to the
		// file.
		assertEquals("Neat+ Balanced-", names(loaded.getPart(0)));
		assertEquals("Facts", loaded.getPart(1).getName());
		assertEquals(4, loaded.getPart(1).getModality());
		assertEquals("Poor", loaded.getRatingColumn(1).getColumnName());
		assertEquals(60, loaded.getRatingColumn(0).getEditColumnWidth());
		assertEquals("VA2: Uses space", loaded.getStandards()[1]);
		RubricLayoutSpecification loadedSpec = loaded.getLayoutSpecification();
		assertEquals(18, loadedSpec.getFontSize(RubricLayoutSpecification.PART_FONT));
		assertTrue(loadedSpec.isBold(RubricLayoutSpecification.PART_FONT));
		assertEquals(Color.red, loadedSpec.getFontColor(RubricLayoutSpecification.HEADER_FONT));
		assertEquals(123, loadedSpec.getUserPartColumnWidth());
		assertEquals("5", loaded.getCoverPageModel().getGrade());
		assertEquals("Rivera", loaded.getCoverPageModel().getAuthor(0).getLastName());

		// an edit of a part makes the loaded rubric edited
		loaded.getPart(0).removeAttribute(0);
		// Removing an attribute from a loaded part marks the rubric edited, so edits to parts
		// reach the rubric's state.
		assertTrue(loaded.isEdited());
	}

	@Test
	public void rubricListReadsOnlyTheHeader() throws Exception {
		Product product = new Product("Class Play", RubricManager.KINESTHETIC);
		product.setDescription("Acting out a scene");
		Rubric rubric = new Rubric(product, dir, new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		rubric.addNewPart(part("Movement", RubricManager.KINESTHETIC, "Uses the stage"));
		rubric.saveRubric();
		// Three bytes that are not a valid .rbc file; the list built below must still contain an
		// entry for it.
		try (FileOutputStream out = new FileOutputStream(dir + "Broken.rbc")) {
			out.write(new byte[] {1, 2, 3});
		}

		// This constructor reads only the header: title, modality and description are set, but no
		// parts are loaded.
		Rubric header = new Rubric(dir, "Class Play.rbc");
		assertEquals("Class Play", header.getTitle());
		assertEquals(RubricManager.KINESTHETIC, header.getModality());
		assertEquals("Acting out a scene", header.getDescription());
		assertEquals(0, header.getNumParts());
		assertEquals(Rubric.SAVED, header.status());

		// a file that cannot be read is listed under its file name
		RubricManager manager = new RubricManager();
		// The unreadable file is expected to appear under ORAL, named after its file name without
		// ".rbc".
		int index = manager.getProductIndex("Broken", RubricManager.ORAL);
		assertTrue(index >= 0);
		// A readable rubric file is listed as a Rubric, not as a plain Product.
		assertTrue(manager.getProducts(RubricManager.KINESTHETIC)
				.elementAt(manager.getProductIndex("Class Play", RubricManager.KINESTHETIC)) instanceof Rubric);
	}

	@Test
	public void productListIsReadWithoutProductFileOrRubricFolder() throws Exception {
		String rubricDir = StandardWriter.RUBRIC_DIR;
		String dataDir = StandardWriter.DATA_FILE_DIR;
		// The new data folder holds only a copy of the parts file, and the rubric folder set below
		// is never created.
		File data = new File(new File(dir).getParentFile(), "data copy");
		data.mkdir();
		Files.copy(new File(dataDir, "parts").toPath(), new File(data, "parts").toPath());
		StandardWriter.RUBRIC_DIR = data + File.separator + "missing" + File.separator;
		StandardWriter.DATA_FILE_DIR = data + File.separator;
		try {
			RubricManager manager = new RubricManager();
			// With no product file and no rubric folder, the product list is empty but the parts
			// still load from the copied file.
			assertEquals(0, manager.getProducts(RubricManager.ORAL).size());
			assertTrue(manager.getParts(RubricManager.ORAL).size() > 0);
		} finally {
			// Restored so that later tests, which share these static folders, see the original
			// paths.
			StandardWriter.RUBRIC_DIR = rubricDir;
			StandardWriter.DATA_FILE_DIR = dataDir;
		}
	}

	@Test
	public void failedSaveLeavesTheRubricUnsaved() throws Exception {
		// a disk that is full: the file opens, each write fails
		Files.createSymbolicLink(new File(dir, "Full.rbc").toPath(), new File("/dev/full").toPath());
		Rubric rubric = new Rubric(new Product("Full", RubricManager.ORAL), dir,
				new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		rubric.addNewPart(part("Voice", RubricManager.ORAL, "Loud"));
		// Two error dialogs are expected in turn; each answer waits for the next modal dialog, so
		// the second answer starts only after the first has been clicked.
		Thread answers = new Thread(() -> {
			try {
				SWTestSupport.answer("OK").join();	// the product block's error
				SWTestSupport.answer("OK").join();	// the rubric's
			} catch (InterruptedException e) {
				return;
			}
		});
		answers.start();
		rubric.saveRubric();
		answers.join();
		// After the failed writes the rubric stays NEW and edited, so a later save is still
		// offered.
		assertEquals(Rubric.NEW, rubric.status());
		assertTrue(rubric.isEdited());
	}

	@Test
	public void partsAreCheckedAgainstTheBank() throws Exception {
		RubricManager manager = new RubricManager();
		Part bankVoice = manager.getPart("Voice", RubricManager.ORAL);
		Rubric rubric = new Rubric(new Product("Panel", RubricManager.ORAL), dir,
				new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		// A rubric with no parts has nothing to report against the bank.
		assertEquals(0, rubric.getPartsNotInBank().size());
		assertEquals(0, rubric.getAttributesNotInBank().size());

		// A copy of the bank's Voice with one extra attribute, Sings, that the bank does not have.
		Part voice = new Part(bankVoice);
		voice.addAttribute(new Attribute("Sings"));
		rubric.addNewPart(voice);
		rubric.addNewPart(part("Closing Argument", RubricManager.ORAL, "Sums up"));
		// Same name as a bank part but a different modality, so it is expected to count as not in
		// the bank.
		rubric.addNewPart(part("Voice", RubricManager.WRITTEN, "Has a tone"));
		rubric.addNewPart(new Part(manager.getPart("Eye Contact", RubricManager.ORAL)));
		rubric.saveRubric();

		Rubric loaded = new Rubric(new File(dir, "Panel.rbc"), manager);
		// getPath gives the folder with its trailing separator, equal to dir.
		assertEquals(dir, loaded.getPath());
		// Closing Argument and the WRITTEN Voice, listed in the order of the rubric's parts.
		assertEquals(2, loaded.getPartsNotInBank().size());
		assertEquals("Closing Argument", ((Part) loaded.getPartsNotInBank().elementAt(0)).getName());
		assertEquals(RubricManager.WRITTEN, ((Part) loaded.getPartsNotInBank().elementAt(1)).getModality());
		assertFalse(loaded.getPart(1).inBank());
		assertTrue(loaded.getPart(3).inBank());
		assertEquals(1, loaded.getAttributesNotInBank().size());
		// Each container pairs a rubric part with its bank part (here the very object the manager
		// returned) and holds only the attributes missing from the bank.
		PartContainer container = (PartContainer) loaded.getAttributesNotInBank().elementAt(0);
		assertSame(loaded.getPart(0), container.rubricPart);
		assertSame(bankVoice, container.bankPart);
		assertEquals(1, container.attributes.length);
		assertEquals("Sings", ((Attribute) container.attributes[0]).getName());
		assertFalse(((Attribute) container.attributes[0]).inBank());
	}

	@Test
	public void correlatedPartsHaveTheSameAttributesInTheRubricOrder() {
		// Trace: the bank has Loud, Clear, Varied; the rubric has varied (hidden), Calm, Loud. The
		// names match regardless of case, so the rubric keeps its own order and spelling and gains
		// Clear, hidden. The bank takes the rubric's order, gains Calm, keeps its own spelling
		// "Varied", and every attribute is displayed.
		Part bank = part("Voice", RubricManager.ORAL, "Loud", "Clear", "Varied");
		Part rubric = part("Voice", RubricManager.ORAL, "varied", "Calm", "Loud");
		rubric.getAttribute(0).setDisplay(false);
		bank.correlateAttributes(rubric);
		assertEquals("varied- Calm+ Loud+ Clear-", names(rubric));
		assertEquals("Varied+ Calm+ Loud+ Clear+", names(bank));
		// The two parts hold separate Calm attributes, not one shared object.
		assertNotSame(bank.getAttribute(1), rubric.getAttribute(1));
		// Only the displayed attributes are joined with ", ", so the hidden "varied" and Clear are
		// left out.
		assertEquals("Calm, Loud", rubric.getDisplayAttributeString());
		assertEquals("varied, Calm, Loud, Clear", rubric.getAttributeString());
	}
}
