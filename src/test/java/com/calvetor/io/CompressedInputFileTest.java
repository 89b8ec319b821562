/*
 * Writes a zip whose second entry is named ../Debate.rbc and unpacks it into a rubrics folder
 * beside it. An IOException is required, with the first entry unpacked and nothing written into
 * the parent temp folder.
 */
package com.calvetor.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Unpacking an archive writes its entries into the destination folder and
 * nowhere else.
 */
public class CompressedInputFileTest {

	@Test
	public void entriesStayInTheDestinationFolder() throws Exception {
		File dir = Files.createTempDirectory("sw-zip").toFile();
		File zip = new File(dir, "rubrics.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("Speech.rbc"));
			out.write(1);
			out.putNextEntry(new ZipEntry("../Debate.rbc"));
			out.write(2);
		}
		File dest = new File(dir, "rubrics");
		dest.mkdir();
		try {
			// The destination is passed with a trailing separator; reaching fail means the
			// escaping entry went through.
			new CompressedInputFile(zip.getPath(), dest.getPath() + File.separator).uncompress();
			fail("an entry outside the folder was unpacked");
		} catch (IOException refused) {
		}
		// Speech.rbc comes first in the archive, so it is already unpacked when the refusal comes.
		assertTrue(new File(dest, "Speech.rbc").exists());
		assertFalse(new File(dir, "Debate.rbc").exists());
	}
}
