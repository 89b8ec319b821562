package zenrilor.filetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import zenrilor.Rubric;
import zenrilor.RubricManager;
import zenrilor.SWTestSupport;
import zenrilor.StandardWriter;
import zenrilor.layout.RubricLayoutSpecification;

/**
 * First start beside a StandardWriter 1.0 install: the program asks, and on
 * Yes converts the 1.0 rubrics (title, description, modality) into .rbc files
 * that the next start lists.  Read in all-mode, the converter writes only
 * the rubrics to .rbc files, not the products.
 */
public class ImportTest {

	@Test
	public void rubricsOfVersion1AreImportedOnTheFirstStart() throws Exception {
		// a fresh install folder beside StandardWriter/tcp/RubricCollection
		File parent = Files.createTempDirectory("sw-import").toFile();
		// The install is named StandardWriter2 and placed beside the StandardWriter/tcp folder
		// that holds the 1.0 collection. Setting user.dir makes the program start from there.
		File install = new File(parent, "StandardWriter2");
		Files.move(SWTestSupport.newWorkingDir().toPath(), install.toPath());
		System.setProperty("user.dir", install.getPath());
		File tcp = new File(parent, "StandardWriter" + File.separator + "tcp");
		tcp.mkdirs();
		RubricFileOld file = new RubricFileOld(new File(tcp, "RubricCollection"), "rw");
		file.writeRegistration();
		RubricOld meeting = new RubricOld();
		meeting.setTitle("Town Meeting");
		meeting.setDescription("Speak at a mock town meeting");
		meeting.addMode("oral");
		PartOld delivery = new PartOld("Delivery");
		delivery.addAttribute(new AttributeOld("Speaks clearly"));
		meeting.addPart(delivery);
		meeting.saveRubric(file);
		RubricOld journal = new RubricOld();
		journal.setTitle("Field Journal");
		journal.setDescription("Notes from the field trip");
		journal.addMode("written");
		journal.saveRubric(file);
		RubricOld poster = new RubricOld();
		poster.setTitle("Poster");
		poster.addMode("visual");
		poster.setStandardRubric(true);	// a product: not imported as a rubric
		poster.saveRubric(file);
		file.close();

		// Start blocks on the first-run question, so its answers (Yes to import, then OK) must
		// already be waiting on another thread.
		Thread answers = new Thread(() -> {
			try {
				SWTestSupport.answer("Yes").join();
				SWTestSupport.answer("OK").join();
			} catch (InterruptedException e) {
				return;
			}
		});
		answers.start();
		StandardWriter writer = SWTestSupport.start();
		answers.join();

		// With firstrun now "false", the import question is not asked again on the next start.
		assertEquals("false", writer.getApplicationProperties().getProperty("standardwriter.firstrun"));
		// A fresh RubricManager reads the rubric folder as the next start would.
		RubricManager restarted = new RubricManager();
		String[][] expected = {{"Town Meeting", "Speak at a mock town meeting"}, {"Field Journal", "Notes from the field trip"}};
		for (int i = 0; i < expected.length; i++) {
			// Entry 0 was saved as oral and entry 1 as written.
			int modality = i == 0 ? RubricManager.ORAL : RubricManager.WRITTEN;
			assertTrue(restarted.getProductIndex(expected[i][0], modality) >= 0);
			// Each imported rubric is a file named after its title plus ".rbc" in RUBRIC_DIR.
			Rubric rubric = new Rubric(StandardWriter.RUBRIC_DIR, expected[i][0] + ".rbc", restarted);
			assertEquals(expected[i][0], rubric.getTitle());
			assertEquals(expected[i][1], rubric.getDescription());
			assertEquals(modality, rubric.getModality());
		}

		// read in all-mode, the products stay out of the rubric files
		File all = new File(parent, "all");
		all.mkdir();
		SWFileTool tool = new SWFileTool(all.getPath(), new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		tool.readOldRubricFile(new File(tcp, "RubricCollection").getPath(), SWFileTool.READ_ALL);
		tool.writeRubrics(all.getPath() + File.separator);
		// The listing is sorted, and "Poster.rbc" is absent because Poster was saved as a product.
		assertEquals("[Field Journal.rbc, Town Meeting.rbc]", new TreeSet<>(Arrays.asList(all.list())).toString());
	}
}
