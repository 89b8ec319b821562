/*
 * Checks rubric frames inside the running program: the Rubrics menu and screen tabs, the toolbar
 * controls that each screen enables, rating columns, the layout toolbar and sliders, page setup,
 * printing, saving and closing. One writer is started for the class, and every rubric frame is
 * removed after each test. Helpers open shipped products or rubric files they write themselves,
 * click tabs and menu items, and read the writer's private toolbar fields by reflection. A daemon
 * thread built by dialogs answers modal dialogs while the event thread is blocked. Pages are
 * checked by painting them onto white images and measuring coloured pixels.
 */
package zenrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zenrilor.SWTestSupport.find;
import static zenrilor.SWTestSupport.onEDT;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.StyleContext;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.calvetor.ui.CustomSliders;
import com.calvetor.ui.CustomTab;
import com.calvetor.ui.CustomTabs;

import zenrilor.layout.LayoutPage;
import zenrilor.layout.RubricLayoutScreen;
import zenrilor.layout.RubricLayoutSpecification;

/**
 * Rubric frames as a user drives them: the Rubrics menu, the three screens
 * and the toolbar, rating columns, the layout toolbar, page setup, printing,
 * saving and closing.
 */
public class RubricFrameTest {

	/**
	 * Screen titles, checked against screenType with assertSame, so the very same String objects
	 * are expected.
	 */
	private static final String COVER = StandardWriter.COVER_PAGE_SCREEN;
	private static final String EDIT = StandardWriter.EDIT_RUBRIC_SCREEN;
	private static final String LAYOUT = StandardWriter.LAYOUT_RUBRIC_SCREEN;

	private static File dir;
	private static StandardWriter writer;

	/**
	 * Runs once, so every test shares one program and its rubric folder.
	 */
	@BeforeClass
	public static void start() throws Exception {
		dir = SWTestSupport.newWorkingDir();
		writer = SWTestSupport.start();
	}

	@After
	public void closeAll() throws Exception {
		// Every rubric frame is removed after each test, so menus and selected frames start empty.
		onEDT(() -> {
			for (JInternalFrame frame : writer.getRubricScreens().getAllFrames()) {
				writer.removeRubricFrame((RubricFrame) frame);
			}
		});
	}

	@Test
	public void twoRubricsComeToTheFrontFromTheRubricsMenuOnTheirTab() throws Exception {
		RubricFrame talk = open("Book Talk");
		RubricFrame debate = open("Debate");
		// One Rubrics item for each open frame.
		JMenu menu = menu("Rubrics");
		assertEquals(2, menu.getItemCount());
		tab(LAYOUT);
		tab(StandardWriter.PRODUCT_SCREEN);
		// As the asserts show, tab 3 is the layout screen, tab 2 the screen Book Talk was left on,
		// and tab 1 the cover page.
		item("Rubrics", "Debate");	// the selected frame: no activation sets the toolbar
		assertEquals(3, selectedTab());
		// Print is enabled only on the layout screen, and New Product only on the product screen.
		assertTrue(((Action) field("printAction")).isEnabled());
		assertFalse(((Action) field("newProductAction")).isEnabled());

		item("Rubrics", "Book Talk");
		assertSame(talk, writer.getRubricScreens().getSelectedFrame());
		assertFalse(debate.isSelected());
		assertEquals(2, selectedTab());
		// The font pulldowns are disabled once the front frame is off the layout screen.
		assertFalse(((JComboBox) field("fontFamilyPulldown")).isEnabled());
		assertTrue(((Action) field("saveAsAction")).isEnabled());
		tab(COVER);	// acts on the frame in front
		assertSame(COVER, talk.screenType());
		assertSame(LAYOUT, debate.screenType());

		item("Rubrics", "Debate");
		assertEquals(3, selectedTab());
		assertTrue(((Action) field("printAction")).isEnabled());
		tab(COVER);	// takes the shared cover page from Book Talk
		item("Rubrics", "Book Talk");
		assertEquals(1, selectedTab());
		// The one shared cover page component moved into Book Talk's frame when that frame came
		// back to the front.
		assertTrue(SwingUtilities.isDescendingFrom((Component) field("coverpage"), talk));
		// Rating columns can't be set on the cover page.
		assertFalse(((JSpinner) field("ratingColumnsSelector")).isEnabled());
	}

