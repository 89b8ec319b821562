package com.calvetor.multiuser;

import com.calvetor.ui.ComponentGroupLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * A class that represents the Multi-Users dialog box.
 */
public class UserDialog extends JDialog implements ActionListener {
	private JFrame frame;
	private JList userList;
	private UserList users;
	/**
	 * Limit on ordinary accounts; the Administrator entry is not counted against it, which is why
	 * the displayed counts subtract one.
	 */
	private int maxUsers;
	private JTextField centralDirField, userListField;
	private JCheckBox centralDir, autoCreate;
	private JLabel numUsersLabel;
	private EmptyBorder emptyBorder;
	/**
	 * Current state of the two check boxes; these flags, not the boxes themselves, are what the Ok
	 * action writes to the properties.
	 */
	private boolean useCentralDir, autoGenDir;
	/**
	 * Paths loaded from the properties and updated by the Browse buttons; typed edits stay in the
	 * text fields until Ok or processUser reads them.
	 */
	private String centralDirPath, userListPath;
	private Properties multiuserProperties;
	private boolean uploadEnabled;
	/**
	 * Names of subfolders created inside each home directory that generateHomeDir newly makes.
	 */
	private String[] directories;
	/**
	 * Application name used to build the user list file name inside the chosen configuration
	 * folder.
	 */
	private String application;

	/**
	 * Creates an instance of the UserDialog class.
	 * 
	 * @param frame
	 *            the parent frame
	 * @param users
	 *            the list of users.
	 * @param maxUsers
	 *            the maximum number of users allowed
	 * @param uploadEnabled
	 *            true if uploading is enabled.
	 * @param directories
	 *            an array containing the names of directories to be generated
	 *            in every user home directory.
	 * @param app
	 *            the name of the application
	 */
	public UserDialog(JFrame frame, UserList users, int maxUsers,
			boolean uploadEnabled, String[] directories, String app) {

		super(frame, true);
		this.frame = frame;
		this.users = users;
		this.maxUsers = maxUsers;
		this.uploadEnabled = uploadEnabled;
		this.directories = directories;
		this.application = app;
		// Must run before the panels are built, because createDirectoryPanel seeds the fields and
		// check boxes from the values loaded here.
		getMultiUserProperties();
		emptyBorder = new EmptyBorder(5, 5, 5, 5);
		Container contentPane = getContentPane();
		contentPane.add(createContentPanel(), BorderLayout.CENTER);
		contentPane.add(createMainButtonPanel(), BorderLayout.SOUTH);
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = getPreferredSize();
		// Centers the dialog on screen; for example, a 1280x1024 screen and a 600x400 dialog give
		// x=340 and y=312.
		int x = (screenSize.width - dialogSize.width) / 2;
		int y = (screenSize.height - dialogSize.height) / 2;
		setLocation(x, y);
		// Because the dialog is modal, show() does not return until dispose() is called, so the
		// constructor completes only after the dialog closes.
		show();
	}

