package com.calvetor.multiuser;

import com.calvetor.ui.filedialog.CustomFileFilter;

import java.io.File;

/**
 * An extension of CustomFileFilter that restricts access to the other users
 * home directories.
 */
public class MultiUserFileFilter extends CustomFileFilter {
	private UserList users;
	private String curUserDir;

	/**
	 * File filter for an array of file extension names
	 * 
	 * @param exts
	 *            String array of file extension exts.
	 * @param desc
	 *            Description of the file type (Ex. Text Files).
	 * @param user
	 *            The user associated with this file filter instance
	 * @param users
	 *            The user list associated with this file filter instance
	 */
	public MultiUserFileFilter(String[] exts, String desc, User user,
			UserList users) {
		super(exts, desc);
		this.users = users;
		curUserDir = user.getUserdir();
	}

	/**
	 * File filter for a single file extension name
	 * 
	 * @param ext
	 *            String file extension.
	 * @param desc
	 *            Description of the file type (Ex. Text Files).
	 * @param user
	 *            The user associated with this file filter instance
	 * @param users
	 *            The user list associated with this file filter instance
	 */
	public MultiUserFileFilter(String ext, String desc, User user,
			UserList users) {
		super(ext, desc);
		this.users = users;
		curUserDir = user.getUserdir();
	}

	/**
	 * Determines if a file is acceptable to be open: none in or below another
	 * user's home directory, unless it is also in or below this user's.
	 * 
	 * @param f
	 *            the file to be tested
	 * @return true if the file is acceptable, false if it is not.
	 */
	public boolean accept(File f) {
		// A file must pass both the extension test and the test on its folder. The absolute form
		// makes sure a relative name still has a parent folder.
		if (f.isFile())
			return super.accept(f) && accept(f.getAbsoluteFile().getParentFile());
		String path = f.getPath();
		int numUsers = users.size();
		for (int i = 0; i < numUsers; i++) {
			User user = (User) users.elementAt(i);
			String userDir = user.getUserdir();
			// A folder is refused when it lies in some user's home but not in this user's. A home
			// nested in another user's home therefore stays open to its owner.
			if (isInside(path, userDir) && !isInside(path, curUserDir))
				return false;
		}
		return true;
	}

	/**
	 * Tells whether a path is a folder or lies below it, ignoring case.
	 * 
	 * @param path
	 *            the path to be tested
	 * @param dir
	 *            the folder; an empty one holds nothing
	 * @return true if the path is the folder or lies below it
	 */
	private static boolean isInside(String path, String dir) {
		// An unset home would shrink to just the separator and match every absolute path.
		if (dir.equals(""))
			return false;
		// Both sides end in a separator so a name prefix does not count. For example, home
		// "/home/al" becomes "/home/al/", and "/home/alice/" does not start with it, while
		// "/home/al/" does.
		String folder = dir.endsWith(File.separator) ? dir : dir + File.separator;
		// Lowercasing both sides makes the match ignore case.
		return (path + File.separator).toLowerCase().startsWith(folder.toLowerCase());
	}
}
