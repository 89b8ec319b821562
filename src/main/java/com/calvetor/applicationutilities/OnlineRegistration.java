package com.calvetor.applicationutilities;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The trial figures of a demo registration for the registration information
 * dialog, and its Register Now step.  There is no registration server, so
 * registering only tells the user that online registration is not
 * available; it never grants or writes a licence.
 */
public class OnlineRegistration {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private JFrame frame;
	private Registration registration;
	private String registrationPath;

	/**
	 * Creates the online registration of a demo.
	 * @param frame the frame messages belong to
	 * @param registration the registration of the application
	 * @param registrationPath the folder holding the demo time stamp, as
	 *        given to Registration.verifyDemo
	 */
	public OnlineRegistration(JFrame frame, Registration registration, String registrationPath) {
		this.frame = frame;
		this.registration = registration;
		this.registrationPath = registrationPath;
	}

	/**
	 * @return the name of the application
	 */
	public String getAppName() {
		return registration.getAppName();
	}

	/**
	 * @return the length of the trial in days
	 */
	public int getTrialPeriod() {
		return registration.daysDemoActive;
	}

	/**
	 * Returns the days left of the trial, counted from the time stamp the
	 * demo wrote on its first start.
	 * @return the days left, 0 when the trial is over
	 */
	public int getTrialDaysRemaining() {
		File file = new File(registrationPath + registration.demoLicenseFile);
		if (!file.exists()) {
			return getTrialPeriod();
		}
		long timeStamp;
		try {
			DataInputStream stream = new DataInputStream(new FileInputStream(file));
			timeStamp = stream.readLong();
			stream.close();
		}
		catch (IOException e) {
			return 0;
		}
		long daysUsed = (System.currentTimeMillis() - timeStamp) / DAY;
		return (int)Math.max(0, getTrialPeriod() - daysUsed);
	}

	/**
	 * Tells the user that online registration is not available.
	 */
	public void register() {
		JOptionPane.showMessageDialog(frame,
				"Online registration is not available for " + getAppName() + ".",
				"Register", JOptionPane.INFORMATION_MESSAGE);
	}
}
