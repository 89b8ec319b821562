package com.calvetor.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JComboBox;

import org.junit.Test;

import com.calvetor.ui.UIErrorHandler;

import zenrilor.SWTestSupport;

/**
 * The update schedule as StandardWriter keeps it: when an event falls due,
 * that the schedule survives a new Scheduler (a restart), the period the user
 * picks, and a damaged schedule file.
 */
public class SchedulerTest {

	/**
	 * Milliseconds in a day.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void eventFallsDueOnceAPeriodHasPassed() {
		Calendar time = Calendar.getInstance();
		// clear zeroes seconds and milliseconds, so the times below are exact minutes.
		time.clear();
		time.set(2024, Calendar.JANUARY, 31, 12, 0);
		ScheduledEvent monthly = new ScheduledEvent("Update", ScheduledEvent.MONTHLY);
		monthly.setLastAlert(time.getTimeInMillis());
		// A month from the last day of a 31-day month ends on the last day of the shorter month
		// after, at the same time. One minute earlier is not yet due.
		time.set(2024, Calendar.FEBRUARY, 29, 11, 59);
		assertFalse(monthly.isDue(time.getTimeInMillis()));
		time.set(2024, Calendar.FEBRUARY, 29, 12, 0);
		assertTrue(monthly.isDue(time.getTimeInMillis()));

		ScheduledEvent weekly = new ScheduledEvent("Update", ScheduledEvent.WEEKLY);
		// A new event's last alert serves as its start.
		long start = weekly.getLastAlert();
		// Weekly: not due after 6 days, due after 8.
		assertFalse(weekly.isDue(start + 6 * DAY));
		assertTrue(weekly.isDue(start + 8 * DAY));
		ScheduledEvent daily = new ScheduledEvent("Update", ScheduledEvent.DAILY);
		// Daily is due an hour past one day. Never is not due even after 400 days.
		assertTrue(daily.isDue(daily.getLastAlert() + DAY + 3600000));
		assertFalse(new ScheduledEvent("Update", ScheduledEvent.NEVER).isDue(start + 400 * DAY));
	}

	@Test
	public void scheduleSurvivesANewSchedulerAndAlertsOncePerPeriod() throws Exception {
		File dir = Files.createTempDirectory("sw-schedule").toFile();
		// The schedule file is looked for under user.dir, here the temp folder.
		System.setProperty("user.dir", dir.getPath());
		File log = new File(dir, "StandardWriter.txt");
		UIErrorHandler errors = new UIErrorHandler(log.getPath(), "StandardWriter");

		// as StandardWriter's constructor and main do at the first start
		Scheduler scheduler = new Scheduler(errors);
		assertFalse(scheduler.eventExists("Update"));
		scheduler.addEvent(new ScheduledEvent("Update", ScheduledEvent.MONTHLY));
		// An event just added is not due at once, and an unknown event name gives false.
		assertFalse(scheduler.getAlert("Update"));
		assertFalse(scheduler.getAlert("Backup"));

		// a start 32 days later: due once, and not again at the next start
		File file = new File(dir, Scheduler.SCHEDULE_FILE);
		// Moves the saved last alert 32 days back, longer than any month.
		age(file, 32);
		scheduler = new Scheduler(errors);
		assertTrue(scheduler.eventExists("Update"));
		// The first query reports the event and starts a new period. The second query and a new
		// Scheduler see it not due, so the new last alert was saved.
		assertTrue(scheduler.getAlert("Update"));
		assertFalse(scheduler.getAlert("Update"));
		Scheduler restarted = new Scheduler(errors);
		assertFalse(restarted.getAlert("Update"));

		// Update > Update Schedule: weekly, due after 8 days at the next start
		Thread answer = SWTestSupport.answer(dialog -> SWTestSupport.find(dialog, JComboBox.class, null)
				.setSelectedItem("Weekly"), "OK");
		SWTestSupport.onEDT(() -> restarted.displayRecurringDialog("Update", "Update Schedule", "Select update schedule"));
		answer.join();
		// Eight days back is past a week, so the Weekly choice must have been saved.
		age(file, 8);
		assertTrue(new Scheduler(errors).getAlert("Update"));
		// No log file means no error was reported up to here.
		assertFalse(log.exists());

		// a damaged file is reported and the program goes on without the event
		Files.write(file.toPath(), "Update.recurrence=3\nUpdate.lastAlert=yesterday\n".getBytes());
		answer = SWTestSupport.answer("OK");
		// Built on the event thread while a second thread answers the error message.
		assertFalse(SWTestSupport.onEDT(() -> new Scheduler(errors).eventExists("Update")));
		answer.join();
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("The schedule could not be read from"));
	}

	// Moves the last alert of the Update event the given number of days back
	private static void age(File file, int days) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		long last = Long.parseLong(properties.getProperty("Update.lastAlert"));
		properties.setProperty("Update.lastAlert", Long.toString(last - days * DAY));
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
		// The file must hold only the Update event's two entries.
		assertEquals(2, properties.size());
	}
}
