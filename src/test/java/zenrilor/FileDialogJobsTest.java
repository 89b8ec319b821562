/*
 * Saves four rubrics in the working directory's rubrics folder, points user.home at a temporary
 * home that has a Desktop folder, and starts one StandardWriter for the whole class. Each job
 * starts with menu, which clicks a File item later on the event thread, leaving the test thread
 * free to answer the modal dialogs that follow. chooser answers the file chooser,
 * SWTestSupport.answer with a button text answers each question, and an empty onEDT call waits
 * until events queued earlier have run. Only then are files, product lists and rubric frames
 * checked. The writer and folders are shared, so each test works on rubric titles of its own.
 */
package zenrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.calvetor.io.CompressedOutputFile;

import zenrilor.layout.RubricLayoutSpecification;

/**
 * The file dialog jobs: Open Rubric, Save As Zipped Rubric and Open Zipped
 * Rubric, run through the File menu with the file dialog answered on the
 * event thread.  Each test works on rubrics of its own.
 */
public class FileDialogJobsTest {
	/**
	 * Set once in start and shared by every test, so state left by one test is visible to the
	 * next.
	 */
	private static StandardWriter writer;
	private static File rubrics;
	private static File desktop;
	private static File out;

	@BeforeClass
	public static void start() throws Exception {
		File dir = SWTestSupport.newWorkingDir();
		File home = Files.createTempDirectory("sw-home").toFile();
		desktop = new File(home, "Desktop");
		desktop.mkdir();
		// user.home is changed before the writer starts; the desktop field is the folder Save As
		// Zipped is expected to show.
		System.setProperty("user.home", home.getPath());
		out = Files.createTempDirectory("sw-out").toFile();
		rubrics = new File(dir, "rubrics");
		// The rubrics are saved before start, so the writer's rubric manager finds them.
		save("Book Club", RubricManager.ORAL);
		save("Class Debate", RubricManager.ORAL);
		save("Spring Poem", RubricManager.WRITTEN);
		save("Field Map", RubricManager.VISUAL);
		writer = SWTestSupport.start();
	}

	@Test
	public void openRubricShowsRubricFilesAndOpensTheChoice() throws Exception {
		// A non-rubric file sits in the folder so the chooser's filter can be shown to hide it.
		new File(rubrics, "notes.txt").createNewFile();
		ProductScreen products = SWTestSupport.find(writer.getContentPane(), ProductScreen.class, null);
		// No product is selected when Open Rubric runs.
		SWTestSupport.onEDT(() -> products.clearSelections(null));
		AtomicReference<File> shown = new AtomicReference<>();
		AtomicReference<Integer> filters = new AtomicReference<>();
		List<String> listed = new ArrayList<>();
		menu("Open Rubric");
		// Records the chooser's folder, the files it accepts and how many filters it offers, then
		// cancels, so nothing opens.
		chooser(c -> {
			shown.set(c.getCurrentDirectory());
			for (File f : rubrics.listFiles()) {
				if (c.accept(f)) {
					listed.add(f.getName());
				}
			}
			filters.set(c.getChoosableFileFilters().length);
			c.setSelectedFile(new File(rubrics, "Book Club.rbc"));
			c.cancelSelection();
		});
		assertEquals(rubrics.getCanonicalFile(), shown.get().getCanonicalFile());
		assertTrue(listed.contains("Book Club.rbc"));
		assertFalse(listed.contains("notes.txt"));
		// Exactly one choosable filter is offered.
		assertEquals(1, filters.get().intValue());
		assertNull(writer.getRubricFrame("Book Club"));

		menu("Open Rubric");
		chooser(c -> {
			c.setSelectedFile(new File(rubrics, "Book Club.rbc"));
			c.approveSelection();
		});
		assertNotNull(writer.getRubricFrame("Book Club"));
	}

