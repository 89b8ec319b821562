/*
 * Runs the user setup dialogs on the event thread, with an answering thread started before each
 * dialog and joined after it. Auto-generating home folders under a chosen base folder must reach
 * the users file on disk. A home folder that cannot be created must leave the user's folder empty
 * and keep the input dialog open.
 */
package com.calvetor.multiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import zenrilor.SWTestSupport;

/**
 * The user configuration: generated home directories are kept in the users
 * file, and a home directory that cannot be made is not taken.
 */
public class UserDialogTest {

	@Test
	public void generatedHomesAreSaved() throws Exception {
		File dir = Files.createTempDirectory("sw-users").toFile();
		// Points the working directory at the temp folder before any dialog runs, so code reading
		// user.dir sees it.
		System.setProperty("user.dir", dir.getPath());
		String path = new File(dir, "StandardWriterUsers").getPath();
		UserList users = new UserList(path);
		users.add(user("ben"));
		users.save();
		File homes = new File(dir, "homes");
		homes.mkdir();
		Thread answer = SWTestSupport.answer(d -> {
			SWTestSupport.find(d, JTextField.class, "").setText(homes.getPath());
			SWTestSupport.command(d, "AutoGenAll").doClick();
		}, "Ok");
		// Posted with invokeLater and not waited on; the join below is the only wait, and the
		// users file is then read by a fresh UserList, so the generated folder must already be
		// saved.
		SwingUtilities.invokeLater(() -> new UserDialog(null, users, 5, false, new String[0], "StandardWriter"));
		answer.join();
		// The expected home is the base folder joined with the username.
		assertEquals(new File(homes, "ben").getPath(), new UserList(path).getUser("ben").getUserdir());
	}

	@Test
	public void homeThatCannotBeMadeIsRefused() throws Exception {
		// A regular file, not a folder, so creating a directory at or under its path fails.
		File blocker = File.createTempFile("sw-users", null);
		User ben = user("ben");
		UserInputDialog dialog = SWTestSupport.onEDT(() -> new UserInputDialog(null, ben,
				new UserList(blocker.getPath() + "Users"), true, true, blocker.getPath(), false, new String[0]));
		Thread message = SWTestSupport.answer("OK");
		SWTestSupport.onEDT(() -> dialog.actionPerformed(new ActionEvent(dialog, 0, "Ok")));
		message.join();
		assertEquals("", ben.getUserdir());
		// Still displayable after Ok, which shows the refusal kept the dialog open; the test
		// disposes it itself.
		assertTrue(dialog.isDisplayable());
		SWTestSupport.onEDT(() -> dialog.dispose());
	}

	private static User user(String name) {
		User user = new User();
		user.setUsername(name);
		return user;
	}
}
