/*
 * Checks CustomFileFilter and WinHiddenExtFileView on real files in temporary folders. The filter
 * matches its extensions in any letter case and accepts every directory. The view removes only the
 * last extension, and only from plain files.
 */
package com.calvetor.ui.filedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The rules of the rubric file dialogs: which files a filter shows and the
 * names the file list gives them.
 */
public class FileDialogRulesTest {

	@Test
	public void filterAcceptsItsExtensionsInAnyCaseAndEveryFolder() throws Exception {
		File dir = Files.createTempDirectory("sw-filter").toFile();
		// The folder's name ends in .txt, to show that directories pass the filter whatever their
		// extension.
		File folder = new File(dir, "old.txt");
		folder.mkdir();
		CustomFileFilter rubric = new CustomFileFilter(".rbc", "StandardWriter Rubric File");
		assertTrue(rubric.accept(new File(dir, "Debate.rbc")));
		assertTrue(rubric.accept(new File(dir, "DEBATE.RBC")));
		assertTrue(rubric.accept(folder));
		// Only the end of the name counts: ".rbc.txt" fails, and "Debaterbc" fails because the dot
		// belongs to the extension.
		assertFalse(rubric.accept(new File(dir, "Debate.rbc.txt")));
		assertFalse(rubric.accept(new File(dir, "Debaterbc")));

		// The array form accepts a file matching any one of its extensions, again in any case.
		CustomFileFilter both = new CustomFileFilter(new String[] {".zip", ".rbc"}, "StandardWriter rubric file");
		assertTrue(both.accept(new File(dir, "Debate.zip")));
		assertTrue(both.accept(new File(dir, "Debate.Rbc")));
		assertFalse(both.accept(new File(dir, "Debate.txt")));
	}

	@Test
	public void fileListHidesTheExtensionOfFilesOnly() throws Exception {
		File dir = Files.createTempDirectory("sw-view").toFile();
		File file = new File(dir, "Team Debate.v2.rbc");
		file.createNewFile();
		File folder = new File(dir, "old.rubrics");
		folder.mkdir();
		WinHiddenExtFileView view = new WinHiddenExtFileView();
		// Only the last extension is removed, so the inner ".v2" stays.
		assertEquals("Team Debate.v2", view.getName(file));
		assertEquals("old.rubrics", view.getName(folder));
	}
}