	@Test
	public void eachScreenShowsInTheFrameWithItsToolbar() throws Exception {
		RubricFrame frame = open("Interview");
		String[] screens = {COVER, LAYOUT, EDIT};
		Class<?>[] classes = {SWCoverPage.class, RubricLayoutScreen.class, EditRubricScreen.class};
		for (int i = 0; i < screens.length; i++) {
			tab(screens[i]);
			assertSame(screens[i], frame.screenType());
			assertTrue(classes[i].isInstance(frame.getScreen()));
			assertTrue(SwingUtilities.isDescendingFrom((Component) frame.getScreen(), frame));
			// The spinner is on for every screen but the cover page; the font component pulldown
			// and Print are on only for the layout screen.
			assertEquals(i != 0, ((JSpinner) field("ratingColumnsSelector")).isEnabled());
			assertEquals(i == 1, ((JComboBox) field("fontComponentPulldown")).isEnabled());
			assertEquals(i == 1, ((Action) field("printAction")).isEnabled());
		}
	}

	@Test
	public void ratingColumnsSpinnerOnEditAndLayout() throws Exception {
		RubricFrame frame = open("Speech");
		Rubric rubric = frame.getRubric();
		JSpinner spinner = field("ratingColumnsSelector");
		// Includes zero columns; the table always has two columns beside the ratings, so 4 gives
		// 6.
		for (int n : new int[] {4, 0, 2}) {
			onEDT(() -> spinner.setValue(n));
			assertEquals(n, rubric.getNumRatingColumns());
			assertEquals(n + 2, find((java.awt.Container) frame.getScreen(), JTable.class, null).getColumnCount());
		}
		tab(LAYOUT);
		RubricLayoutSpecification spec = rubric.getLayoutSpecification();
		// Indexed by the column count itself, so indexes 0 to 4 cover every value set below.
		int[] attributeWidths = new int[5];
		for (int n : new int[] {4, 0, 3}) {
			onEDT(() -> spinner.setValue(n));
			assertEquals(n, rubric.getNumRatingColumns());
			attributeWidths[n] = spec.getAttributeColumnWidth();
		}
		// More rating columns leave less width for attributes: 4 columns give less than 3, and 3
		// less than none.
		assertTrue(attributeWidths[4] < attributeWidths[3] && attributeWidths[3] < attributeWidths[0]);
	}

	@Test
	public void ratingColumnHeadersCloseOnOk() throws Exception {
		List<JDialog> shown = new ArrayList<>();
		// The background answer collects each dialog into shown and clicks its Ok.
		Thread ok = SWTestSupport.answer(shown::add, "Ok");
		// Posted because building the dialog shows it modally and would block the test thread.
		SwingUtilities.invokeLater(() -> new RatingColumnDialog(field("ratingColumnListModel")));
		ok.join();
		// After Ok the dialog must be hidden; the test then disposes of it itself.
		boolean showing = onEDT(() -> shown.get(0).isShowing());
		onEDT(() -> shown.get(0).dispose());
		assertFalse(showing);
	}

