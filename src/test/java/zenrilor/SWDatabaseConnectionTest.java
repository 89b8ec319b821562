package zenrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The database side as far as it runs without a database server: the rubric
 * rows of the title query, and a delete that cannot connect.
 */
public class SWDatabaseConnectionTest {

	/**
	 * A ResultSet whose methods all take a 1-based column index; index 0 of the string array is
	 * never read.
	 */
	@Test
	public void rubricRowKeepsLinkAndLogoColumns() throws Exception {
		// the row of getTitles: rubric_index,title,modality,grade,subject,date,href,logo
		ResultSet row = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ResultSet.class }, (proxy, method, args) -> {
					int column = (Integer) args[0];
					switch (method.getName()) {
					case "getInt":
						// getInt answers with the column number itself.
						return column;
					case "getDate":
						// One day in milliseconds; DBRubric keeps the date as that number in text,
						// "86400000".
						return new java.sql.Date(86400000L);
					default:
						return new String[] { null, "1", "Debate", "3", "Grade 5", "Speech", "date",
								"www.school.example", "logo.gif" }[column];
					}
				});
		DBRubric rubric = new DBRubric(row);
		assertEquals("Debate", rubric.getTitle());
		assertEquals("86400000", rubric.date);
		assertEquals("www.school.example", rubric.href);
		assertEquals("logo.gif", rubric.logo);
	}

	@Test
	public void deleteWithoutConnectionReportsError() throws Exception {
		File log = File.createTempFile("sw-db", ".log");
		log.deleteOnExit();
		Thread answer = SWTestSupport.answer("OK");
		// With no connection the delete fails, shows one error dialog (answered "OK") and returns
		// true.
		boolean error = new SWDatabaseConnection(null, log, "Harborview Middle Schools").deleteRubric(7);
		answer.join();
		assertTrue(error);
	}
}