	@Test
	public void saveAsZippedProposesTitleAndAsksBeforeOverwriting() throws Exception {
		AtomicReference<File> proposed = new AtomicReference<>();
		AtomicReference<File> shown = new AtomicReference<>();
		// The product is selected by a click, as a user would select it, before the zipped save.
		select("Class Debate", RubricManager.ORAL);
		menu("Save As Zipped Rubric");
		chooser(c -> {
			proposed.set(c.getSelectedFile());
			shown.set(c.getCurrentDirectory());
			// The name is given without an extension, and the zip is written as debate.zip.
			c.setSelectedFile(new File(out, "debate"));
			c.approveSelection();
		});
		assertEquals("Class Debate.zip", proposed.get().getName());
		assertEquals(desktop, shown.get());
		File zip = new File(out, "debate.zip");
		try (ZipFile file = new ZipFile(zip)) {
			ZipEntry entry = file.entries().nextElement();
			// The single entry is named after the rubric file and carries its own comment.
			assertEquals("Class Debate.rbc", entry.getName());
			assertEquals("StandardWriter rubric", entry.getComment());
		}

		// No shows the dialog again, Cancel there or in the question keeps the file; Yes writes it
		zip.setLastModified(0);
		menu("Save As Zipped Rubric");
		chooser(approve(zip));
		// No to the overwrite question reopens the chooser with the same file selected; cancelling
		// there writes nothing.
		SWTestSupport.answer("No").join();
		chooser(c -> {
			proposed.set(c.getSelectedFile());
			c.cancelSelection();
		});
		assertEquals(zip, proposed.get());
		menu("Save As Zipped Rubric");
		chooser(approve(zip));
		SWTestSupport.answer("Cancel").join();
		// Flushes the event queue so the Cancel answer is fully handled before the file is
		// checked.
		SWTestSupport.onEDT(() -> { });
		assertEquals(0, zip.lastModified());
		menu("Save As Zipped Rubric");
		chooser(approve(zip));
		SWTestSupport.answer("Yes").join();
		SWTestSupport.onEDT(() -> { });
		assertTrue(zip.lastModified() > 0);
	}

	@Test
	public void openZippedRubricCopiesIntoRubricsAndOpens() throws Exception {
		File zip = new File(out, "poem.zip");
		// Builds a zip from a rubric in the rubrics folder, with an archive comment and an entry
		// comment.
		CompressedOutputFile.compressSingle(rubrics + File.separator, "Spring Poem.rbc", zip.getPath(),
				"StandardWriter compressed rubric", "StandardWriter rubric");
		File rbc = new File(out, "Haiku.rbc");
		Files.copy(new File(rubrics, "Spring Poem.rbc").toPath(), rbc.toPath());
		List<Boolean> accepted = new ArrayList<>();

		// the same name: Yes replaces the rubric of that name, whatever the zip is called
		menu("Open Zipped Rubric");
		chooser(c -> {
			// One combined check is recorded, so "[true]" proves both that the lambda ran once and
			// that .zip and .rbc pass while .txt does not.
			accepted.add(c.accept(zip) && c.accept(rbc) && !c.accept(new File(rubrics, "notes.txt")));
			c.setSelectedFile(zip);
			c.approveSelection();
		});
		SWTestSupport.answer("Yes").join();
		SWTestSupport.onEDT(() -> { });
		assertEquals("[true]", accepted.toString());
		// Replacing with Yes keeps a single product of that title rather than adding a second one.
		assertEquals(1, count("Spring Poem", RubricManager.WRITTEN));
		assertNotNull(writer.getRubricFrame("Spring Poem"));

		// No lets the user pick another name
		menu("Open Zipped Rubric");
		chooser(approve(zip));
		SWTestSupport.answer("No").join();
		// A name in rubrics without an extension is saved as Poem Two.rbc and listed under that
		// title.
		chooser(approve(new File(rubrics, "Poem Two")));
		assertTrue(new File(rubrics, "Poem Two.rbc").isFile());
		assertEquals(1, count("Poem Two", RubricManager.WRITTEN));
		assertNotNull(writer.getRubricFrame("Poem Two"));

		// or a name in another folder: the rubric is put and opened there
		menu("Open Zipped Rubric");
		chooser(approve(zip));
		SWTestSupport.answer("No").join();
		// A name outside rubrics is not copied into rubrics; its frame is found by the full path
		// without extension.
		chooser(approve(new File(out, "Poem Three")));
		assertFalse(new File(rubrics, "Poem Three.rbc").exists());
		assertEquals(1, count("Poem Three", RubricManager.WRITTEN));
		assertNotNull(writer.getRubricFrame(out + File.separator + "Poem Three"));

		// a plain rubric file is copied and opened under its file name
		menu("Open Zipped Rubric");
		// No question is answered here; the file is copied under its own name and opened.
		chooser(approve(rbc));
		assertTrue(new File(rubrics, "Haiku.rbc").isFile());
		assertEquals(1, count("Haiku", RubricManager.WRITTEN));
		assertNotNull(writer.getRubricFrame("Haiku"));
	}

