package zenrilor;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;

import org.junit.Test;

import com.calvetor.applicationutilities.ApplicationEvent;
import com.calvetor.applicationutilities.ApplicationEventHandler;

import zenrilor.layout.RubricLayoutSpecification;

/**
 * Start with a rubric file as the argument: it opens; a second copy started
 * with another file hands it to the running copy, which opens it.
 */
public class StartWithRubricFileTest {

	@Test
	public void startOpensTheFileAndTheSecondCopysFile() throws Exception {
		SWTestSupport.newWorkingDir();
		// The folder name holds a space, so the paths given as arguments do too.
		File folder = Files.createTempDirectory("sw rubrics").toFile();
		File first = write(folder, "Class Debate");
		File second = write(folder, "Book Review");

		StandardWriter writer = SWTestSupport.start(first.getAbsolutePath());
		assertEquals("Class Debate", titles(writer));

		// what a second copy does before it exits: it cannot bind the port, so it sends its file
		ApplicationEventHandler secondCopy = new ApplicationEventHandler(new SWRegistration().getAppName(), "localhost", 4445);
		// A false result from connect shows that the first copy holds port 4445.
		assertEquals(false, secondCopy.connect());
		secondCopy.sendEvent(ApplicationEvent.OPEN_EVENT, second.getAbsolutePath());
		// This polls for up to 10 seconds, until a comma shows that a second rubric is open.
		for (long end = System.currentTimeMillis() + 10000; titles(writer).indexOf(',') < 0 && System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
		}
		// The titles are sorted, so the order in which the two rubrics opened does not matter.
		assertEquals("Book Review,Class Debate", titles(writer));
	}

	private static File write(File folder, String title) {
		Rubric rubric = new Rubric(new Product(title, RubricManager.ORAL), folder + File.separator,
				new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		rubric.saveRubric();
		// The test relies on saveRubric writing the file as the title plus FILE_EXT.
		return new File(folder, title + StandardWriter.FILE_EXT);
	}

	/** The titles of the open rubrics, sorted, joined by commas. */
	private static String titles(StandardWriter writer) throws Exception {
		return SWTestSupport.onEDT(() -> {
			java.util.TreeSet<String> titles = new java.util.TreeSet<>();
			for (JInternalFrame frame : writer.getRubricScreens().getAllFrames()) {
				titles.add(((RubricFrame) frame).getRubric().getTitle());
			}
			return String.join(",", titles);
		});
	}
}
