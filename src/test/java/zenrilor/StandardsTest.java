/*
 * Tests the standards dialog of StandardWriter against one running copy that all tests share,
 * started once with a properties file that remembers a standards set. Each test opens an oral
 * product as a rubric frame, then drives the dialog through `dialog`, which starts a thread that
 * answers the dialog before the part bank's button is clicked on the event thread. The combo, the
 * leaf list and the current list are found by walking from a known label or component. The results
 * are checked in the rubric, on the layout screen, in a printed page and after a save and reopen.
 */
package zenrilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import extensions.standards.LearningStandards;
import extensions.standards.Standard;
import zenrilor.layout.RubricLayoutPage;
import zenrilor.layout.RubricLayoutScreen;
import zenrilor.layout.RubricLayoutStandard;

/**
 * The standards jobs in StandardWriter: the six installed sets and the
 * remembered one at start, the part bank's button opening the dialog, and the
 * dialog's add / remove / Ok / Cancel path into the rubric, its layout, print
 * and file.
 */
public class StandardsTest {

	private static File dir;
	private static StandardWriter writer;
	/**
	 * Read right after start, before any test touches the combo, so it holds the set the
	 * properties file chose.
	 */
	private static Object remembered;

	@BeforeClass
	public static void startWithTexasRemembered() throws Exception {
		dir = SWTestSupport.newWorkingDir();
		try (Writer out = new FileWriter(new File(dir, "standardwriterProperties"))) {
			// The first test expects this remembered index to show Texas as the selected set.
			out.write("standardwriter.extensions.standards.standardIndex=5\n");
		}
		writer = SWTestSupport.start();
		// The dialog is not shown here; its combo is only read on the event thread.
		remembered = SWTestSupport.onEDT(() -> setCombo(writer.getStandardsDialog()).getSelectedItem());
	}

	@Test
	public void startSelectsRememberedSetAndButtonOpensDialogThatStoresTheChosenOne() throws Exception {
		assertEquals("Texas_Essential_Knowledge_and_Skills", remembered);
		RubricFrame frame = open("Debate");
		AtomicReference<Integer> sets = new AtomicReference<>();
		// The combo choice sticks even after Cancel: the asserts below see it on the button and in
		// the stored index, which is 4 for Michigan.
		dialog(frame, d -> {
			JComboBox combo = setCombo(d);
			sets.set(combo.getItemCount());
			combo.setSelectedItem("Michigan_Curriculum_Framework");
		}, "Cancel");

		assertEquals(6, (int) sets.get());
		// The button label shows the chosen set's name with spaces for underscores and two spaces
		// of padding on each side.
		assertEquals("  Michigan Curriculum Framework  ",
				SWTestSupport.onEDT(() -> SWTestSupport.command(frame, "Add Standards").getText()));
		assertEquals("4", writer.getApplicationProperties()
				.getProperty("standardwriter.extensions.standards.standardIndex"));
	}

