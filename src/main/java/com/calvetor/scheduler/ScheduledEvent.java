package com.calvetor.scheduler;

import java.util.Calendar;

/**
 * <p>Title: ScheduledEvent</p>
 * <p>Description: A named event that recurs never, daily, weekly or monthly.
 * It falls due once a period has passed since its last alert.</p>
 */

public class ScheduledEvent {

	/** Recurrences */
	public static final int NEVER = 0;
	/**
	 * These values index RECURRENCE_NAMES and are saved as numbers by Scheduler, so their order
	 * and values must stay as they are.
	 */
	public static final int DAILY = 1;
	public static final int WEEKLY = 2;
	public static final int MONTHLY = 3;

	/** Names of the recurrences, indexed by recurrence */
	public static final String[] RECURRENCE_NAMES = {"Never", "Daily", "Weekly", "Monthly"};

	private String name;
	private int recurrence;
	private long lastAlert;


	/**
	 * Constructor, the first period starts now
	 * @param name Event name
	 * @param recurrence NEVER, DAILY, WEEKLY or MONTHLY
	 */
	public ScheduledEvent(String name, int recurrence) {
		this.name = name;
		this.recurrence = recurrence;
		lastAlert = System.currentTimeMillis();
	}


	/**
	 * Gets the event name
	 * @return The name
	 */
	public String getName() {
		return name;
	}


	/**
	 * Gets the recurrence
	 * @return NEVER, DAILY, WEEKLY or MONTHLY
	 */
	public int getRecurrence() {
		return recurrence;
	}


	/**
	 * Sets the recurrence
	 * @param recurrence NEVER, DAILY, WEEKLY or MONTHLY
	 */
	public void setRecurrence(int recurrence) {
		this.recurrence = recurrence;
	}


	/**
	 * Gets the time of the last alert, when the current period started
	 * @return Time in milliseconds since 1970
	 */
	public long getLastAlert() {
		return lastAlert;
	}


	/**
	 * Sets the time of the last alert, which starts a period
	 * @param time Time in milliseconds since 1970
	 */
	public void setLastAlert(long time) {
		lastAlert = time;
	}


	/**
	 * Tells whether a period has passed since the last alert
	 * @param time The time to test, in milliseconds since 1970
	 * @return true if the event is due at that time (never for NEVER)
	 */
	public boolean isDue(long time) {
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(lastAlert);
		switch (recurrence) {
			case DAILY:
				// Calendar adds in the default time zone. A day that crosses a daylight saving
				// change therefore lasts 23 or 25 hours.
				due.add(Calendar.DAY_OF_MONTH, 1);
				break;
			case WEEKLY:
				due.add(Calendar.DAY_OF_MONTH, 7);
				break;
			case MONTHLY:
				// Adding a month clamps the day to the month's end. A last alert on 31 January
				// falls due on 28 or 29 February at the same time of day.
				due.add(Calendar.MONTH, 1);
				break;
			// NEVER and any value outside 0..3 are never due.
			default:
				return false;
		}
		// The event is due exactly at the end of the period.
		return time >= due.getTimeInMillis();
	}

}
