package zenrilor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Test support: a fresh working directory laid out like target/install, the
 * program started through its own main, and answers to its modal dialogs.
 * Each test class runs in its own JVM (one StandardWriter per machine).
 */
public class SWTestSupport {

	/**
	 * Copies the install tree built by the process-classes phase (without the
	 * program jar and its libraries) into a new temporary folder and makes it
	 * the program's working directory.
	 */
	public static File newWorkingDir() throws IOException {
		// Resolved before user.dir is changed below.
		Path source = new File("install").getAbsoluteFile().toPath();
		Path target = Files.createTempDirectory("sw-work");
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = target.resolve(source.relativize(p).toString());
				// Files.walk lists each folder before its contents, so folders exist before their
				// files are copied.
				if (p.startsWith(source.resolve("lib")) || p.toString().endsWith("StandardWriter.jar")) {
					continue;
				}
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		System.setProperty("user.dir", target.toString());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try (Stream<Path> paths = Files.walk(target)) {
				// Reverse order deletes the contents of a folder before the folder itself, because
				// File.delete fails on a folder that is not empty.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			} catch (IOException e) {
				// left for the system's temporary folder clean-up
			}
		}));
		return target.toFile();
	}

	/** Starts StandardWriter as its main does and returns its window. */
	public static StandardWriter start(String... args) throws Exception {
		StandardWriter.main(args);
		// Only a window made while main ran can be found.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof StandardWriter) {
				return (StandardWriter) frame;
			}
		}
		throw new IllegalStateException("StandardWriter did not start");
	}

	/** Runs on the event thread and waits for the result. */
	public static <T> T onEDT(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		Runnable run = () -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				error.set(e);
			}
		};
		// invokeAndWait cannot be called on the event thread, so the task runs there directly.
		if (SwingUtilities.isEventDispatchThread()) {
			run.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(run);
			} catch (InvocationTargetException e) {
				// Exceptions are caught in run, so only an Error thrown by the task arrives here.
				throw new RuntimeException(e.getCause());
			}
		}
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** Runs on the event thread and waits. */
	public static void onEDT(Runnable task) throws Exception {
		onEDT(() -> {
			task.run();
			return null;
		});
	}

	/**
	 * Waits, on a thread of its own, for the next modal dialog to show, hands
	 * it to the given action on the event thread, then clicks the button with
	 * the given text (none when null).  The returned thread ends with the
	 * dialog answered; join it to be sure.
	 */
	public static Thread answer(Consumer<JDialog> action, String button) {
		Thread thread = new Thread(() -> {
			// After 20 seconds with no dialog this thread ends by throwing; join still returns and
			// the caller does not see the exception.
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()
							&& ((JDialog) window).isModal()) {
						JDialog dialog = (JDialog) window;
						try {
							// Gives the dialog time to finish showing before its buttons are
							// searched.
							Thread.sleep(200);
							SwingUtilities.invokeAndWait(() -> {
								if (action != null) {
									action.accept(dialog);
								}
								if (button != null) {
									// With no matching button, find returns null and the
									// NullPointerException comes back wrapped in a
									// RuntimeException.
									find(dialog, AbstractButton.class, button).doClick();
								}
							});
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						// Only the first modal dialog found is answered.
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
			throw new IllegalStateException("no dialog showed for " + button);
		});
		// A daemon thread, so one still waiting does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/** Clicks the button with the given text on the next modal dialog. */
	public static Thread answer(String button) {
		return answer(null, button);
	}

	/**
	 * Finds the first component of the given type below the container whose
	 * text is the given one (any, when null).
	 */
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		// Depth-first: a component is checked before its children, and its children before its
		// next sibling.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(textOf(c)))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The item with the given text in the menu with the given title. */
	public static JMenuItem menuItem(JFrame frame, String menu, String text) {
		JMenuBar bar = frame.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu candidate = bar.getMenu(m);
			// Menus with another title are skipped; getItem gives null for separators.
			for (int i = 0; candidate.getText().equals(menu) && i < candidate.getItemCount(); i++) {
				if (candidate.getItem(i) != null && text.equals(candidate.getItem(i).getText())) {
					return candidate.getItem(i);
				}
			}
		}
		throw new IllegalArgumentException(menu + " > " + text);
	}

	/** The first button below the container with the given action command. */
	public static AbstractButton command(Container container, String command) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton found = command((Container) c, command);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Only buttons, labels and text components have text; any other component never matches a
	 * non-null text.
	 */
	private static String textOf(Component c) {
		if (c instanceof AbstractButton) {
			return ((AbstractButton) c).getText();
		}
		if (c instanceof javax.swing.JLabel) {
			return ((javax.swing.JLabel) c).getText();
		}
		if (c instanceof javax.swing.text.JTextComponent) {
			return ((javax.swing.text.JTextComponent) c).getText();
		}
		return null;
	}
}
