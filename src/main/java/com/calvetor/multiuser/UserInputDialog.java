/*
 * Shows a modal form for editing one User's names, user name, home directory, password and flags,
 * and copies the values into that User when Ok passes its checks. The constructor builds the field
 * panel and the Ok/Cancel panel, then centres the dialog. showDialog blocks until a button handler
 * calls dispose, then returns the code left in the action field. Every button routes through
 * actionPerformed, which dispatches on the button label. The static helpers create the listed
 * subfolders under a home directory and fill them with copies of the files in same-named folders
 * under the working directory.
 */
package com.calvetor.multiuser;

import com.calvetor.ui.ComponentGroupLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;

public class UserInputDialog extends JDialog implements ActionListener, ItemListener {
	private JFrame frame;
	private JTextField firstName, lastName, userName, userDir;
	private JCheckBox passwordChange, onlineAccess;
	private User user;
	private UserList users;
	private boolean useCentralDir, autoGenDir;
	private String directory;
	/**
	 * Result returned by showDialog. It starts at -1, so closing the window without Ok reports
	 * cancellation; it becomes 1 only after a successful Ok.
	 */
	private int action = -1;
	private boolean uploadEnabled;
	/**
	 * Names of the subfolders created in a user home, each filled from the same-named folder under
	 * the working directory.
	 */
	private String[] directories;
	
	public UserInputDialog(JFrame frame, User user, UserList users, boolean useCentralDir, 			boolean autoGenDir, String directory, boolean uploadEnabled, String[] directories) {
		// Passing true makes the dialog modal, which is what lets showDialog block until the
		// dialog is disposed.
		super(frame,true);
		this.frame=frame;
		this.user=user;
		this.users=users;
		this.useCentralDir=useCentralDir;
		this.autoGenDir=autoGenDir;
		this.directory = directory;
		this.uploadEnabled=uploadEnabled;
		this.directories=directories;
		
		Container contentPane = getContentPane();
		JPanel panel = createContentPanel();
		contentPane.add(panel,BorderLayout.CENTER);
		
		panel = createMainButtonPanel();
		contentPane.add(panel,BorderLayout.SOUTH);
		
		pack();
		
		// Display the dialog
		// placed in the center of the screen		
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize() ;
        Dimension dialogSize = getPreferredSize();
        // Computed after pack so the preferred size reflects the contents: a 1280x800 screen and a
        // 400x300 dialog give x = (1280-400)/2 = 440 and y = (800-300)/2 = 250.
        int x = (screenSize.width - dialogSize.width)/2;
        int y = (screenSize.height - dialogSize.height)/2;
        setLocation(x,y);		
	}
	
	public int showDialog() {
		// Because the dialog is modal, show returns only after an Ok or Cancel handler calls
		// dispose, so action then holds the outcome.
		show();
		return action;
	}
	
	public JPanel createMainButtonPanel() {		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		JButton ok = new JButton("Ok");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(this);
		cancel.addActionListener(this);
		panel.add(ok);
		panel.add(cancel);
		
		JRootPane rootPane = getRootPane();
		// Making Ok the default button lets Enter in any text field run the Ok checks.
		rootPane.setDefaultButton(ok);
			
		return panel;
	}
	
