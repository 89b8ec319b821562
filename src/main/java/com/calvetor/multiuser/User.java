package com.calvetor.multiuser;

/**
 * A user of a multi-user installation: names, password, home folder and
 * rights.  The password is kept as it is given, both when the user types
 * it and when the user list reads it back.
 */
public class User {
	/**
	 * Every field starts as an empty string, so the getters return "" until set. The dialogs test
	 * for "" to mean unset.
	 */
	private String firstname = "";
	private String lastname = "";
	private String username = "";
	private String password = "";
	private String userdir = "";
	private boolean changePassword;
	private boolean onlineAccess;

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password, stored unchanged.
	 * @param password the password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Tells whether a typed password is the user's password.
	 * @param password the typed password
	 * @return true when it matches
	 */
	public boolean verifyPassword(String password) {
		// This compares the stored text and the typed text exactly. A null typed password gives
		// false.
		return this.password.equals(password);
	}

	/**
	 * @return the user's home folder
	 */
	public String getUserdir() {
		return userdir;
	}

	public void setUserdir(String userdir) {
		this.userdir = userdir;
	}

	/**
	 * @return true when the user may change the password
	 */
	public boolean changePassword() {
		return changePassword;
	}

	public void setChangePassword(boolean changePassword) {
		this.changePassword = changePassword;
	}

	/**
	 * @return true when the user may use the online units
	 */
	public boolean onlineAccess() {
		return onlineAccess;
	}

	public void setOnlineAccess(boolean onlineAccess) {
		this.onlineAccess = onlineAccess;
	}

	/**
	 * @return the user name, as shown in the user list
	 */
	public String toString() {
		// The JList in the user dialog shows this text for each entry.
		return username;
	}
}
