/*
 * Sets up a temp folder with two user homes and a shared folder, and registers both users in a
 * UserList that starts out empty. It then checks what a filter built for the first user accepts.
 * Its own home and the shared folder pass, while the other user's home and everything below it
 * fail, even a file with the matching extension. Inside its own home, only files ending in the
 * filter's extension pass.
 */
package com.calvetor.multiuser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The multi-user file filter keeps a user out of the other users' home
 * folders and all below them, and otherwise filters as CustomFileFilter does.
 */
public class MultiUserFileFilterTest {

	@Test
	public void otherUsersFoldersAreHidden() throws Exception {
		File dir = Files.createTempDirectory("sw-users").toFile();
		File anna = new File(dir, "anna");
		File ben = new File(dir, "ben");
		File shared = new File(dir, "shared");
		anna.mkdir();
		ben.mkdir();
		shared.mkdir();
		File rubric = new File(ben, "Debate.rbc");
		rubric.createNewFile();
		File notes = new File(anna, "notes.txt");
		notes.createNewFile();
		File mine = new File(anna, "Speech.rbc");
		mine.createNewFile();
		File units = new File(ben, "units");
		units.mkdir();
		// The path names no file, and clear() drops whatever default entry the constructor made,
		// so the filter knows only the two users added next.
		UserList users = new UserList(new File(dir, "none").getPath());
		users.clear();
		users.add(user(anna));
		users.add(user(ben));
		MultiUserFileFilter filter = new MultiUserFileFilter(".rbc", "StandardWriter Rubric File",
				users.getUser("anna"), users);
		assertTrue(filter.accept(anna));
		assertTrue(filter.accept(shared));
		assertFalse(filter.accept(ben));
		// A folder one level below the other home is refused too, so the check reaches beneath
		// that home, not just the home folder itself.
		assertFalse(filter.accept(units));
		assertFalse(filter.accept(rubric));
		assertTrue(filter.accept(mine));
		assertFalse(filter.accept(notes));
	}

	private static User user(File home) {
		User user = new User();
		user.setUsername(home.getName());
		user.setUserdir(home.getPath());
		return user;
	}
}
