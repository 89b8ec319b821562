/*
 * Opens the standards dialog in fresh working directories and walks each set in its combo box. For
 * each set it inspects the LearningStandards panel shown: its level combo boxes, the standards
 * list read as display strings, and the "i" buttons, whose message dialogs are answered through
 * SWTestSupport.answer. Other tests trim one of Georgia's level lists before choosing entries,
 * empty or remove the jar folder, and drive reset through the Properties object given to the
 * dialog. All Swing work runs through onEDT.
 */
package extensions.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.ListModel;

import org.junit.Test;

import extensions.standards.ui.Standards;
import extensions.standards.ui.StandardsDialog;
import zenrilor.SWTestSupport;

/**
 * The six state modules, each loaded from its built jar in the working
 * directory by the standards dialog: each shows its levels, choosing a first
 * level entry filters the levels below, and the "i" buttons show the full
 * text of the selected entry.  A grade with no strands empties the levels below,
 * unreadable jars give empty sets, no folder gives no dialog, and reset
 * selects the saved set.
 */
public class StandardSetsTest {

	@Test
	public void eachSetShowsLevelsFiltersAndShowsFullText() throws Exception {
		SWTestSupport.newWorkingDir();
		StandardsDialog dialog = dialog(new Properties());
		JComboBox sets = sets(dialog);
		assertEquals(6, sets.getItemCount());

		// Each set is selected on the event thread, and the panel found right afterwards is the
		// one that set installed.
		for (int i = 0; i < sets.getItemCount(); i++) {
			int set = i;
			LearningStandards module = SWTestSupport.onEDT(() -> {
				sets.setSelectedIndex(set);
				return SWTestSupport.find(dialog, LearningStandards.class, null);
			});
			String name = (String) sets.getItemAt(i);
			// The module class is the set name without underscores in extensions.standards; for
			// example, "Indiana_Academic_Standards" gives IndianaAcademicStandards.
			assertEquals("extensions.standards." + name.replace("_", ""), module.getClass().getName());
			for (JComboBox level : module.levels) {
				assertTrue(name, level.getItemCount() > 0);
			}
			// The standards list is read before and after the last first-level entry is chosen;
			// the two must differ, and every shown string must carry a code before a colon.
			List<String> first = leaves(module);
			SWTestSupport.onEDT(() -> module.levels[0].setSelectedIndex(module.levels[0].getItemCount() - 1));
			List<String> last = leaves(module);
			assertFalse(name, last.isEmpty());
			assertNotEquals(name, first, last);
			for (String leaf : last) {
				assertNotNull(leaf, StandardsModule.getCode(leaf));
			}

			List<JButton> infos = infoButtons(module, new ArrayList<>());
			assertFalse(name, infos.isEmpty());
			for (JButton info : infos) {
				// An info button's action command is its level label followed by "Info"; stripping
				// "Info" gives the label's index in LEVEL_LABELS, and so the combo box whose
				// selected entry should appear in full.
				String label = info.getActionCommand().replace("Info", "");
				int k = Arrays.asList(module.LEVEL_LABELS).indexOf(label);
				String full = ((Standard) module.levels[k].getSelectedItem()).getString();
				AtomicReference<String> shown = new AtomicReference<>();
				// The answer thread reads the message's text area and presses OK; join waits until
				// it has done so before the text is compared.
				Thread answer = SWTestSupport.answer(
						d -> shown.set(SWTestSupport.find(d, JTextArea.class, null).getText()), "OK");
				SWTestSupport.onEDT((Runnable) info::doClick);
				answer.join();
				assertEquals(name + " " + label, full, shown.get());
			}
		}
	}

	@Test
	public void aGradeWithNoStrandsEmptiesTheLevelsBelow() throws Exception {
		SWTestSupport.newWorkingDir();
		// Georgia: a grade with no strands in a subject shows no topics and no standards
		GeorgiaLearningStandards georgia = SWTestSupport.onEDT(GeorgiaLearningStandards::new);
		// Entries of the third level list whose element 1 is "3" are removed; the checks below
		// show that this leaves the second first-level entry with nothing at levels 2 and 3.
		georgia.levelLists[2].removeIf(s -> "3".equals(((Standard) s).elementAt(1)));
		// Choosing a second-level entry first still shows standards, so the empty list at the end
		// comes from the first-level choice.
		SWTestSupport.onEDT(() -> georgia.levels[1].setSelectedIndex(1));
		assertFalse(leaves(georgia).isEmpty());
		SWTestSupport.onEDT(() -> georgia.levels[0].setSelectedIndex(1));
		assertEquals(0, georgia.levels[2].getItemCount());
		assertEquals(0, georgia.levels[3].getItemCount());
		assertTrue(leaves(georgia).isEmpty());
	}

