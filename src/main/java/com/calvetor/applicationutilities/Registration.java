/*
 * Guards application start-up with a registration check and a demo time limit, and exposes fixed
 * build settings through getters. verify reads a binary license file. When the file is absent, or
 * its number fails verifyRegistration, verify opens a modal form whose Ok handler checks the
 * input, writes the file and closes the form. verifyDemo stores a first-run time stamp in a second
 * file and exits once the trial span has passed. getUser is a separate static login prompt over a
 * UserList. Each failure to read or write either file prints a message and ends the program.
 */
package com.calvetor.applicationutilities;

import com.calvetor.multiuser.User;
import com.calvetor.multiuser.UserList;
import com.calvetor.ui.ComponentGroupLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Registration implements ActionListener {

	/**
	 * These names are appended directly to the path passed to verify or verifyDemo, so that path
	 * must already end with its own separator.
	 */
	private static String LICENSE_FILE = "_xcpra.dat";
	private static String DEMO_LICENSE_FILE = "_xcpda.dat";

	protected static boolean MULTIUSER = false;
	protected static boolean DEMO = false;
	protected static boolean ENABLE_UPLOAD = false;
	protected static boolean ENABLE_EMAIL = false;
	protected static int MAX_USERS = 5;
	protected static String APP_NAME = "ApplicationCore";
	protected static String APP_LABEL = "applicationcore";
	protected static int FILE_VERSION = 1;
	protected static String PREFIX = "AC100";
	protected static long REGNUM = 9999999;
	protected static String VERSION = "01.00.00";
	protected static String SHORT_VERSION = "1.0.0";
	protected static long BUILD_NUMBER = 0;
	protected static int DAYS_DEMO_ACTIVE = 15;
	protected static int DATABASE_ACCESS = AppDatabaseAccess.LOCAL;
	protected static String LOCAL_DATA_URL = "http://localhost/";
	protected static String REMOTE_DATA_URL = "http://www.learningco.example/";

	// Agencies	
	public static int TCP = 0;
	public static String AGENCIES[] = {"The Curriculum Project"};
	/**
	 * Built from AGENCIES during static initialisation, so AGENCIES must stay declared above it;
	 * TCP is index 0, the only entry.
	 */
	public static String INTERNET_AGENCIES[] = {AGENCIES[TCP]};
	protected static String AGENCY = AGENCIES[TCP];
	
	// Licensee
	protected static String LICENSEE = AGENCY;
		
	/**
	 * Each instance copies the static defaults when it is constructed, so changing a static
	 * afterwards does not affect an existing Registration; the getters return these copies.
	 */
	protected boolean multiUser = MULTIUSER;
	protected boolean demo = DEMO;
	protected boolean enableUpload = ENABLE_UPLOAD;
	protected boolean enableEmail = ENABLE_EMAIL;
	protected int maxUsers = MAX_USERS;
	protected String appName = APP_NAME;	
	protected String appLabel = APP_LABEL;
	protected int fileVersion = FILE_VERSION;
	protected String prefix = PREFIX;
	protected long regNum = REGNUM;
	protected String version = VERSION;
	protected String shortVersion = SHORT_VERSION;
	protected long buildNumber = BUILD_NUMBER;
	protected int daysDemoActive = DAYS_DEMO_ACTIVE;
	protected int databaseAccess = DATABASE_ACCESS;
	protected String localDataURL = LOCAL_DATA_URL;
	protected String remoteDataURL = REMOTE_DATA_URL;
	/**
	 * These fields hold references to the static arrays themselves, so changing an element through
	 * one is seen through the other.
	 */
	protected String agencies[] = AGENCIES;
	protected String internetAgencies[] = INTERNET_AGENCIES;
	protected String agency = AGENCY;
	protected String licensee = LICENSEE;
	protected String licenseFile = LICENSE_FILE;
	protected String demoLicenseFile = DEMO_LICENSE_FILE;
	
	/**
	 * Filled either by verify's file read or by the Ok handler in actionPerformed; they stay null
	 * until one of those runs.
	 */
	private String firstName;
	private String lastName;
	private String registration;
	private JDialog dialog;
	private String path;
	private javax.swing.JFrame frame;
	private JTextField firstNameField;
	private JTextField lastNameField;
	private JTextField registrationField;
	
	public Registration() {
		super();
	}
	/**
	 * Reads the license file below the given path and asks for a registration
	 * when it is missing or invalid.
	 * @param frame javax.swing.JFrame
	 */
	public void verify(javax.swing.JFrame frame, String path) {
		// The combined path is stored so that writeRegistration, called later from the Ok handler,
		// writes to the same file this method reads.
		path += licenseFile;
		this.frame = frame;
		this.path = path;
		FileInputStream fileStream;
		DataInputStream stream;
		byte bytes[];
		File file;
		
		
		file = new File(path);
		// register shows a modal dialog, so this call blocks until Ok has written the file and
		// disposed the dialog, or Cancel has exited; only then does the read below run.
		if (!file.exists()) register(file);

		try {
			// Read file
			fileStream = new FileInputStream(file);
			// available() is taken as the whole file length, and the file is read into memory in
			// one call.
			bytes = new byte[fileStream.available()];
			fileStream.read(bytes);
			
			// Convert array of bytes into string
			stream = new DataInputStream(new ByteArrayInputStream(bytes));
			// Field order must match writeRegistration: an int file version (read and ignored),
			// then for registration, first name and last name an int length followed by that many
			// two-byte chars.
			stream.readInt();	// Read file version
			registration = readString(stream, stream.readInt());
			firstName = readString(stream, stream.readInt());
			lastName = readString(stream, stream.readInt());
			
			stream.close();
			fileStream.close();
		}
		catch (IOException e) {
			System.out.println("Problem with registration");
			System.exit(0);
		}
		
		// A stored number that fails the check brings the form up again; the Ok handler sets the
		// fields from the new entry, so nothing is read back afterwards.
		if (!verifyRegistration()) register(file);
	}
	/**
	 * Starts the demo period on first run, otherwise ends the program once it has expired.
	 * @param demoPath java.lang.String
	 */
	public void verifyDemo(java.awt.Component parent, String demoPath) {
		demoPath += demoLicenseFile;
		DataInputStream stream;
		File file;
		byte bytes[];
		FileInputStream fileStream;
		long timeStamp = 0;
		long expires;
		Date currentDate;
		long currentTime;
		
		file = new File(demoPath);
		// On first run only the time stamp is written; the expiry check starts with the next call.
		if (!file.exists()) writeDemoTimeStamp(demoPath);
		else {
			try {
				// Read file
				fileStream = new FileInputStream(file);
				bytes = new byte[fileStream.available()];
				fileStream.read(bytes);
	
				// Read time stamp
				stream = new DataInputStream(new ByteArrayInputStream(bytes));
				timeStamp = stream.readLong();
				
				stream.close();
				fileStream.close();
			}
			catch (IOException e) {
				System.out.println("Error initializing demo");
				System.exit(0);
			}
			
			// Trial length in milliseconds, e.g. 15 days gives 15 × 86,400,000 = 1,296,000,000.
			expires = daysDemoActive * 24 * 60 * 60 * 1000;
			currentDate = new Date();
			currentTime = currentDate.getTime();
			
			// Elapsed time since the stored first-run time; anything beyond the trial length shows
			// the expired notice, which ends the program.
			if ((currentTime - timeStamp) > expires) displayExpiredDialog(parent);
		}
	}
	private void displayExpiredDialog(java.awt.Component parent) {
		Box panel;
		
		panel = new Box(BoxLayout.Y_AXIS);
		
		panel.add(new JLabel("The 15 day trial of " + appName + " has expired."));
		panel.add(Box.createVerticalStrut(10));
		panel.add(new JLabel("Please contact Example Learning Co. for inquiries regarding"));
		panel.add(new JLabel("how to obtain the full version of " + appName + "."));
		panel.add(Box.createVerticalStrut(15));
		panel.add(new JLabel("www.learningco.example;  800.555.0100"));

		// showMessageDialog blocks until the notice is dismissed, then the program exits in every
		// case.
		JOptionPane.showMessageDialog(parent, panel);
		System.exit(0);
	}
	/**
	 * @param demoPath java.lang.String
	 */
	private void writeDemoTimeStamp(String demoPath) {
		ByteArrayOutputStream bytes;
		DataOutputStream stream;
		FileOutputStream filestream;
		Date current;

		try {
			bytes = new ByteArrayOutputStream();
			stream = new DataOutputStream(bytes);
			current = new Date();

			// The file holds a single big-endian long, the current time in milliseconds since the
			// epoch, which verifyDemo reads back with readLong.
			stream.writeLong(current.getTime());

			filestream = new FileOutputStream(demoPath);
			// The data is assembled in memory and then copied to the file in one write.
			bytes.writeTo(filestream);

			stream.close();
			filestream.close();
			}
		catch (IOException e) {
			System.out.println("Error initializing demo");
			System.exit(0);
		}
	}
	/**
	 * @return boolean
	 */
	public boolean uploadEnabled() {
		return enableUpload;
	}/**
	 * @return boolean
	 */
	public boolean emailEnabled() {
		return enableEmail;
	}/**
	 * @return boolean
	 */
	public boolean isDemo() {
		return demo;
	}/**
	 * @return boolean
	 */
	public boolean multiUser() {
		return multiUser;
	}/**
	 * @return int
	 */
	public int maxUsers() {
		return maxUsers;
	}/**
	 * @return java.lang.String
	 */
	public String getName() {
		// Meaningful only after verify has run; before that both names are null and the result is
		// "null null".
		return firstName + ' ' + lastName;
	}/**
	 * @return java.lang.String
	 */
	public String getRegistration() {
		return registration;
	}/**
	 * @return java.lang.String
	 */
	public String getAppLabel() {
		return appLabel;
	}/**
	 * @return java.lang.String
	 */
	public String getAppName() {
		// Demo builds show the name with " Demo" appended, e.g. "ApplicationCore Demo".
		if (!demo) return appName;
		return appName + " Demo";
	}/**
	 * @return java.lang.String
	 */
	public String getVersion() {
		return version;
	}/**
	 * @return java.lang.String
	 */
	public String getShortVersion() {
		return shortVersion;
	}/**
	 * @return long
	 */
	public long getBuildNumber() {
		return buildNumber;
	}/**
	 * @return java.lang.String
	 */
	public String getLicensee() {
		return licensee;
	}/**
	 * @return java.lang.String
	 */
	public String getLocalDataURL() {
		return localDataURL;
	}/**
	 * @return java.lang.String
	 */
	public String getRemoteDataURL() {
		return remoteDataURL;
	}/**
	 * @return int
	 */
	public int getDatabaseAccess() {
		return databaseAccess;
	}/**
	 * @return java.lang.String
	 */
	public String getAgency() {
		return agency;
	}
	/**
	 * @return java.lang.String[]
	 */
	public String[] getInternetAgencies() {
		// Returns the shared array, not a copy.
		return internetAgencies;
	}
	private void register(File file) {
		JPanel panel;
		JPanel buttons;
		JButton ok, cancel;
		Container contentPane;
		ComponentGroupLayout compLayout;

		// Modal, with the stored frame as owner, so the show() call at the end blocks the caller
		// until the dialog is disposed.
		dialog = new JDialog(frame, true);
		firstNameField = new JTextField(25);
		lastNameField = new JTextField(25);
		registrationField = new JTextField(25);

		panel = new JPanel();
		compLayout = new ComponentGroupLayout(panel);
		panel.setLayout(compLayout);
		
		compLayout.add("First Name:", firstNameField, true);
		compLayout.add("Last Name:", lastNameField, true);
		compLayout.add("Registration Number:", registrationField, true);
		
		buttons = new JPanel();
		ok = new JButton("Ok");
		// Both buttons report to actionPerformed, which tells them apart by their label, used as
		// the action command.
		ok.addActionListener(this);
		cancel = new JButton("Cancel");
		cancel.addActionListener(this);
		buttons.add(ok);
		buttons.add(cancel);

		contentPane = dialog.getContentPane();
		contentPane.add(panel, BorderLayout.CENTER);
		contentPane.add(buttons, BorderLayout.SOUTH);
		dialog.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dialog.getPreferredSize();

		int h = dialogSize.height;
		int w = dialogSize.width;
		// Centres the dialog on the full screen, e.g. a 1024×768 screen and a 300×120 dialog give
		// x = 362 and y = 324.
		int x = (screenSize.width - w) / 2;
		int y = (screenSize.height - h) / 2;
		
		dialog.setBounds(x, y, w, h);
		dialog.show();
	}
	private boolean verifyRegistration() {
		String regPrefix;
		String number;
		long value;
		
		// At least one character must follow the prefix and the two skipped characters; with
		// prefix "AC100" a number needs 8 or more characters.
		if ( registration.length() <= (prefix.length() + 2))
			return false;
		
		regPrefix = registration.substring(0, prefix.length());
		// Example: "AC10042123" gives prefix "AC100", skips "42" and parses "123".
		number = registration.substring(regPrefix.length() + 2);	// Drop 2 hard coded numbers
		try {
			value = Long.parseLong(number);
		}
		catch (NumberFormatException e) {
			return false;
		}
		
		// The prefix comparison is case-sensitive, which is why actionPerformed uppercases input
		// first; the value must lie in 0..regNum inclusive, which is 0 to 9,999,999 with the
		// defaults.
		if (!regPrefix.equals(prefix)) return false;
		if (!((value >= 0) && (value <= regNum))) return false;
		return true;
	}
	/**
	 * Asks for username and password, allowing three attempts.
	 * @return the logged in user, or null
	 */
	public static User getUser(java.awt.Component parent, UserList users) {
		JPanel panel;
		ComponentGroupLayout layout;
		JTextField username;
		JPasswordField password;
		JOptionPane pane;
		JDialog verify;
		Object result;
		int i;
		String pass;
		String userName;
		User user;
		
		
		panel = new JPanel();
		layout = new ComponentGroupLayout(panel);
		panel.setLayout(layout);
		username = new JTextField(25);
		password = new JPasswordField(25);
		layout.add("Enter Username:", username, true);
		layout.add("Enter Password:", password, true);
		
		// One pane and one dialog are reused across attempts, so typed text stays in the fields
		// between tries.
		pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
		verify = pane.createDialog(parent, "Login");
		
		// Up to three attempts; an unknown username or a wrong password each use up one attempt.
		for (i = 0; i < 3; i++) {
			verify.show();
			result = pane.getValue();
			// getValue is null when the dialog window is closed without pressing a button, which
			// ends the prompt like Cancel.
			if (result == null) break;
			else if ((Integer)result == JOptionPane.CANCEL_OPTION) break;
			else if ((Integer)result == JOptionPane.OK_OPTION) {
				userName = username.getText();
				user = users.getUser(userName);
				if (user == null) {
					JOptionPane.showMessageDialog(parent, "Username not found");
				}
				else {
					pass = new String(password.getPassword());
					if (user.verifyPassword(pass))	{
						return user;
					}
					JOptionPane.showMessageDialog(parent, "Login failed");
				}
			}
		}
		// Reached after Cancel, a closed window, or three failed attempts.
		return null;
	}
	/**
	 * @param event java.awt.event.ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		
		// Cancel ends the whole program rather than returning to verify.
		if (command.equals("Cancel")) {
			System.exit(0);
		}
		else {
			registration = registrationField.getText();
			// Uppercased before checking, so a lowercase prefix still matches, and it is stored in
			// this form.
			registration = registration.toUpperCase();
			// Each failed check shows a message and returns, leaving the modal form open for
			// another try.
			if (!verifyRegistration()) {
				JOptionPane.showMessageDialog(frame, "Not a valid registration number");
				return;
			}
			
			firstName = firstNameField.getText();
			if (firstName.length() <= 0) {
				JOptionPane.showMessageDialog(frame, "Please enter your first name");
				return;
			}
			
			lastName = lastNameField.getText();
			if (lastName.length() <= 0) {
				JOptionPane.showMessageDialog(frame, "Please enter your last name");
				return;
			}
			
			// The file is written before dispose, so when verify's blocked register call returns,
			// the file exists to be read.
			writeRegistration();
			dialog.dispose();
		}
	}
	/**
	 * @param stream java.io.DataInputStream
	 */
	private String readString(DataInputStream stream, int numChars) throws IOException {
		StringBuffer buffer;
		int i;
		
		// Reads numChars two-byte chars with readChar, the counterpart of writeChars; the capacity
		// is only a sizing hint.
		buffer = new StringBuffer(numChars);
		for (i = 0; i < numChars; i++) {
			buffer.append(stream.readChar());
		}
		return buffer.toString();
	}
	private void writeRegistration() {
		ByteArrayOutputStream bytes;
		DataOutputStream stream;
		FileOutputStream filestream;
		
		try {
			bytes = new ByteArrayOutputStream();
			stream = new DataOutputStream(bytes);
			
			// The length ints count chars, not bytes, e.g. "AC10042123" is written as int 10
			// followed by 20 bytes.
			stream.writeInt(fileVersion);
			stream.writeInt(registration.length());
			stream.writeChars(registration);
			stream.writeInt(firstName.length());
			stream.writeChars(firstName);
			stream.writeInt(lastName.length());
			stream.writeChars(lastName);
			
			// Overwrites any existing file at the stored path.
			filestream = new FileOutputStream(path);
			bytes.writeTo(filestream);

			stream.close();
			filestream.close();
		}
		catch (IOException e) {
			System.out.println("Problem with registration");
			System.exit(0);		
		}
	}
}
