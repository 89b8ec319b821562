package com.calvetor.io.NonSequentialFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Records of a file with a custom header: deleting the open record leaves the
 * others whole, and the file reopens without its header size given.
 */
public class NonSequentialFileTest {

	@Test
	public void recordsSurviveDeletingTheOpenOneAndReopening() throws Exception {
		File file = new File(Files.createTempDirectory("sw-nsf").toFile(), "Products");
		// 40 is the header size, which the reopen below does not pass, so the file itself has to
		// hold it.
		NonSequentialFile out = new NonSequentialFile(file, "rw", 40);
		out.openRecord("Oral");
		out.write("Debate".getBytes());
		out.openRecord("Written");
		out.write("Poem".getBytes());
		// Opening the record again makes it the open record, which is then deleted.
		out.openRecord("Oral");
		out.deleteRecord("Oral");
		try {
			// With the open record deleted, no record is open, so writing must throw.
			out.write("Speech".getBytes());
			fail("wrote to a deleted record");
		} catch (IOException noOpenRecord) {
		}
		out.close();

		NonSequentialFile in = new NonSequentialFile(file, "r");
		in.openRecord("Written");
		// The open record's bytes used sizes the buffer to the record's exact length.
		byte[] text = new byte[(int) in.openRecord.getBytesUsed()];
		in.read(text);
		in.close();
		assertEquals("Poem", new String(text));
	}
}