	@Test
	public void addRemoveOkCancelReachRubricLayoutPrintAndFile() throws Exception {
		RubricFrame frame = open("Speech");
		Rubric rubric = frame.getRubric();
		String kept = "ELAKR2: The student identifies and orally manipulates words and sounds.";
		AtomicReference<Object> added = new AtomicReference<>();
		AtomicReference<Integer> shown = new AtomicReference<>();

		// Adding leaves 0 and 1 and then removing entry 0 of the current list leaves only leaf 1,
		// whose text is recorded; Ok writes that single standard to the rubric.
		dialog(frame, d -> {
			setCombo(d).setSelectedItem("Georgia_Learning_Standards");
			JList leaves = leaves(d);
			leaves.setSelectedIndex(0);
			click(d, "Add selected standards to rubric");
			leaves.setSelectedIndex(1);
			click(d, "Add selected standards to rubric");
			added.set(((Standard) leaves.getSelectedValue()).getString());
			currentList(d).setSelectedIndex(0);
			click(d, "Remove selected standard from rubric");
		}, "Ok");
		assertEquals(kept, added.get());
		assertArrayEquals(new Object[] {kept}, rubric.getStandards());

		// The set is still Georgia, so leaf 0 is added next to the kept one and the current list
		// shows 2; Cancel drops it, and the rubric keeps one.
		dialog(frame, d -> {
			leaves(d).setSelectedIndex(0);
			click(d, "Add selected standards to rubric");
			shown.set(currentList(d).getModel().getSize());
		}, "Cancel");
		assertEquals(2, (int) shown.get());
		assertArrayEquals(new Object[] {kept}, rubric.getStandards());

		// the Layout tab lays the standard out as code and text, and prints it
		SWTestSupport.onEDT(() -> {
			JLabel tab = SWTestSupport.find(writer, JLabel.class, StandardWriter.LAYOUT_RUBRIC_SCREEN);
			// A click event on the tab label switches the frame to the layout screen, so the cast
			// below holds.
			tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		RubricLayoutScreen screen = (RubricLayoutScreen) frame.getScreen();
		RubricLayoutPage page = (RubricLayoutPage) screen.getPrintable(0);
		RubricLayoutStandard standard = SWTestSupport.find(page, RubricLayoutStandard.class, null);
		// The standard's text is split at ": " into a code field and a text field.
		assertEquals("ELAKR2", ((JTextComponent) standard.getComponent(0)).getText());
		assertEquals("The student identifies and orally manipulates words and sounds.",
				((JTextComponent) standard.getComponent(1)).getText());
		// An 850×1100 image acts as the paper; printing page 0 must report that the page exists.
		BufferedImage paper = new BufferedImage(850, 1100, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, (int) SWTestSupport.onEDT(
				() -> page.print(paper.createGraphics(), screen.getPageFormat(0), 0)));

		// save, close and open again
		Thread save = SWTestSupport.answer("Save");
		// The answering thread started above presses Save in the dialog that saving opens.
		assertTrue(SWTestSupport.onEDT(frame::saveRubric));
		save.join();
		assertTrue(SWTestSupport.onEDT(frame::closeRubric));
		// Reopening from rubrics/Speech.rbc shows that the standard was written to the file.
		SWTestSupport.onEDT(() -> writer.openRubric(new File(dir, "rubrics" + File.separator + "Speech.rbc")));
		assertArrayEquals(new Object[] {kept}, writer.getRubricFrame("Speech").getRubric().getStandards());
	}

	/** Opens a new rubric from the oral product of that title, as a double-click does. */
	private static RubricFrame open(String title) throws Exception {
		RubricManager manager = writer.getRubricManager();
		// Looks up the product by its title in the oral list.
		Product product = (Product) manager.getProducts(RubricManager.ORAL)
				.elementAt(manager.getProductIndex(title, RubricManager.ORAL));
		SWTestSupport.onEDT(() -> writer.openProduct(product));
		return writer.getRubricFrame(title);
	}

	/** Clicks the part bank's standards button and works the dialog. */
	private static void dialog(RubricFrame frame, Consumer<JDialog> action, String button) throws Exception {
		AbstractButton standards = SWTestSupport.onEDT(() -> SWTestSupport.command(frame, "Add Standards"));
		// Started before the click, so it is already waiting when the dialog appears; it runs the
		// action and then presses the named button, and join waits until it is done.
		Thread answer = SWTestSupport.answer(action, button);
		SWTestSupport.onEDT((Runnable) standards::doClick);
		answer.join();
	}

	private static JComboBox setCombo(Container dialog) {
		// The combo is searched for within the parent of the "Select Standards" label.
		return SWTestSupport.find(SWTestSupport.find(dialog, JLabel.class, "Select Standards").getParent(),
				JComboBox.class, null);
	}

	private static JList leaves(Container dialog) {
		return SWTestSupport.find(SWTestSupport.find(dialog, LearningStandards.class, null), JList.class, null);
	}

	private static JList currentList(Container dialog) {
		// The current list is searched for within the grandparent of its label, not in the label's
		// own parent.
		return SWTestSupport.find(SWTestSupport.find(dialog, JLabel.class, "Current selected standards:")
				.getParent().getParent(), JList.class, null);
	}

	private static void click(Container container, String text) {
		SWTestSupport.find(container, AbstractButton.class, text).doClick();
	}
}