	@Test
	public void layoutToolbarChangesThePageAndSaveKeepsIt() throws Exception {
		RubricFrame frame = openFile("Layout Test");
		tab(LAYOUT);
		RubricLayoutSpecification spec = frame.getRubric().getLayoutSpecification();
		int part = RubricLayoutSpecification.PART_FONT;
		String rubricFont = spec.getFontFamily(RubricLayoutSpecification.RUBRIC_FONT);
		// The family, size, bold and italic controls act on the component chosen in the first
		// pulldown, here Part Font.
		onEDT(() -> {
			((JComboBox) field("fontComponentPulldown")).setSelectedItem("Part Font");
			((JComboBox) field("fontFamilyPulldown")).setSelectedItem("Monospaced");
			((JComboBox) field("fontSizePulldown")).setSelectedItem("18");
			((AbstractButton) field("fontBoldButton")).doClick();
			((AbstractButton) field("fontItalicButton")).doClick();
		});
		// The cast gives the lambda its type, since dialogs takes plain Objects; the chooser is
		// set to red, then OK is clicked.
		Thread chooser = dialogs((Consumer<JDialog>) d -> find(d, JColorChooser.class, null).setColor(Color.red), "OK");
		// The colour button opens a modal chooser; the thread started above answers it.
		onEDT(() -> ((AbstractButton) field("fontColorButton")).doClick());
		chooser.join();
		assertEquals("Monospaced", spec.getFontFamily(part));
		assertEquals(18, spec.getFontSize(part));
		assertTrue(spec.isBold(part) && spec.isItalic(part));
		assertEquals(Color.red, spec.getFontColor(part));
		// The rubric font, which was not chosen, keeps its family.
		assertEquals(rubricFont, spec.getFontFamily(RubricLayoutSpecification.RUBRIC_FONT));
		// The named style in the default StyleContext follows the part font's size.
		assertEquals(18, StyleContext.getDefaultStyleContext().getFont(
				StyleContext.getDefaultStyleContext().getStyle("Part Font")).getSize());

		// every bullet reaches the layout; the drawn ones show in the pulldown
		JComboBox bullets = field("bulletPulldown");
		// A spare list, needed only to call the renderer.
		JList list = new JList();
		int[] ink = new int[bullets.getItemCount()];
		for (int i = 0; i < ink.length; i++) {
			int index = i;
			onEDT(() -> bullets.setSelectedIndex(index));
			// Selecting an index makes that very item the layout's bullet.
			assertSame(bullets.getItemAt(i), spec.getBullet());
			JLabel cell = (JLabel) bullets.getRenderer().getListCellRendererComponent(list, bullets.getItemAt(i), i, false, false);
			ink[i] = ink(cell.getIcon());
		}
		// Items 1 to 4 all draw something, item 2 more than item 1 and item 4 more than item 3;
		// item 0 is not checked.
		assertTrue(ink[1] > 0 && ink[2] > ink[1] && ink[3] > 0 && ink[4] > ink[3]);
		// Item 2 is kept, which the saved file reads back as SWFilledCircleBullet.
		onEDT(() -> bullets.setSelectedIndex(2));

		// the slider hides and shows; dragging a knob sets the part column
		RubricLayoutScreen screen = (RubricLayoutScreen) frame.getScreen();
		CustomSliders sliders = find(screen, CustomSliders.class, null);
		AbstractButton sliderButton = field("sliderDisplayButton");
		onEDT(() -> sliderButton.doClick());
		// The slider button takes the sliders out of the screen, and a second click puts them
		// back.
		assertFalse(SwingUtilities.isDescendingFrom(sliders, screen));
		onEDT(() -> sliderButton.doClick());
		assertTrue(SwingUtilities.isDescendingFrom(sliders, screen));
		int width = spec.getPartColumnWidth();
		// The part column's knob sits at its width less half the gap; dragging it 40 pixels right
		// sets the user's part column width 40 more.
		drag(sliders, width - RubricLayoutSpecification.GAP / 2, 40);
		assertEquals(width + 40, spec.getUserPartColumnWidth());
		// A press and release with no move at the knob's new place, after which the part column
		// width itself is 40 more.
		drag(sliders, width + 40 - RubricLayoutSpecification.GAP / 2, 0);
		assertEquals(width + 40, spec.getPartColumnWidth());

		item("File", "Save Rubric");
		// Read back from the saved file, so each setting must have been written.
		Rubric saved = new Rubric(new File(StandardWriter.RUBRIC_DIR, "Layout Test.rbc"), writer.getRubricManager());
		RubricLayoutSpecification reread = saved.getLayoutSpecification();
		assertEquals("Monospaced", reread.getFontFamily(part));
		assertEquals(18, reread.getFontSize(part));
		assertTrue(reread.isBold(part) && reread.isItalic(part));
		assertEquals(Color.red, reread.getFontColor(part));
		assertEquals("SWFilledCircleBullet", reread.getBullet().getName());
		assertEquals(width + 40, reread.getUserPartColumnWidth());
	}

