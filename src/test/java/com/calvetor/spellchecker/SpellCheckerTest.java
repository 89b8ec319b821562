/*
 * Before each test, writes a small word list to a temp folder and builds a checker on it. The
 * tests cover how text is split into words and which words are flagged. They also check how case
 * decides a match, and that words the user adds go to user.dic and are known after a restart. The
 * order of suggestions and the dialog's Change All and Cancel answers are checked last.
 */
package com.calvetor.spellchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

import zenrilor.SWTestSupport;

/**
 * The spell checker's rules: word splitting, lookup with its case rules and
 * the user's word list, suggestions, and the dialog's Change All and Cancel.
 */
public class SpellCheckerTest {

	private File dir;
	private SpellChecker checker;

	@Before
	public void dictionary() throws Exception {
		dir = Files.createTempDirectory("dictionary").toFile();
		// Lower-case entries match in capitalized or all-caps form, while the capitalized entry
		// Texas matches only as written or in all caps.
		Files.write(new File(dir, "words").toPath(), Arrays.asList("a", "I", "and", "grade", "poster",
				"project", "projects", "prophet", "don't", "student", "students", "Texas", "good"));
		checker = new SpellChecker(null, dir.getPath());
	}

	@Test
	public void splitsIntoWordsSkippingNumbersAndPunctuation() {
		// Only the two typos may be found: the curly apostrophe form must match the listed don't,
		// and the number, the digit-led 3rd, the hyphen and the quotes must not yield
		// misspellings.
		String text = "Grade 5: a 3rd poster-projcet, I don\u2019t; students' \"Texs\"";
		// Returns the start and end index of the next unknown word at or after the offset, or null
		// when none is left; passing the previous end continues the scan.
		int[] first = checker.nextUnknown(text, 0);
		assertEquals("projcet", text.substring(first[0], first[1]));
		int[] second = checker.nextUnknown(text, first[1]);
		assertEquals("Texs", text.substring(second[0], second[1]));
		assertNull(checker.nextUnknown(text, second[1]));
		assertNull(checker.nextUnknown("", 0));
		// An empty text is not misspelled, and its correction is the empty text.
		assertFalse(checker.misspelled(""));
		assertEquals("", checker.getCorrection());
	}

	@Test
	public void looksUpWithCaseRulesAndTheUserWordList() throws Exception {
		assertTrue(checker.isKnown("Poster"));
		assertTrue(checker.isKnown("POSTER"));
		// Mixed case inside a word does not match, and neither does a capitalized entry typed in
		// lower case.
		assertFalse(checker.isKnown("poSter"));
		assertTrue(checker.isKnown("TEXAS"));
		assertFalse(checker.isKnown("texas"));
		assertTrue(checker.isKnown("A"));

		checker.add("Cnclusion");
		// The added word is stored exactly as typed, one word per line.
		assertEquals(Arrays.asList("Cnclusion"), Files.readAllLines(new File(dir, "user.dic").toPath()));
		SpellChecker restarted = new SpellChecker(null, dir.getPath());
		assertFalse(restarted.misspelled("Good Cnclusion"));
		assertEquals("Good Cnclusion", restarted.getCorrection());

		// no dictionary: every word is correct and the program starts
		SpellChecker none = new SpellChecker(null, new File(dir, "missing").getPath());
		assertFalse(none.misspelled("Xyzzy"));
	}

	@Test
	public void suggestsNearestWordsInTheWordsCase() {
		assertEquals("project", checker.suggest("projcet").get(0));
		// Suggestions copy the misspelling's case, whether first letter capital or all caps.
		assertEquals("Project", checker.suggest("Projcet").get(0));
		assertEquals("PROJECT", checker.suggest("PROJCET").get(0));
		// An entry listed capitalized keeps its capital even when the misspelling is lower case.
		assertEquals(Arrays.asList("Texas"), checker.suggest("texs"));
		// one edit away comes before two
		assertEquals(Arrays.asList("student", "students"), checker.suggest("studnt"));
		// A word far from every entry gives an empty list rather than null.
		assertTrue(checker.suggest("zzzzzzzz").isEmpty());
	}

	@Test
	public void dialogChangesAllOccurrencesOrCancels() throws Exception {
		String text = "poster projcet and projcet";
		SpellChecker checker = new SpellChecker(new JFrame(), dir.getPath());
		Thread answer = SWTestSupport.answer("Change All");
		// misspelled returns true in both runs; Change All replaces both occurrences, while Cancel
		// leaves the correction equal to the input.
		assertTrue(SWTestSupport.onEDT(() -> checker.misspelled(text)));
		answer.join();
		assertEquals("poster project and project", checker.getCorrection());

		answer = SWTestSupport.answer("Cancel");
		assertTrue(SWTestSupport.onEDT(() -> checker.misspelled(text)));
		answer.join();
		assertEquals(text, checker.getCorrection());
	}
}