	public JPanel createContentPanel() {
		JPanel panel = new JPanel();
		ComponentGroupLayout layout = new ComponentGroupLayout(panel);
		panel.setLayout(layout);
		
		firstName = new JTextField(20);
		lastName = new JTextField(20);
		userName = new JTextField(20);
		userDir = new JTextField(25);
		userDir.setEditable(true);
		
		if (user.getFirstname() != null)
			firstName.setText(user.getFirstname());
		if (user.getLastname() != null)
			lastName.setText(user.getLastname());
		if (user.getUsername() != null)
			userName.setText(user.getUsername());
			
		String userdir = user.getUserdir();
		// An empty stored home is replaced by the central directory only when useCentralDir is
		// set; otherwise the field stays blank, and Ok then requires a value unless autoGenDir is
		// on.
		if (userdir==null || userdir.equals("")) {
			if (useCentralDir)
				userDir.setText(directory);
		}
		else
			userDir.setText(userdir);		

		JButton browse = new JButton("Browse");
		browse.addActionListener(this);
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(userDir);
		box.add(Box.createHorizontalStrut(5));
		box.add(browse);
		
		JButton recopyFiles = new JButton("Recopy user files");
		recopyFiles.addActionListener(this);
		
		JButton setPassword = new JButton("Set Password");
		setPassword.addActionListener(this);
		
		JPanel userHome = new JPanel();
		userHome.add(recopyFiles);
		userHome.add(setPassword);

		passwordChange = new JCheckBox("User changeable password",user.changePassword());
		passwordChange.addItemListener(this);
		onlineAccess = new JCheckBox("Access online units",user.onlineAccess());
		onlineAccess.addItemListener(this);
		if (!uploadEnabled)
			onlineAccess.setEnabled(false);
			
		// getUsername must be non-null here because equals is called on it directly. The
		// Administrator account keeps its user name, and its recopy and password-changeable
		// controls are disabled.
		if (user.getUsername().equals("Administrator")) {
			userName.setEditable(false);
			recopyFiles.setEnabled(false);
			passwordChange.setEnabled(false);	
		}
			
		layout.add("First Name:",firstName,true);
		layout.add("Last Name:",lastName,true);
		layout.add("User Name:",userName,true);
		layout.add("User Home:",box,true);		
		layout.add(userHome,false);	
		layout.add(passwordChange,false);
		layout.add(onlineAccess,false);
		
		return panel;
	}
	
	/**
	 * Registered on both check boxes, so toggling either one sets the change-password flag to that
	 * box's new state; Ok later sets both flags again from the boxes themselves.
	 */
	public void itemStateChanged(ItemEvent event) {
		if(event.getStateChange()==ItemEvent.DESELECTED)
			user.setChangePassword(false);
		else
			user.setChangePassword(true);
	}
	
	public void actionPerformed(ActionEvent event) {
		// Commands are the button labels, so renaming a button's text also requires changing the
		// matching string here.
		String command = event.getActionCommand();
		if (command.equals("Ok")) {
			user.setFirstname(firstName.getText());
			user.setLastname(lastName.getText());
			String username = userName.getText();
			// A failed check returns without disposing, which leaves the dialog open for
			// correction; first and last names are already stored in the user by this point.
			if (username.equals("")) {
				JOptionPane.showMessageDialog(frame,"You must enter a valid user name.");
				return;
			}
			user.setUsername(username);
			user.setChangePassword(passwordChange.isSelected());
			user.setOnlineAccess(onlineAccess.isSelected());
			
			String userdir = userDir.getText();
			
			// if autoGenDir then directories will be created
			// in directory + username, if there is no other default
			// 	otherwise always fail if there is no definite user home
			if (autoGenDir) {
				// When the field still shows the central directory, the user's own folder under it
				// is used instead: directory "/homes" and user name "jdoe" give "/homes/jdoe"
				// where the separator is "/".
				if (userdir.equals(directory))
					userdir=directory+File.separator+username;
				// createDirectory makes only the last path level. An existing directory counts as
				// success, while -1 keeps the dialog open after an error message.
				action = createDirectory(userdir);
				if (action == -1)
					return;
				user.setUserdir(userdir);
				userDir.setText(userdir);
				createDirectories(userdir,directories);					
			}
			else if (userdir.equals("")) {
				JOptionPane.showMessageDialog(frame,"You must enter a valid \"User Home\" directory.");
				return;
			}
			else user.setUserdir(userdir);
			action=1;
			dispose();
		}
		else if (command.equals("Cancel")) {
			action = -1;
			dispose();
		}
		else if (command.equals("Browse")) {
			JFileChooser chooser = new JFileChooser();
				
			// set the current directory to the users home
			// or the default directory if a home is not yet specified
			String currDir = user.getUserdir();			
			// Opens the chooser in the stored home, or in the central directory when none is
			// stored and useCentralDir is set; a path that does not exist leaves the chooser at
			// its default.
			if (currDir.equals(""))
				if (useCentralDir)
					currDir = directory;

			if (!currDir.equals("")) {
				File dir = new File(currDir);
				if (dir.exists())
					chooser.setCurrentDirectory(dir);
			}
			
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setApproveButtonText("Select");
			int result = chooser.showOpenDialog(frame);
			if (result == JFileChooser.APPROVE_OPTION) {
				String path = chooser.getSelectedFile().getPath();
				// Only the text field changes here; the user object takes the path on Ok.
				userDir.setText(path);
			}
		}
		else if (command.equals("Recopy user files")) {
			String message = "This will overwrite the users existing files.  Do you wish to continue?";
			int result = JOptionPane.showConfirmDialog(this,message,"Warning",JOptionPane.YES_NO_OPTION);
				
			// do nothing if user changed their mind
			if (result != JOptionPane.YES_OPTION)
				return;
				
			// Uses the field's current text, so a path chosen with Browse but not yet saved by Ok
			// is the one filled.
			String path = userDir.getText();
			if (path.equals("")) {
				JOptionPane.showMessageDialog(this,"A path must be specified in the \"User Home\" field.");
				return;
			}
			// Overwrites same-named files in the home with fresh copies, and leaves files that
			// have no source counterpart in place.
			createDirectories(path,directories);				
		}
		else if (command.equals("Set Password")) {
			setPassword();
		}
	}