	/**
	 * Creates the main button panel to be placed at the bottom of the dialog
	 * box.
	 * 
	 * @return the panel.
	 */
	public JPanel createMainButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEtchedBorder());
		// No action command is set, so the button text "Ok" is the command that actionPerformed
		// matches.
		JButton ok = new JButton("Ok");
		ok.addActionListener(this);
		buttonPanel.add(ok);
		return buttonPanel;
	}

	/**
	 * Creates the main content panel to be placed in the center of the dialog
	 * box.
	 * 
	 * @return the panel.
	 */
	public JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createUserPanel(), BorderLayout.CENTER);
		JButton autoCreateAll = new JButton(
				"Generate user home directories for all defined users.");
		autoCreateAll.setActionCommand("AutoGenAll");
		autoCreateAll.addActionListener(this);
		JPanel autoPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		autoPanel.setBorder(emptyBorder);
		autoPanel.add(autoCreateAll, BorderLayout.EAST);
		Box homePanel = new Box(BoxLayout.PAGE_AXIS);
		homePanel.add(createDirectoryPanel());
		homePanel.add(autoPanel);
		// autoCreate exists only after createDirectoryPanel has run above; with centralization
		// off, auto-generation is forced off and cannot be chosen.
		if (!useCentralDir) {
			autoCreate.setEnabled(false);
			autoCreate.setSelected(false);
		}
		panel.add(homePanel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Creates the user panel to be placed in the center of the dialog box.
	 * 
	 * @return the panel.
	 */
	public JPanel createUserPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		// The list is filled directly from the users collection and refreshed with setListData
		// after each add or delete.
		userList = new JList(users);
		userList.setVisibleRowCount(10);
		userList.addMouseListener(new ListMouseListener(this));
		JScrollPane pane = new JScrollPane(userList);
		panel.add(pane, BorderLayout.CENTER);
		// These buttons set no action command, so their labels are the commands matched in
		// actionPerformed.
		JButton delete = new JButton("Delete User");
		JButton edit = new JButton("Edit User");
		JButton add = new JButton("New User");
		delete.addActionListener(this);
		edit.addActionListener(this);
		add.addActionListener(this);
		JPanel controlPanel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new GridLayout(3, 1, 10, 5));
		buttonPanel.setBorder(emptyBorder);
		buttonPanel.add(add);
		buttonPanel.add(edit);
		buttonPanel.add(delete);
		controlPanel.add(buttonPanel, BorderLayout.SOUTH);
		// One is subtracted so the Administrator entry is left out of the count; for example, 4
		// entries show Current Users=3.
		int numUsers = users.size() - 1;
		numUsersLabel = new JLabel("Maximum Users=" + maxUsers
				+ ";  Current Users=" + numUsers);
		numUsersLabel.setBorder(emptyBorder);
		panel.add(controlPanel, BorderLayout.EAST);
		panel.add(numUsersLabel, BorderLayout.NORTH);
		return panel;
	}

	/**
	 * Creates the directory panel to be placed in the south portion of the
	 * content panel.
	 * 
	 * @return the panel.
	 */
	private JPanel createDirectoryPanel() {
		JPanel panel = new JPanel();
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		panel.setBorder(BorderFactory.createCompoundBorder(etched, emptyBorder));
		ComponentGroupLayout layout = new ComponentGroupLayout(panel);
		panel.setLayout(layout);

		// user config stuff
		userListField = new JTextField(30);
		userListField.setText(userListPath);
		userListField.setEditable(true);
		JButton setUserDir = new JButton("Browse");
		setUserDir.setActionCommand("BrowseUserList");
		setUserDir.addActionListener(this);
		JPanel setUserPanel = new JPanel(new BorderLayout(5, 0));
		setUserPanel.add(userListField, BorderLayout.CENTER);
		setUserPanel.add(setUserDir, BorderLayout.EAST);

		// home dir stuff
		centralDirField = new JTextField(30);
		centralDirField.setText(centralDirPath);
		centralDirField.setEditable(true);
		JButton setCentralDir = new JButton("Browse");
		setCentralDir.setActionCommand("BrowseCentralDir");
		setCentralDir.addActionListener(this);
		JPanel setDirPanel = new JPanel(new BorderLayout(5, 0));
		setDirPanel.add(centralDirField, BorderLayout.CENTER);
		setDirPanel.add(setCentralDir, BorderLayout.EAST);

		// check boxes
		centralDir = new JCheckBox("Centralize user home directories",
				useCentralDir);
		autoCreate = new JCheckBox("Auto-generate user home directries",
				autoGenDir);
		centralDir.setActionCommand("centralize");
		autoCreate.setActionCommand("autocreate");
		centralDir.addActionListener(this);
		autoCreate.addActionListener(this);
		centralDir.setAlignmentX(Component.LEFT_ALIGNMENT);
		autoCreate.setAlignmentX(Component.LEFT_ALIGNMENT);
		centralDir.setHorizontalAlignment(SwingConstants.LEFT);
		autoCreate.setHorizontalAlignment(SwingConstants.LEFT);
		layout.add(centralDir, true);
		layout.add(autoCreate, true);
		layout.add("User configuration file location:", setUserPanel, true);
		layout.add("Central user home directory location:", setDirPanel, true);
		return panel;
	}

	/**
	 * Control the actions of the buttons on the panel.
	 * 
	 * @param ae
	 *            the action event
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		// Only Ok stores the check box flags and the two path fields; closing the window any other
		// way discards those settings.
		if (command.equals("Ok")) {
			multiuserProperties.setProperty("AutoGenDir",
					Boolean.toString(autoGenDir));
			multiuserProperties.setProperty("CentralDir",
					centralDirField.getText());
			multiuserProperties.setProperty("UserListDir",
					userListField.getText());
			multiuserProperties.setProperty("UseCentralDir",
					Boolean.toString(useCentralDir));
			saveMultiUserProperties();
			dispose();
		} else if (command.equals("New User")) {
			// With maxUsers of 5, six entries (five users plus Administrator) already block a new
			// one.
			if (users.size() >= (maxUsers + 1)) { // admin account doesn't count
				JOptionPane.showMessageDialog(frame,
						"Maximum number of user licenses is " + maxUsers);
				return;
			}
			if (centralDir.isSelected()) {
				String text = centralDirField.getText();
				if (text.equals("")) {
					JOptionPane.showMessageDialog(frame,
							"You must either define a central directory to "
									+ "create the users home diretories in, or "
									+ "de-select the \"Centralize user Directories\" "
									+ "option.");
					return;
				}
			}
			User user = new User(); // creating a new user
			// The new User is filled in by the input dialog; -1 means it was cancelled, and
			// nothing is added.
			if (processUser(user) == -1)
				return;
			String username = user.getUsername();
			// Duplicate names are detected only after the input dialog is completed, so the
			// entered details are discarded on a clash.
			if (users.getUser(username) != null) {
				JOptionPane.showMessageDialog(frame,
						"The username \"" + username
								+ "\" is already being used.");
				return;
			}
			// The user is added and saved before the count label and the list view are refreshed
			// from the updated collection.
			users.add(user);
			users.save();
			int numUsers = users.size() - 1;
			numUsersLabel.setText("Maximum Users=" + maxUsers
					+ ";  Current Users=" + numUsers);
			this.repaint();
			userList.setListData(users);
		} else if (command.equals("Edit User")) {
			// The selected User is edited in place, so the list needs no rebuilding and only the
			// file is saved.
			User user = (User) userList.getSelectedValue();
			if (user == null)
				return;
			if (processUser(user) == -1)
				return;
			users.save();
		} else if (command.equals("Delete User")) {
			deleteUser();
		} else if (command.equals("BrowseCentralDir")) {
			String path = browseFiles(centralDirPath,
					"central user home directory");
			if (path != null) {
				centralDirPath = path;
				centralDirField.setText(centralDirPath);
			}
		} else if (command.equals("BrowseUserList")) {
			String path = browseFiles(userListPath,
					"user configuration file directory");
			if (path != null) {
				userListPath = path;
				userListField.setText(userListPath);
				// The user list file is the application name plus "Users" inside the chosen
				// folder; for example, folder /srv/cfg with application "App" gives
				// /srv/cfg/AppUsers.
				users.setPath(userListPath + File.separator + application
						+ "Users");
			}
		} else if (command.equals("centralize")) {
			useCentralDir = centralDir.isSelected();
			// Turning centralization on only re-enables auto-generation; turning it off also
			// clears the flag so the saved setting matches the box.
			if (useCentralDir)
				autoCreate.setEnabled(true);
			else {
				autoCreate.setEnabled(false);
				autoCreate.setSelected(false);
				autoGenDir = false;
			}
		} else if (command.equals("autocreate")) {
			autoGenDir = autoCreate.isSelected();
		} else if (command.equals("AutoGenAll")) {
			generateAllHomeDir();
		}
	}

	/**
	 * Bring up a file chooser to allow the user to select where to place the
	 * user config file and the central directory location.
	 * 
	 * @param currentPath
	 *            the current path location
	 * @param dirName
	 *            the current directory name
	 * @return the selected path, or null if none was selected or it could not
	 *         be created.
	 */
	private String browseFiles(String currentPath, String dirName) {
		String path = null;
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setApproveButtonText("Select");
		// An empty or nonexistent starting path leaves the chooser at its default folder.
		if (!currentPath.equals("")) {
			File dir = new File(currentPath);
			if (dir.exists())
				chooser.setCurrentDirectory(dir);
		}
		int result = chooser.showOpenDialog(frame);
		if (result == JFileChooser.APPROVE_OPTION) {
			path = chooser.getSelectedFile().getPath();
			File temp = new File(path);
			// mkdir creates only the last path element, so it fails when the parent is missing
			// too; the null result tells the caller to keep its old path.
			if (!temp.exists()) { // if it doesn't exist, create it
				if (!temp.mkdir()) {
					JOptionPane
							.showMessageDialog(frame,
									"There was an error creating the "
											+ dirName
											+ ".  Please be sure you have the "
											+ "proper permissions to create "
											+ "files on this system");
					path = null;
				}
			}
		}
		return path;
	}

	/**
	 * Delete the selected user, giving the option to delete the user's files.
	 */
	private void deleteUser() {
		User user = (User) userList.getSelectedValue();
		if (user == null)
			return;
		// The Administrator account is recognized purely by its username.
		if (user.getUsername().equals("Administrator")) {
			JOptionPane.showMessageDialog(this,
					"You cannot delete the Administrator account.");
			return;
		}
		int result = JOptionPane.showConfirmDialog(this,
				"Are you sure you wish to delete user " + user.getUsername(),
				"Delete User", JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			// The account is removed and saved before the second question, so declining to delete
			// its files still removes the user.
			users.remove(user);
			users.save();
			int numUsers = users.size() - 1;
			numUsersLabel.setText("Maximum Users=" + maxUsers
					+ ";  Current Users=" + numUsers);
			this.repaint();
			userList.setListData(users);
			result = JOptionPane.showConfirmDialog(this,
					"Do you wish to delete the home directory and units?",
					"Delete User", JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				// Uses the home directory stored on the deleted User object.
				File file = new File(user.getUserdir());
				UserInputDialog.deleteFiles(file);
			}
		}
	}

	/**
	 * Generate the default directory structure in the default location for all
	 * user home directories.
	 */
	private void generateAllHomeDir() {
		// Reads the text field, so a typed but unbrowsed path is used; centralDirPath is not
		// updated here.
		String centralDir = centralDirField.getText();
		if (centralDir.equals("")) {
			JOptionPane.showMessageDialog(frame,
					"You must either define a central directory to "
							+ "create the users home diretories in, or "
							+ "de-select the \"Centralize user Directories\" "
							+ "option.");
			return;
		}

		// generate all home directories now
		int numUsers = users.size();
		for (int i = 0; i < numUsers; i++) {
			User user = (User) users.elementAt(i);
			String username = user.getUsername();
			if (!username.equals("Administrator")) {
				// Each ordinary user's home is reassigned to the central folder plus the username,
				// replacing any earlier setting; for example, central /home/units and user bob
				// give /home/units/bob.
				String userHome = centralDir + File.separator + username;
				user.setUserdir(userHome);
				generateHomeDir(userHome);
			}
		}
		// Saved once after the loop, whether or not each generateHomeDir call succeeded.
		users.save();
	}

	/**
	 * Generate the user home directories.
	 * 
	 * @param dir
	 *            the home directory to generate
	 */
	private void generateHomeDir(String dir) {
		File temp = new File(dir);
		// An existing directory is left as it is; the standard subfolders are created only in a
		// directory made here.
		if (!temp.exists()) { // if it doesn't exist, create it
			// mkdir makes a single level, so the central folder itself must already exist.
			if (!temp.mkdir()) {
				JOptionPane
						.showMessageDialog(
								frame,
								"There was an error creating the central directory.  "
										+ "Please be sure you have the proper permissions "
										+ "to create files on this system");
				return;
			}
			UserInputDialog.createDirectories(dir, directories);
		}
	}

	/**
	 * Fetch the multiuser properties.
	 */
	private void getMultiUserProperties() {
		// The properties file is always multiuserProperties in the process working directory, the
		// same path that saveMultiUserProperties writes.
		String mainpath = System.getProperty("user.dir") + File.separator;
		String propertyPath = mainpath + "multiuserProperties";
		multiuserProperties = new Properties();
		try { // restore the properties
			FileInputStream in = new FileInputStream(propertyPath);
			multiuserProperties.load(in);
			in.close();
		} catch (IOException e) {
			System.out.println("Error loading properties: " + e);
		}
		// Defaults are both flags true, no central directory, and the user list in the working
		// directory.
		String useCentralString = multiuserProperties.getProperty(
				"UseCentralDir", Boolean.toString(true));
		String autoGenString = multiuserProperties.getProperty("AutoGenDir",
				Boolean.toString(true));
		centralDirPath = multiuserProperties.getProperty("CentralDir", "");
		userListPath = multiuserProperties.getProperty("UserListDir", mainpath);
		// Boolean.valueOf yields true only for "true" ignoring case, so any other stored text
		// reads as false.
		useCentralDir = Boolean.valueOf(useCentralString).booleanValue();
		autoGenDir = Boolean.valueOf(autoGenString).booleanValue();
	}

	/**
	 * Save the multuser properties.
	 */
	private void saveMultiUserProperties() {
		String mainpath = System.getProperty("user.dir") + File.separator;
		String propertyPath = mainpath + "multiuserProperties";
		try {
			// Replaces the whole file with the current property set; on failure the message is
			// shown, but the Ok action still closes the dialog.
			FileOutputStream stream = new FileOutputStream(propertyPath);
			multiuserProperties.store(stream, "Multi-User Properties");
			stream.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(frame,
					"There was an error saving the multi-user settings.  "
							+ "Please be sure you have the proper permissions "
							+ "to create files on this system");
		}
	}

	/**
	 * Add or edit a user.
	 * 
	 * @param user
	 *            the user.
	 * @return -1 if cancelled.
	 */
	private int processUser(User user) {
		// Copies the typed central path first, so the input dialog gets the current field text
		// even if Browse was never used.
		centralDirPath = centralDirField.getText();
		UserInputDialog dialog = new UserInputDialog(frame, user, users,
				useCentralDir, autoGenDir, centralDirPath, uploadEnabled,
				directories);
		// Returns the input dialog's result; callers treat -1 as cancel and skip saving.
		return dialog.showDialog();
	}

	/**
	 * Double-clicking a list entry edits that user, the same as Edit User; as a nested class it
	 * can reach the dialog's private fields.
	 */
	static class ListMouseListener extends MouseAdapter {
		final UserDialog owner;

		ListMouseListener(UserDialog dialog) {
			owner = dialog;
		}

		public void mouseClicked(MouseEvent me) {
			// Only a click count of exactly two acts; single and triple clicks are ignored.
			if (me.getClickCount() != 2)
				return;
			User user = (User) owner.userList.getSelectedValue();
			if (user == null)
				return;
			if (owner.processUser(user) == -1)
				return;
			owner.users.save();
		}
	}
}