	@Test
	public void fontSettersReachEachComponentsStyle() throws Exception {
		RubricFrame frame = open("Oral Report");
		tab(LAYOUT);
		RubricLayoutSpecification spec = frame.getRubric().getLayoutSpecification();
		StyleContext context = StyleContext.getDefaultStyleContext();
		for (int type = 0; type < RubricLayoutSpecification.FONT_NUM; type++) {
			String component = RubricLayoutSpecification.FONT_TYPE_STRINGS[type];
			// Each font type gets its own values, so type 2 gets size 22 and colour (80, 0, 0).
			Color color = new Color(40 * type, 0, 0);
			int size = 20 + type;
			onEDT(() -> {
				frame.setFontFamily(component, "Serif");
				frame.setFontSize(component, size);
				frame.setBold(component, true);
				frame.setItalic(component, true);
				frame.setFontColor(component, color);
			});
			Font font = context.getFont(context.getStyle(component));
			assertEquals("Serif", font.getFamily());
			assertEquals(size, font.getSize());
			assertEquals(Font.BOLD | Font.ITALIC, font.getStyle());
			assertEquals(color, context.getForeground(context.getStyle(component)));
			// Types after this one have not been set yet, so none may already have this loop's
			// size; a setter reaching the wrong component would fail here.
			for (int other = type + 1; other < RubricLayoutSpecification.FONT_NUM; other++) {
				assertFalse(spec.getFontSize(other) == 20 + other);
			}
		}
		// Every setter marks the rubric as edited.
		assertTrue(frame.getRubric().isEdited());
	}

	@Test
	public void pageSetupLaysThePageOutLandscapeOrPortrait() throws Exception {
		RubricFrame frame = open("Skit");
		tab(LAYOUT);
		RubricLayoutSpecification spec = frame.getRubric().getLayoutSpecification();
		RubricLayoutScreen screen = (RubricLayoutScreen) frame.getScreen();
		// A new rubric's page starts in landscape.
		assertEquals(PageFormat.LANDSCAPE, spec.getPageFormat().getOrientation());
		for (int orientation : new int[] {PageFormat.PORTRAIT, PageFormat.LANDSCAPE}) {
			// what Page Setup does with the page format its dialog returns
			PageFormat format = new PageFormat();
			format.setOrientation(orientation);
			onEDT(() -> {
				spec.setPageFormat(format);
				frame.layoutScreen();
			});
			// The first page component's preferred size is wider than tall only in landscape.
			java.awt.Dimension page = ((Component) screen.getPrintable(0)).getPreferredSize();
			assertEquals(orientation == PageFormat.LANDSCAPE, page.width > page.height);
		}
	}

