/*
 * Starts LearningStandardsManager on the event thread in a fresh working directory, after writing
 * its properties file when one is needed. The tests then inspect the set combo box, the
 * LearningStandards panel on show, the bounds and the window listeners. The second test deletes
 * the standards folder and checks that the window still shows, with no sets listed. Each test
 * disposes the window in finally, so a failed assertion does not leave the window open.
 */
package extensions.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JComboBox;

import org.junit.Test;

import zenrilor.SWTestSupport;

/**
 * The standalone viewer: it opens with the set and bounds saved in
 * `properties`, lists the installed sets and browses them, its close button
 * goes to quit, and the chosen set is what it saves; it also opens without
 * the standards folder.  quit() itself ends in System.exit and is run by
 * hand only.
 */
public class LearningStandardsManagerTest {

	@Test
	public void opensSavedSetAndBoundsBrowsesAndSavesTheChosenSet() throws Exception {
		File dir = SWTestSupport.newWorkingDir();
		File file = new File(dir, "properties");
		// All keys carry the "extensions.standards." prefix; index 4 must select the Michigan set,
		// and the four numbers become the window bounds.
		try (Writer out = new FileWriter(file)) {
			out.write("extensions.standards.standardIndex=4\nextensions.standards.x=10\n"
					+ "extensions.standards.y=20\nextensions.standards.width=900\nextensions.standards.height=700\n");
		}
		LearningStandardsManager manager = SWTestSupport.onEDT(LearningStandardsManager::new);
		try {
			JComboBox sets = SWTestSupport.find(manager.getContentPane(), JComboBox.class, null);
			// The working directory holds six installed sets.
			assertEquals(6, sets.getItemCount());
			assertEquals("Michigan_Curriculum_Framework", sets.getSelectedItem());
			assertEquals(MichiganCurriculumFramework.class,
					SWTestSupport.find(manager.getContentPane(), LearningStandards.class, null).getClass());
			assertEquals(new Rectangle(10, 20, 900, 700), manager.getBounds());
			assertTrue(Arrays.stream(manager.getWindowListeners())
					.anyMatch(l -> l instanceof LearningStandardsManagerWindowAdapter));

			// Choosing another set replaces the shown panel with that set's class.
			SWTestSupport.onEDT(() -> sets.setSelectedItem("Indiana_Academic_Standards"));
			assertEquals(IndianaAcademicStandards.class,
					SWTestSupport.find(manager.getContentPane(), LearningStandards.class, null).getClass());
			// saveProperties writes the chosen set's index back to the same file; the Indiana set
			// sits at index 2.
			SWTestSupport.onEDT(manager::saveProperties);
			Properties saved = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				saved.load(in);
			}
			assertEquals("2", saved.getProperty("extensions.standards.standardIndex"));
		} finally {
			SWTestSupport.onEDT(manager::dispose);
		}
	}

	@Test
	public void opensWithoutTheStandardsFolder() throws Exception {
		File dir = SWTestSupport.newWorkingDir();
		File folder = new File(dir, "extensions" + File.separator + "standards");
		// Every file in the folder is deleted first, because File.delete removes only an empty
		// directory.
		for (File jar : folder.listFiles()) {
			jar.delete();
		}
		folder.delete();
		LearningStandardsManager manager = SWTestSupport.onEDT(LearningStandardsManager::new);
		try {
			assertTrue(manager.isShowing());
			assertEquals(0, SWTestSupport.find(manager.getContentPane(), JComboBox.class, null).getItemCount());
		} finally {
			SWTestSupport.onEDT(manager::dispose);
		}
	}
}
