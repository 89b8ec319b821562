package com.calvetor.ui;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Reports errors: each error is added to a log file with its date, its
 * messages and the stack trace of the exception, and may be shown to the
 * user in a warning dialog.  The log file is only created when the first
 * error is written.
 */
public class UIErrorHandler {

	private File logFile;

	/**
	 * Creates an error handler writing to the given log file.
	 * @param logFilePath the path of the log file
	 * @param appName the name of the application
	 */
	public UIErrorHandler(String logFilePath, String appName) {
		this.logFile = new File(logFilePath);
	}

	/**
	 * Logs an error to this handler's log file and may show it to the user.
	 * @param messages the lines describing the error
	 * @param e the exception that was thrown
	 * @param showDialog true to show the error in a warning dialog
	 */
	public void processError(String[] messages, Exception e, boolean showDialog) {
		processError(logFile, messages, e, showDialog);
	}

	/**
	 * Logs an error to the given log file and may show it to the user.
	 * @param logFile the file the error is added to
	 * @param messages the lines describing the error
	 * @param e the exception that was thrown
	 * @param showDialog true to show the error in a warning dialog
	 */
	public static void processError(File logFile, String[] messages, Exception e, boolean showDialog) {
		try {
			PrintWriter output = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
			output.println(new Date().toString());
			for (int i = 0; i < messages.length; i++) {
				output.print("; ");
				output.println(messages[i]);
			}
			e.printStackTrace(output);
			output.println();
			output.close();
		}
		catch (Exception ex) {
		}

		if (showDialog) {
			Box box = new Box(BoxLayout.Y_AXIS);
			for (int i = 0; i < messages.length; i++) {
				box.add(new JLabel(messages[i]));
			}
			box.add(new JLabel(e.toString()));
			JOptionPane.showMessageDialog(null, box, "An error has occured", JOptionPane.WARNING_MESSAGE);
		}
	}
}