	@Test
	public void printedPageHoldsAllTheTextTheScreenShows() throws Exception {
		RubricFrame frame = openFile("Print Test");
		tab(LAYOUT);
		onEDT(() -> {
			// Attributes in red and parts in blue, so each kind of line can be measured on its
			// own.
			frame.setFontColor("Attribute Font", Color.red);
			frame.setFontColor("Part Font", Color.blue);
			frame.setFontSize("Attribute Font", 40);	// long lines wrap, a long word is cut
			Attribute word = new Attribute("Uses well-paced, self-assured, clear-headed, open-ended, fact-based delivery");
			word.setDisplay(true);
			frame.getRubric().getPart(0).addAttribute(word);
			frame.layoutScreen();
		});
		RubricLayoutScreen screen = (RubricLayoutScreen) frame.getScreen();
		// The large attribute font pushes the rubric onto two pages.
		assertEquals(2, screen.getNumberOfPages());

		// each printed line of each page is as wide as the line on the screen
		for (Color color : new Color[] {Color.red, Color.blue}) {
			List<Integer> screenLines = new ArrayList<>();
			List<Integer> printedLines = new ArrayList<>();
			for (int page = 0; page < screen.getNumberOfPages(); page++) {
				PageFormat format = screen.getPageFormat(page);
				Component shown = (Component) screen.getPrintable(page);
				BufferedImage image = blank(shown.getWidth(), shown.getHeight());
				onEDT(() -> shown.paint(image.getGraphics()));
				screenLines.addAll(lineWidths(image, color));
				BufferedImage printed = blank((int) format.getWidth(), (int) format.getHeight());
				assertEquals(Printable.PAGE_EXISTS, screen.getPrintable(page).print(printed.getGraphics(), format, page));
				printedLines.addAll(lineWidths(printed, color));
			}
			// As asserted, 11 red attribute lines and 3 blue part lines are expected.
			assertEquals(color == Color.red ? 11 : 3, screenLines.size());
			assertEquals(screenLines.size(), printedLines.size());
			for (int i = 0; i < screenLines.size(); i++) {
				// Printed and shown widths may differ by up to 3 pixels.
				assertEquals(screenLines.get(i), printedLines.get(i), 3);
			}
		}
	}

