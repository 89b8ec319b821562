/*
 * Round-trips the users file through UserList. A missing file yields a single Administrator whose
 * password is empty. After another user is added and saved, a fresh UserList reads back both users
 * with their names, home folder and flags, checks passwords case-sensitively, and prints a user as
 * its username.
 */
package com.calvetor.multiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The users file: what UserList writes of each User it reads back, and the
 * first Administrator of a missing file can be saved and logs in.
 */
public class UserListTest {

	@Test
	public void usersComeBackFromTheirFile() throws Exception {
		// Nothing exists at this path yet, so the constructor falls back to its default list.
		String path = Files.createTempDirectory("sw-users") + File.separator + "standardwriterUsers";
		UserList users = new UserList(path);
		assertEquals(1, users.size());
		User administrator = users.getUser("Administrator");
		assertTrue(administrator.verifyPassword(""));

		User teacher = new User();
		teacher.setFirstname("Ann");
		teacher.setLastname("Lee");
		teacher.setUsername("alee");
		teacher.setPassword("Oak tree 7");
		teacher.setUserdir("/home/alee/");
		teacher.setChangePassword(true);
		users.add(teacher);
		users.save();

		UserList read = new UserList(path);
		assertEquals(2, read.size());
		User admin = read.getUser("Administrator");
		// The default Administrator's home is the working directory at the time of reading.
		assertEquals(System.getProperty("user.dir"), admin.getUserdir());
		assertTrue(admin.onlineAccess() && !admin.changePassword());
		assertTrue(admin.verifyPassword(""));
		User back = read.getUser("alee");
		assertEquals("Ann Lee /home/alee/", back.getFirstname() + " " + back.getLastname() + " " + back.getUserdir());
		// The flags come back separately: this user has change-password set and no online access,
		// the reverse of the Administrator.
		assertTrue(back.changePassword() && !back.onlineAccess());
		assertTrue(back.verifyPassword("Oak tree 7"));
		assertFalse(back.verifyPassword("oak tree 7"));
		assertEquals("alee", back.toString());
	}
}
