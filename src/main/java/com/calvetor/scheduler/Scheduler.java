package com.calvetor.scheduler;

import com.calvetor.ui.UIErrorHandler;

import java.awt.KeyboardFocusManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * <p>Title: Scheduler</p>
 * <p>Description: Keeps named recurring events across runs in the properties
 * file <code>schedulerProperties</code> of the working directory: for each event
 * <code>&lt;name&gt;.recurrence</code> (a ScheduledEvent recurrence) and
 * <code>&lt;name&gt;.lastAlert</code> (milliseconds since 1970).</p>
 */

public class Scheduler {

	/** Name of the file in the working directory that holds the events */
	public static final String SCHEDULE_FILE = "schedulerProperties";

	private static final String RECURRENCE = ".recurrence";
	private static final String LAST_ALERT = ".lastAlert";

	private UIErrorHandler errorHandler;
	private File file;
	private Map<String, ScheduledEvent> events = new LinkedHashMap<String, ScheduledEvent>();


	/**
	 * Constructor, reads the events saved by earlier runs
	 * @param errorHandler Handler that reports errors reading or saving the events
	 */
	public Scheduler(UIErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
		// The file is resolved against the working directory at construction. A run started
		// elsewhere reads and writes another schedule.
		file = new File(System.getProperty("user.dir"), SCHEDULE_FILE);
		// A missing file gives an empty schedule and reports no error.
		if (!file.exists())
			return;
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
			Enumeration<?> keys = properties.propertyNames();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				// Only a recurrence key creates an event. A lastAlert key without its recurrence
				// key is ignored.
				if (key.endsWith(RECURRENCE)) {
					// The name is everything before the suffix, so names may contain dots.
					String name = key.substring(0, key.length() - RECURRENCE.length());
					ScheduledEvent event = new ScheduledEvent(name, Integer.parseInt(properties.getProperty(key)));
					// A missing or bad lastAlert throws NumberFormatException, which the catch
					// below reports. Events read before it stay, and the rest are dropped.
					event.setLastAlert(Long.parseLong(properties.getProperty(name + LAST_ALERT)));
					events.put(name, event);
				}
			}
		} catch (IOException | RuntimeException e) {
			String[] messages = {"The schedule could not be read from", file.getPath()};
			errorHandler.processError(messages, e, true);
		}
	}


	/**
	 * Tells whether an event of the given name is scheduled
	 * @param name Event name
	 * @return true if it exists
	 */
	public boolean eventExists(String name) {
		return events.containsKey(name);
	}


	/**
	 * Adds an event, its first period starting now, and saves the schedule
	 * @param event The event
	 */
	public void addEvent(ScheduledEvent event) {
		// This restarts the period of an existing event too.
		event.setLastAlert(System.currentTimeMillis());
		events.put(event.getName(), event);
		save();
	}


	/**
	 * Tells whether an event is due; when it is, its next period starts now
	 * and the schedule is saved
	 * @param name Event name
	 * @return true if a period has passed since the last alert (false for unknown events and NEVER)
	 */
	public boolean getAlert(String name) {
		ScheduledEvent event = events.get(name);
		long now = System.currentTimeMillis();
		if (event == null || !event.isDue(now))
			return false;
		// The next period runs from now, not from when the event fell due, so a late check moves
		// every later alert.
		event.setLastAlert(now);
		save();
		return true;
	}


	/**
	 * Lets the user pick how often an event recurs (modal) and saves the choice;
	 * a changed recurrence starts its first period now
	 * @param eventName Event name
	 * @param dialogTitle Dialog title
	 * @param prompt Prompt shown above the choices
	 */
	public void displayRecurringDialog(String eventName, String dialogTitle, String prompt) {
		ScheduledEvent event = events.get(eventName);
		int current = (event == null) ? ScheduledEvent.NEVER : event.getRecurrence();
		Object choice = JOptionPane.showInputDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				prompt, dialogTitle, JOptionPane.QUESTION_MESSAGE, null,
				ScheduledEvent.RECURRENCE_NAMES, ScheduledEvent.RECURRENCE_NAMES[current]);
		// null means the user cancelled or closed the dialog, and nothing changes.
		if (choice == null)
			return;
		// The choice is one of the array's own elements, so its index is its recurrence.
		int recurrence = Arrays.asList(ScheduledEvent.RECURRENCE_NAMES).indexOf(choice);
		if (event == null) {
			// A first answer is saved even when it is Never, so eventExists is true from then on.
			addEvent(new ScheduledEvent(eventName, recurrence));
		} else if (recurrence != current) {
			event.setRecurrence(recurrence);
			addEvent(event);
		}
	}


	// Writes all events to the schedule file
	private void save() {
		Properties properties = new Properties();
		for (ScheduledEvent event : events.values()) {
			properties.setProperty(event.getName() + RECURRENCE, Integer.toString(event.getRecurrence()));
			properties.setProperty(event.getName() + LAST_ALERT, Long.toString(event.getLastAlert()));
		}
		// The whole file is rewritten from the events in memory. On failure the events in memory
		// stay as they are.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Scheduled events");
		} catch (IOException e) {
			String[] messages = {"The schedule could not be saved to", file.getPath()};
			errorHandler.processError(messages, e, true);
		}
	}

}