	@Test
	public void layoutPagePaintsWithoutASpecificationAndBordersItsScaledSize() throws Exception {
		// With no specification the page must still paint without throwing.
		LayoutPage bare = new LayoutPage() {};
		onEDT(() -> bare.paint(blank(40, 40).getGraphics()));
		// A page scaled by half, whose border is drawn at its scaled size.
		LayoutPage half = new LayoutPage(new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)), 0.5) {};
		java.awt.Dimension size = half.getPreferredSize();
		BufferedImage image = blank(size.width, size.height);
		onEDT(() -> half.paint(image.getGraphics()));
		// the right border line lies on the page's right edge
		assertEquals(Color.black.getRGB(), image.getRGB(size.width - 1, size.height / 2));
	}

	@Test
	public void saveAsksForATitleAndSaveAsKeepsBothRubrics() throws Exception {
		RubricFrame frame = open("Role Play");
		assertEquals(Rubric.NEW, frame.getRubric().status());
		Thread answers = dialogs("#close");	// the window button is a cancel
		// saveRubricAs returns false when its dialog is cancelled.
		assertFalse(onEDT(() -> frame.saveRubricAs()));
		answers.join();
		// Save keeps the suggested title, so the title is listed twice: once as the product and
		// once as the saved rubric.
		answers = dialogs("Save");	// kept title: listed beside its product
		item("File", "Save Rubric");
		answers.join();
		RubricManager manager = writer.getRubricManager();
		assertTrue(rubricFile("Role Play").exists());
		assertEquals(2, count(manager, "Role Play"));

		// a ':' is refused; the title is spell-checked
		answers = dialogs("=Role: Play", "Save", "OK", "=Role Playng", "Save", "Ignore");
		item("File", "Save Rubric As");
		answers.join();
		assertTrue(rubricFile("Role Playng").exists());
		assertEquals("Role Playng", frame.getRubric().getTitle());
		// The frame is now found under its new title.
		assertNotNull(writer.getRubricFrame("Role Playng"));

		answers = dialogs("=Role Play Two", "Save");
		item("File", "Save Rubric As");
		answers.join();
		assertTrue(rubricFile("Role Play Two").exists() && rubricFile("Role Playng").exists());
		// The copy is listed under the modality of the Role Play product.
		assertTrue(manager.getProductIndex("Role Play Two", RubricManager.KINESTHETIC) >= 0);

		// an existing title asks before overwriting it
		onEDT(() -> frame.setRatingColumns(2));
		// Ignore answers the spelling question, then Yes allows the overwrite.
		answers = dialogs("=Role Playng", "Save", "Ignore", "Yes");
		item("File", "Save Rubric As");
		answers.join();
		// The overwritten file has the two columns just set; the other copy keeps none.
		assertEquals(2, new Rubric(rubricFile("Role Playng"), manager).getNumRatingColumns());
		assertEquals(0, new Rubric(rubricFile("Role Play Two"), manager).getNumRatingColumns());
		// Overwriting adds no second list entry, and only one frame stays open.
		assertEquals(1, count(manager, "Role Playng"));
		assertEquals(1, count(manager, "Role Play Two"));
		assertEquals(1, menu("Rubrics").getItemCount());
	}

	@Test
	public void closingAnEditedRubricAsksToSaveIt() throws Exception {
		openFile("Close Test");
		// An unchanged rubric asks nothing, so this thread is still waiting afterwards;
		// interrupting it makes it end quietly.
		Thread answers = dialogs("No");
		item("File", "Close Rubric");	// unchanged: no question
		assertTrue(answers.isAlive());
		answers.interrupt();
		assertNull(writer.getRubricFrame("Close Test"));

		// Cancel keeps the frame open and the file unchanged, No closes it without writing, and
		// Yes writes the 3 columns before closing.
		for (String answer : new String[] {"Cancel", "No", "Yes"}) {
			RubricFrame open = writer.getRubricFrame("Close Test");
			// Only Cancel leaves the frame open, so the other answers need the file opened again.
			RubricFrame frame = open != null ? open : reopen("Close Test");
			onEDT(() -> frame.setRatingColumns(3));
			answers = dialogs(answer);
			boolean closed = onEDT(() -> frame.closeRubric());
			answers.join();
			assertEquals(!answer.equals("Cancel"), closed);
			assertEquals(answer.equals("Cancel"), writer.getRubricFrame("Close Test") != null);
			int saved = new Rubric(rubricFile("Close Test"), writer.getRubricManager()).getNumRatingColumns();
			assertEquals(answer.equals("Yes") ? 3 : 0, saved);
		}

		// Yes on a new rubric asks for its title; cancelling that keeps the frame
		RubricFrame fresh = open("Model");
		onEDT(() -> fresh.setRatingColumns(1));
		// Yes asks for a title since the rubric is new, and Cancel on that stops the close.
		answers = dialogs("Yes", "Cancel");
		assertFalse(onEDT(() -> fresh.closeRubric()));
		answers.join();
		assertNotNull(writer.getRubricFrame("Model"));
		// quit() stops on the same Cancel: the window must then stay up
		assertEquals(WindowConstants.DO_NOTHING_ON_CLOSE, writer.getDefaultCloseOperation());
	}

	/**
	 * Part i gets attributes 2i and 2i + 1, so Voice at index 2 gets "Speaks clearly" and "Varies
	 * pace and tone".
	 */
	private static final String[] PRINT_PARTS = {"Eye Contact", "Organization", "Voice"};
	private static final String[] PRINT_ATTRIBUTES = {"Looks at the audience", "Rarely reads from notes",
			"Presents ideas in a logical order", "Uses smooth transitions", "Speaks clearly", "Varies pace and tone"};

	/** Opens a shipped product as a new rubric, as a double click does. */
	private static RubricFrame open(String title) throws Exception {
		RubricManager manager = writer.getRubricManager();
		// Opens the product from each modality list that holds the title; if none does, the frame
		// looked up is whatever is open under that title.
		for (int modality = 0; modality < RubricManager.RUBRIC_MODALITY_NUMBER; modality++) {
			int index = manager.getProductIndex(title, modality);
			if (index >= 0) {
				Product product = (Product) manager.getProducts(modality).elementAt(index);
				onEDT(() -> writer.openProduct(product));
			}
		}
		return writer.getRubricFrame(title);
	}

	/** Writes a rubric with three parts to the rubric folder and opens it. */
	private static RubricFrame openFile(String title) throws Exception {
		Rubric rubric = new Rubric(new Product(title, RubricManager.ORAL), StandardWriter.RUBRIC_DIR,
				new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		for (int i = 0; i < PRINT_PARTS.length; i++) {
			Part part = new Part(PRINT_PARTS[i]);
			for (int j = 2 * i; j < 2 * i + 2; j++) {
				Attribute attribute = new Attribute(PRINT_ATTRIBUTES[j]);
				attribute.setDisplay(true);
				part.addAttribute(attribute);
			}
			rubric.addNewPart(part);
		}
		rubric.saveRubric();
		return reopen(title);
	}

	/**
	 * Opens the rubric file on the event thread and returns the frame open under that title.
	 */
	private static RubricFrame reopen(String title) throws Exception {
		onEDT(() -> writer.openRubric(rubricFile(title)));
		return writer.getRubricFrame(title);
	}

	private static File rubricFile(String title) {
		// The rubric file's name is the title plus the program's file extension.
		return new File(StandardWriter.RUBRIC_DIR, title + StandardWriter.FILE_EXT);
	}

	/**
	 * Counts exact title matches across all modality lists.
	 */
	private static int count(RubricManager manager, String title) {
		int count = 0;
		for (int modality = 0; modality < RubricManager.RUBRIC_MODALITY_NUMBER; modality++) {
			ProductListModel products = manager.getProducts(modality);
			for (int i = 0; i < products.getSize(); i++) {
				count += title.equals(((Product) products.getElementAt(i)).getTitle()) ? 1 : 0;
			}
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(String name) {
		try {
			Field field = StandardWriter.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(writer);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int selectedTab() {
		return ((CustomTabs) field("screenTabs")).getSelectedIndex();
	}

	/** Clicks a screen tab. */
	private static void tab(String title) throws Exception {
		onEDT(() -> {
			// The tab is found by its title and clicked at (1, 1).
			CustomTab tab = find(writer.getContentPane(), CustomTab.class, title);
			tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
	}

	/**
	 * The menu bar's menu with that text, or null.
	 */
	private static JMenu menu(String title) {
		for (int i = 0; i < writer.getJMenuBar().getMenuCount(); i++) {
			if (title.equals(writer.getJMenuBar().getMenu(i).getText())) {
				return writer.getJMenuBar().getMenu(i);
			}
		}
		return null;
	}

	/** Chooses a menu item; returns when what it started is done. */
	private static void item(String menu, String item) throws Exception {
		// doClick(0) clicks with no press delay.
		onEDT(() -> SWTestSupport.menuItem(writer, menu, item).doClick(0));
	}

	/** Presses a slider knob at the given position, drags it by dx and lets go. */
	private static void drag(CustomSliders sliders, int position, int dx) throws Exception {
		// Aims at the knob's middle: position 100 with a knob 10 pixels wide gives x = 105.
		int x = position + CustomSliders.KNOB_WIDTH / 2;
		onEDT(() -> {
			sliders.dispatchEvent(new MouseEvent(sliders, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, 4, 1, false, MouseEvent.BUTTON1));
			sliders.dispatchEvent(new MouseEvent(sliders, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x + dx, 4, 0, false));
			sliders.dispatchEvent(new MouseEvent(sliders, MouseEvent.MOUSE_RELEASED, 0, 0, x + dx, 4, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * A white RGB image, so anything painted shows up as a non-white pixel.
	 */
	private static BufferedImage blank(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, width, height);
		return image;
	}

	/** Counts the pixels an icon paints on white. */
	private static int ink(javax.swing.Icon icon) {
		BufferedImage image = blank(20, 20);
		icon.paintIcon(null, image.getGraphics(), 2, 2);
		int count = 0;
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				count += image.getRGB(x, y) == Color.white.getRGB() ? 0 : 1;
			}
		}
		return count;
	}

	/** The widths of the lines drawn in a colour, from top to bottom. */
	private static List<Integer> lineWidths(BufferedImage image, Color color) {
		List<Integer> widths = new ArrayList<>();
		int left = Integer.MAX_VALUE, right = -1;
		for (int y = 0; y < image.getHeight(); y++) {
			int rowLeft = Integer.MAX_VALUE, rowRight = -1;
			for (int x = 0; x < image.getWidth(); x++) {
				Color pixel = new Color(image.getRGB(x, y));
				// A pixel matches when its red and blue differences plus its green stay under 150:
				// pure red (255, 0, 0) against red scores 0, and (230, 40, 40) scores 25 + 40 + 40
				// = 105.
				if (Math.abs(pixel.getRed() - color.getRed()) + Math.abs(pixel.getBlue() - color.getBlue()) + pixel.getGreen() < 150) {
					rowLeft = Math.min(rowLeft, x);
					rowRight = x;
				}
			}
			// Neighbouring matching rows make one line, whose width spans the leftmost to the
			// rightmost match over all of them; the line is recorded at the first row with no
			// match, so one touching the bottom edge is not counted.
			if (rowRight >= 0) {
				left = Math.min(left, rowLeft);
				right = Math.max(right, rowRight);
			} else if (right >= 0) {
				widths.add(right - left + 1);
				left = Integer.MAX_VALUE;
				right = -1;
			}
		}
		return widths;
	}

	private static boolean fits(JDialog dialog, Object step) {
		// A Consumer or "#close" fits any dialog; "=text" needs a text field; any other text needs
		// a button with that text.
		if (!(step instanceof String) || step.equals("#close")) {
			return true;
		}
		String text = (String) step;
		return text.startsWith("=") ? find(dialog, JTextField.class, null) != null
				: find(dialog, AbstractButton.class, text) != null;
	}

	/**
	 * Answers the dialogs the program shows next, in order, each in the
	 * newest dialog that fits the step: "=text" types into its text field,
	 * "#close" closes it with its window button, a Consumer is handed the
	 * dialog, any other text clicks the button with that text.
	 */
	private static Thread dialogs(Object... steps) {
		Thread thread = new Thread(() -> {
			try {
				for (Object step : steps) {
					JDialog dialog = null;
					// Polls every 100 ms for up to 20 seconds.
					for (long end = System.currentTimeMillis() + 20000; dialog == null && System.currentTimeMillis() < end; ) {
						Thread.sleep(100);
						Window[] windows = Window.getWindows();
						// Searches from the newest window back and takes only showing modal
						// dialogs, so an open dialog beneath the newest one is not answered first.
						for (int i = windows.length - 1; i >= 0 && dialog == null; i--) {
							if (windows[i] instanceof JDialog && windows[i].isShowing() && ((JDialog) windows[i]).isModal()
									&& fits((JDialog) windows[i], step)) {
								dialog = (JDialog) windows[i];
							}
						}
					}
					if (dialog == null) {	// not shown: close what is open so that the test goes on and fails
						SwingUtilities.invokeLater(() -> {
							for (Window window : Window.getWindows()) {
								if (window instanceof JDialog && window.isShowing()) {
									window.dispose();
								}
							}
						});
						return;
					}
					JDialog found = dialog;
					// Waits before acting so the dialog is ready, and afterwards so the action
					// takes effect before the next step searches.
					Thread.sleep(200);
					SwingUtilities.invokeLater(() -> {
						if (step instanceof Consumer) {
							((Consumer<JDialog>) step).accept(found);
						} else if (((String) step).startsWith("=")) {
							find(found, JTextField.class, null).setText(((String) step).substring(1));
						} else if (step.equals("#close")) {
							found.dispatchEvent(new WindowEvent(found, WindowEvent.WINDOW_CLOSING));
						} else {
							find(found, AbstractButton.class, (String) step).doClick();
						}
					});
					Thread.sleep(300);
				}
			} catch (InterruptedException e) {
				return;
			}
		});
		// A daemon, so an answer thread left waiting can't keep the test run alive.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