	/**
	 * Returns 0 when the directory already exists or was created, and -1 after telling the user
	 * that creation failed.
	 */
	private int createDirectory(String path) {
		File temp = new File(path);
		if (!temp.exists()) 
			if (!temp.mkdir()) {
				String message = "There was an error creating the directory.  Please be sure you have the proper permissions to create files on this system";
				JOptionPane.showMessageDialog(frame,message);
				return -1;
			}
		return 0;
	}

	private void setPassword() {
		JPanel panel = new JPanel();
		ComponentGroupLayout layout = new ComponentGroupLayout(panel);
		panel.setLayout(layout);

		JPasswordField password1 = new JPasswordField(25);
		JPasswordField password2 = new JPasswordField(25);

		layout.add("Enter Password:",password1,true);
		layout.add("Verify Password:",password2,true);
	
		// A cancel or close here leaves the stored password unchanged.
		int result = JOptionPane.showConfirmDialog(frame,panel,"Enter Password",JOptionPane.OK_CANCEL_OPTION);
		if (result == JOptionPane.OK_OPTION) {
			String pass1 = new String(password1.getPassword());
			String pass2 = new String(password2.getPassword());
			if (pass1.equals(pass2)) 
				user.setPassword(pass1);
			else {
				JOptionPane.showMessageDialog(frame,"Passwords did not match, please re-enter");
				// On a mismatch the prompt reopens recursively, so it ends only when both entries
				// match or the prompt is cancelled.
				setPassword();
			}				
		}
	}

	/**
	 * Deletes depth-first, removing children before their directory, because File.delete removes a
	 * directory only when it is empty.
	 */
	public static void deleteFiles(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i=0;i<files.length;i++)
				deleteFiles(files[i]);
		}
		file.delete();
	}

	public static void createDirectories(String path, String[] directories) {
		// Source folders resolve against the JVM working directory: with working directory /app
		// and entry "docs", files are copied from /app/docs into path/docs.
		String userDir = System.getProperty("user.dir")+File.separator;
		// copy files into the user home directory
		for (int i=0;i<directories.length;i++) {
			File file = new File(path+File.separator+directories[i]);
			// mkdirs also creates missing parents, so the home itself need not exist yet.
			if (!file.exists())
				file.mkdirs();
			copyDir(userDir+directories[i],path+File.separator+directories[i]);
		}
	}

	private static void copyDir(String dir1, String dir2) {
		File dir = new File(dir1);
		File[] files = dir.listFiles();
		// Copies only the plain files at the top level of the source folder and does not descend
		// into nested folders.
		for (int i=0;i<files.length;i++)
			if (files[i].isFile()) {
				File output = new File(dir2+File.separator+files[i].getName());
				copyFile(files[i],output);
			}
	}

	private static void copyFile(File input, File output) {
		try {
			// create a new input and output stream
			FileInputStream infile = new FileInputStream(input);
			FileOutputStream outfile = new FileOutputStream(output);
			synchronized(infile) {
				synchronized(outfile){
					// Copies in 256-byte chunks and writes exactly the count read, so the last
					// partial chunk is not padded; read returns -1 at end of stream.
					byte[] buffer = new byte[256];
					while(true) {
						int bytesRead = infile.read(buffer);
						if(bytesRead == -1)
							break;					
						outfile.write(buffer,0,bytesRead);
					}
				}
			}
			infile.close();
			outfile.close();
			
		}
		catch (IOException e) {
			// The failure is only printed, and the caller carries on with the next folder.
			System.out.println(e.getMessage());				
		}
	}
}
