/*
 * Starts the program once for the whole class and checks the windows seen at start and in use. A
 * toolkit-wide listener, added before the start and removed after it, records each text the
 * splash's status label takes and each window opening and closing. The first test compares those
 * records with the expected order. The other tests drive the Help menu and the tab strip on the
 * event thread and inspect the resulting dialogs and screens.
 */
package com.calvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.calvetor.ui.coverpage.CoverPage;

import zenrilor.EditRubricScreen;
import zenrilor.Product;
import zenrilor.ProductScreen;
import zenrilor.RubricManager;
import zenrilor.SWTestSupport;
import zenrilor.StandardWriter;

/**
 * The windows of issue 3 as a user meets them: the splash while the program
 * starts, Help > About, Help > System Info and the tab strip under the
 * toolbar.
 */
public class StartWindowsTest {

	/**
	 * Shared by all tests because the program starts only once, so the tab test closes the rubric
	 * it opens.
	 */
	private static StandardWriter writer;
	private static Splash splash;
	/**
	 * Synchronized lists, since entries are added on the thread that sets the label or dispatches
	 * the event, not on the test thread.
	 */
	private static final List<String> status = new Vector<>();
	private static final List<String> windowEvents = new Vector<>();

	@BeforeClass
	public static void start() throws Exception {
		SWTestSupport.newWorkingDir();
		// Status lines are set on the starting thread: listen to the
		// splash's status label from the moment it is built
		AWTEventListener listener = event -> {
			// Catches the status label as it is added, recognised by its first text, and then
			// records every later text change; String.valueOf keeps a label with null text from
			// throwing.
			if (event.getID() == ContainerEvent.COMPONENT_ADDED) {
				Component child = ((ContainerEvent) event).getChild();
				if (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).startsWith("Starting up")) {
					child.addPropertyChangeListener("text", e -> status.add((String) e.getNewValue()));
				}
			} else if (event.getID() == WindowEvent.WINDOW_OPENED || event.getID() == WindowEvent.WINDOW_CLOSED) {
				// Kept so the first test can check the splash after it has closed.
				if (event.getSource() instanceof Splash) {
					splash = (Splash) event.getSource();
				}
				// Entries look like "Splash opened", using the simple class name of the window.
				windowEvents.add(event.getSource().getClass().getSimpleName()
						+ (event.getID() == WindowEvent.WINDOW_OPENED ? " opened" : " closed"));
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(listener,
				AWTEvent.CONTAINER_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
		writer = SWTestSupport.start();
		// An empty task on the event thread lets the events already queued be dispatched before
		// the listener is removed.
		SWTestSupport.onEDT(() -> { });
		Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
	}

	@Test
	public void splashShowsStatusUntilTheMainWindowOpens() {
		// Only changes after the first text are recorded, so the initial Starting up line is
		// absent.
		assertEquals(Arrays.asList("Verifying registration number...", "Setting user properties...",
				"Initializing system properties...", "Loading standards..."), status);
		int opened = windowEvents.indexOf("Splash opened");
		int closed = windowEvents.indexOf("Splash closed");
		// indexOf returns -1 for an event that never happened, which fails these comparisons; the
		// message prints the whole event list.
		assertTrue(windowEvents.toString(), opened >= 0 && opened < closed
				&& closed < windowEvents.indexOf("StandardWriter opened"));
		assertFalse(splash.isDisplayable());
		assertFalse("dialogs of the start must show above it", splash.isAlwaysOnTop());
		assertNotNull(SWTestSupport.find(splash, JLabel.class, "StandardWriter Demo Version 2.2.1"));
	}

	@Test
	public void helpMenuShowsAboutAndSystemInfo() throws Exception {
		SWTestSupport.onEDT(() -> SWTestSupport.menuItem(writer, "Help", "About").doClick());
		AboutDialog about = null;
		// Searches every window and keeps a showing AboutDialog, since earlier instances may still
		// exist undisposed.
		for (Window window : Window.getWindows()) {
			if (window instanceof AboutDialog && window.isShowing()) {
				about = (AboutDialog) window;
			}
		}
		assertNotNull(SWTestSupport.find(about, JLabel.class, "StandardWriter Demo Version 2.2.1"));
		// An effectively final copy, because the lambda below cannot capture the variable
		// reassigned in the loop.
		AboutDialog shown = about;
		SWTestSupport.onEDT(() -> SWTestSupport.find(shown, AbstractButton.class, "Ok").doClick());
		assertFalse(about.isShowing());

		AtomicReference<TableModel> table = new AtomicReference<>();
		// The model is captured while the dialog is up and carried out through the
		// AtomicReference, since Close ends the dialog.
		Thread answer = SWTestSupport.answer(d -> table.set(SWTestSupport.find(d, JTable.class, null).getModel()), "Close");
		SWTestSupport.onEDT(() -> SWTestSupport.menuItem(writer, "Help", "System Info").doClick());
		answer.join();
		// every system property, sorted by name, and the memory taken at start
		TableModel rows = table.get();
		assertEquals(System.getProperties().stringPropertyNames().size(), rows.getRowCount());
		String last = "";
		boolean memory = false;
		for (int i = 0; i < rows.getRowCount(); i++) {
			String name = (String) rows.getValueAt(i, 0);
			// Strictly increasing names prove both the sorting and the absence of duplicate rows;
			// the first name is compared with the empty string, which any non-empty name exceeds.
			assertTrue(name.compareTo(last) > 0);
			last = name;
			memory |= name.equals("java.runtime.totalMemory");
			if (name.equals("java.version")) {
				assertEquals(System.getProperty("java.version"), rows.getValueAt(i, 1));
			}
		}
		assertTrue(memory);
	}

	@Test
	public void tabStripSwitchesScreensAndGreysRubricTabs() throws Exception {
		CustomTabs tabs = SWTestSupport.find(writer.getContentPane(), CustomTabs.class, null);
		CustomTab product = SWTestSupport.find(tabs, CustomTab.class, "Product Possibilities");
		CustomTab cover = SWTestSupport.find(tabs, CustomTab.class, "Cover Page");
		CustomTab edit = SWTestSupport.find(tabs, CustomTab.class, "Edit Rubric Screen");
		CustomTab layout = SWTestSupport.find(tabs, CustomTab.class, "Layout Rubric Screen");
		// With no rubric open, the three rubric tabs are disabled, and clicking one leaves the
		// selection at index 0.
		assertFalse(cover.isEnabled() || edit.isEnabled() || layout.isEnabled());
		click(cover);
		assertEquals(0, tabs.getSelectedIndex());

		RubricManager manager = writer.getRubricManager();
		int index = manager.getProductIndex("Poem", RubricManager.WRITTEN);
		SWTestSupport.onEDT(() -> writer.openProduct((Product) manager.getProducts(RubricManager.WRITTEN).elementAt(index)));
		assertTrue(cover.isEnabled() && edit.isEnabled() && layout.isEnabled());
		// Opening the product selects index 2, and the Cover Page click then moves the selection
		// to 1.
		assertEquals(2, tabs.getSelectedIndex());
		click(cover);
		assertEquals(1, tabs.getSelectedIndex());
		assertTrue(SWTestSupport.find(writer.getRubricScreens(), CoverPage.class, null).isShowing());
		click(product);
		assertTrue(SWTestSupport.find(tabs, ProductScreen.class, null).isShowing());
		click(edit);
		assertTrue(SWTestSupport.find(writer.getRubricScreens(), EditRubricScreen.class, null).isShowing());

		// Closing the rubric greys the tabs again and returns to the product screen at index 0.
		SWTestSupport.onEDT(() -> SWTestSupport.menuItem(writer, "File", "Close Rubric").doClick());
		assertFalse(cover.isEnabled() || edit.isEnabled() || layout.isEnabled());
		assertEquals(0, tabs.getSelectedIndex());
		assertTrue(SWTestSupport.find(tabs, ProductScreen.class, null).isShowing());
	}

	/**
	 * Sends a synthetic single click at point (2,2), dispatched directly to the tab on the event
	 * thread.
	 */
	private static void click(Component tab) throws Exception {
		SWTestSupport.onEDT(() -> tab.dispatchEvent(new MouseEvent(tab, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 2, 2, 1, false)));
	}
}