	@Test
	public void openZippedRubricFileOfTheSameName() throws Exception {
		File inRubrics = new File(rubrics, "Field Map.rbc");
		File outside = new File(out, "Field Map.rbc");
		// An identical copy is placed outside rubrics under the same name, and the original's time
		// is set to 0 to detect any copy.
		Files.copy(inRubrics.toPath(), outside.toPath(), StandardCopyOption.REPLACE_EXISTING);
		long length = inRubrics.length();
		inRubrics.setLastModified(0);

		// Cancel copies nothing and opens nothing
		menu("Open Zipped Rubric");
		chooser(approve(outside));
		// Cancel leaves the time at 0 and opens no frame.
		SWTestSupport.answer("Cancel").join();
		SWTestSupport.onEDT(() -> { });
		assertEquals(0, inRubrics.lastModified());
		assertNull(writer.getRubricFrame("Field Map"));

		// the rubric's own file, chosen in rubrics/, is kept whole
		menu("Open Zipped Rubric");
		// Choosing the rubric's own file in rubrics and answering Yes must leave it at its full
		// length.
		chooser(approve(inRubrics));
		SWTestSupport.answer("Yes").join();
		SWTestSupport.onEDT(() -> { });
		assertEquals(length, inRubrics.length());
		assertEquals(1, count("Field Map", RubricManager.VISUAL));
		assertNotNull(writer.getRubricFrame("Field Map"));
	}

	@Test
	public void zipWithoutRubricIsRefused() throws Exception {
		// One zip holds only a text entry and the other has no entries; both must bring the same
		// refusal.
		File notes = new File(out, "notes.zip");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(notes.toPath()))) {
			zip.putNextEntry(new ZipEntry("notes.txt"));
			zip.write("notes".getBytes());
		}
		File empty = new File(out, "empty.zip");
		new ZipOutputStream(Files.newOutputStream(empty.toPath())).close();
		for (File zip : new File[] {notes, empty}) {
			AtomicReference<Object> message = new AtomicReference<>();
			menu("Open Zipped Rubric");
			chooser(approve(zip));
			SWTestSupport.answer(d -> message.set(SWTestSupport.find(d, JOptionPane.class, null).getMessage()), "OK").join();
			// The message is compared verbatim, wording included.
			assertEquals("The file " + zip + " not contain a valid rubric.", message.get());
		}
	}

	/**
	 * Writes a new rubric for the product into the rubrics folder with a layout built from a plain
	 * 12-point Dialog font.
	 */
	private static void save(String title, int modality) {
		new Rubric(new Product(title, modality), rubrics + File.separator,
				new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12))).saveRubric();
	}

	/** Clicks the enabled File menu item with the given text, later, on the event thread. */
	private static void menu(String text) {
		JMenuItem item = SWTestSupport.menuItem(writer, "File", text);
		assertTrue(text, item.isEnabled());
		// A disabled item's doClick fires no action, so enablement is asserted first; invokeLater
		// returns before the item's modal dialog opens.
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Answers the next file dialog with the given action and waits until the program is done. */
	private static void chooser(Consumer<JFileChooser> action) throws Exception {
		// Passing null as the button leaves closing to the consumer, which approves or cancels the
		// chooser itself.
		SWTestSupport.answer(d -> action.accept(SWTestSupport.find(d, JFileChooser.class, null)), null).join();
		// Waits until events queued before this point have run.
		SWTestSupport.onEDT(() -> { });
	}

	private static Consumer<JFileChooser> approve(File file) {
		return c -> {
			c.setSelectedFile(file);
			c.approveSelection();
		};
	}

	/** Clicks the product in its list, as the user selects it. */
	private static void select(String title, int modality) throws Exception {
		// Sets the index of every product with that title, then dispatches a click at (5, 5), so
		// the list's listeners see a user click.
		ListModel<?> model = writer.getRubricManager().getProducts(modality);
		SWTestSupport.onEDT(() -> {
			JList<?> list = list(writer.getContentPane(), model);
			for (int i = 0; i < model.getSize(); i++) {
				if (title.equals(((Product) model.getElementAt(i)).getTitle())) {
					list.setSelectedIndex(i);
				}
			}
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
	}

	/**
	 * Returns the first JList, depth-first, whose model is this exact model object, or null if
	 * there is none.
	 */
	private static JList<?> list(Container container, ListModel<?> model) {
		for (Component c : container.getComponents()) {
			if (c instanceof JList && ((JList<?>) c).getModel() == model) {
				return (JList<?>) c;
			}
			if (c instanceof Container) {
				JList<?> found = list((Container) c, model);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Counts products whose title matches exactly, which shows whether an open added a duplicate.
	 */
	private static int count(String title, int modality) {
		ListModel<?> model = writer.getRubricManager().getProducts(modality);
		int count = 0;
		for (int i = 0; i < model.getSize(); i++) {
			if (title.equals(((Product) model.getElementAt(i)).getTitle())) {
				count++;
			}
		}
		return count;
	}
}