	@Test
	public void unreadableJarsGiveEmptySetsAndNoFolderNoDialog() throws Exception {
		File dir = SWTestSupport.newWorkingDir();
		File folder = new File(dir, "extensions" + File.separator + "standards");
		for (File jar : folder.listFiles()) {
			// Opening each jar for writing without append truncates it to zero bytes; the sets are
			// still listed but load no standards.
			new FileOutputStream(jar).close();
		}
		StandardsDialog dialog = dialog(new Properties());
		JComboBox sets = sets(dialog);
		for (int i = 0; i < sets.getItemCount(); i++) {
			int set = i;
			LearningStandards module = SWTestSupport.onEDT(() -> {
				sets.setSelectedIndex(set);
				return SWTestSupport.find(dialog, LearningStandards.class, null);
			});
			assertEquals("extensions.standards." + ((String) sets.getItemAt(i)).replace("_", ""),
					module.getClass().getName());
			assertTrue(leaves(module).isEmpty());
		}

		// The jars are deleted before the folder, because File.delete removes only an empty
		// directory; with no folder, createStandardsDialog returns null.
		for (File jar : folder.listFiles()) {
			jar.delete();
		}
		folder.delete();
		assertNull(dialog(new Properties()));
	}

	@Test
	public void resetSelectsTheSavedSetOrTheFirst() throws Exception {
		SWTestSupport.newWorkingDir();
		Properties properties = new Properties();
		StandardsDialog dialog = dialog(properties);
		JComboBox sets = sets(dialog);
		// The key is built from the "standardwriter" prefix given to the dialog, and reset reads
		// it from the same Properties object after construction.
		properties.setProperty("standardwriter.extensions.standards.standardIndex", "3");
		SWTestSupport.onEDT(dialog::reset);
		assertEquals(3, sets.getSelectedIndex());
		// a saved index past the installed sets, as after a set was removed
		properties.setProperty("standardwriter.extensions.standards.standardIndex", "9");
		SWTestSupport.onEDT(dialog::reset);
		// Index 9 is beyond the six sets, so reset falls back to the first one.
		assertEquals(0, sets.getSelectedIndex());

		// With the "unitwriter" key also set past the sets, reset on a Standards panel built from
		// these properties still selects index 0.
		properties.setProperty("unitwriter.extensions.standards.standardIndex", "9");
		Standards panel = SWTestSupport.onEDT(() -> new Standards(properties));
		SWTestSupport.onEDT(panel::reset);
		assertEquals(0, SWTestSupport.find(panel, JComboBox.class, null).getSelectedIndex());
	}

	private static StandardsDialog dialog(Properties properties) throws Exception {
		// Returns null when the standards folder is missing, which the jar test relies on.
		return SWTestSupport.onEDT(() -> StandardsDialog.createStandardsDialog(
				new JFrame(), null, "rubric", properties, "standardwriter", "StandardWriter"));
	}

	/**
	 * The search starts from the parent of the "Select Standards" label, because the module panels
	 * hold combo boxes of their own.
	 */
	private static JComboBox sets(StandardsDialog dialog) {
		return SWTestSupport.find(
				SWTestSupport.find(dialog, JLabel.class, "Select Standards").getParent(), JComboBox.class, null);
	}

	/**
	 * Reads the module's standards list on the event thread and returns each entry's display
	 * string.
	 */
	private static List<String> leaves(LearningStandards module) throws Exception {
		return SWTestSupport.onEDT(() -> {
			List<String> strings = new ArrayList<>();
			ListModel model = module.standards.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				strings.add(((Standard) model.getElementAt(i)).getString());
			}
			return strings;
		});
	}

	/**
	 * Collects buttons whose text is "i"; a button is itself a Container, so the else branch does
	 * not search inside a matched button.
	 */
	private static List<JButton> infoButtons(Container container, List<JButton> found) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && "i".equals(((JButton) c).getText())) {
				found.add((JButton) c);
			} else if (c instanceof Container) {
				infoButtons((Container) c, found);
			}
		}
		return found;
	}
}
