/*
 * Lets the current user replace their own password through a prompt with three masked fields:
 * original, new and verify. Without the change-password right only a notice is shown. On OK, a
 * wrong original or mismatched new entries show a message and reopen the prompt by calling
 * setPassword again, so it repeats until success or Cancel.
 */
package com.calvetor.multiuser;

import com.calvetor.ui.ComponentGroupLayout;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A class that represents a dialog that redefines the password for the current
 * user.
 */
public class ChangePasswordDialog {

	/**
	 * Sets the user password
	 * 
	 * @param frame
	 *            The parent frame
	 * @param user
	 *            The current user
	 * @param users
	 *            The user list
	 */
	public static void setPassword(Component frame, User user, UserList users) {
		if (!user.changePassword()) {
			JOptionPane
					.showMessageDialog(
							frame,
							"You do not have permission to change your password.  Please see to your system administrator.");
			return;
		}
		JPanel panel = new JPanel();
		ComponentGroupLayout layout = new ComponentGroupLayout(panel);
		panel.setLayout(layout);
		JPasswordField password1 = new JPasswordField(25);
		JPasswordField password2 = new JPasswordField(25);
		JPasswordField password3 = new JPasswordField(25);
		layout.add("Enter Original Password:", password1, true);
		layout.add("Enter New Password:", password2, true);
		layout.add("Verify New Password:", password3, true);
		int result = JOptionPane.showConfirmDialog(frame, panel,
				"Enter Password", JOptionPane.OK_CANCEL_OPTION);
		if (result == JOptionPane.OK_OPTION) {

			String pass1 = new String(password1.getPassword());
			String pass2 = new String(password2.getPassword());
			String pass3 = new String(password3.getPassword());
			if (!user.verifyPassword(pass1)) {
				JOptionPane.showMessageDialog(frame,
						"The original password is incorrect.");
				setPassword(frame, user, users);
				return;
			}
			// Exact, case-sensitive comparison; two empty fields are equal, so an empty new
			// password passes this check.
			if (pass2.equals(pass3)) {
				user.setPassword(pass2);
				JOptionPane.showMessageDialog(frame,
						"Your password has been changed.");
				// Saving after setPassword is what persists the change; the confirmation message
				// is shown before the save runs.
				users.save();
			} else {
				JOptionPane.showMessageDialog(frame,
						"Passwords did not match, please re-enter");
				setPassword(frame, user, users);
			}
		}
	}
}
