package com.calvetor.spellchecker;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * <p>Title: SpellChecker</p>
 * <p>Description: Checks the spelling of a short text against the word
 * lists in a dictionary folder. Every regular file of the folder is a word
 * list in UTF-8, one word per line; the words the user adds are appended to
 * <code>user.dic</code> in the same folder. A lower-case dictionary word also
 * matches its capitalised and upper-case forms; a capitalised one (a proper
 * noun) needs its capital. Words with digits are not checked. When the folder
 * holds no words, every word counts as correct.</p>
 */

public class SpellChecker {

	/** File in the dictionary folder that holds the words the user adds */
	public static final String USER_DICTIONARY = "user.dic";

	/**
	 * Caps the combined list of close and far suggestions.
	 */
	private static final int MAX_SUGGESTIONS = 12;
	/**
	 * The alphabet for replacements and insertions. Suggestions only ever gain these lower-case
	 * letters or the apostrophe.
	 */
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz'";

	private Component owner;
	private File dictionaryFolder;
	private Set<String> words = new HashSet<String>();
	private Set<String> ignored = new HashSet<String>();
	/**
	 * Set only by a word list other than user.dic. Added words alone never turn checking on.
	 */
	private boolean checking;
	private String correction = "";


	/**
	 * Constructor, loads the word lists of the dictionary folder
	 * @param owner Component whose window owns the spelling dialog when no window is active
	 * @param dictionaryDir The dictionary folder
	 */
	public SpellChecker(Component owner, String dictionaryDir) {
		this.owner = owner;
		dictionaryFolder = new File(dictionaryDir);
		File[] files = dictionaryFolder.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					// user.dic is read like any other list, so words added in earlier runs are
					// known.
					int count = readWords(files[i]);
					if (!files[i].getName().equals(USER_DICTIONARY))
						checking = checking || count > 0;
				}
			}
		}
		if (!checking)
			System.err.println("No dictionary in " + dictionaryFolder.getAbsolutePath() + ": spelling is not checked.");
	}


	/**
	 * Checks the spelling of a text. When a word is unknown, a modal dialog
	 * takes the user through the unknown words; getCorrection then gives the
	 * corrected text.
	 * @param text The text to check
	 * @return false if every word is known (nothing is shown), true if the dialog was shown
	 */
	public boolean misspelled(String text) {
		// Set before the search, so getCorrection gives the text unchanged when every word is
		// known.
		correction = text;
		if (nextUnknown(text, 0) == null)
			return false;
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		// With no active, showing window, the dialog is owned by the owner component's window.
		if (window == null || !window.isShowing())
			window = (owner instanceof Window) ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
		correction = new SpellCheckDialog(window, this).check(text);
		return true;
	}


	/**
	 * Gets the text of the last check with the user's corrections
	 * (the text as given when the user cancelled)
	 * @return The corrected text
	 */
	public String getCorrection() {
		return correction;
	}


	// Reads one word list into the dictionary, returns the number of words read
	private int readWords(File file) {
		int count = 0;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed and blank lines skipped. Words keep their case, which decides
				// how they match.
				line = line.trim();
				if (line.length() > 0) {
					words.add(line);
					count++;
				}
			}
		} catch (IOException e) {
			// Words read before the error stay in the dictionary, and they count.
			System.err.println("Could not read word list " + file + ": " + e);
		}
		return count;
	}


	// Finds the next unknown word of text at or after position from: {start, end} or null
	int[] nextUnknown(String text, int from) {
		int length = text.length();
		int start = from;
		while (start < length) {
			while (start < length && !Character.isLetterOrDigit(text.charAt(start)))
				start++;
			int end = start;
			boolean digits = false;
			while (end < length) {
				char c = text.charAt(end);
				if (Character.isLetterOrDigit(c)) {
					// One digit anywhere exempts the word, e.g. "mp3".
					digits = digits || Character.isDigit(c);
					end++;
				} else if (isApostrophe(c) && end + 1 < length && Character.isLetterOrDigit(text.charAt(end + 1))) {
					end++;
				} else {
					break;
				}
			}
			// end equals start only when the text ends in separators.
			if (end > start && !digits && !isKnown(text.substring(start, end)))
				return new int[] {start, end};
			start = end;
		}
		return null;
	}


	// True if the word is in the dictionary or ignored for this session
	boolean isKnown(String word) {
		if (!checking)
			return true;
		// Typographic apostrophes are matched as ASCII ones, both here and in the stored words.
		word = word.replace('\u2019', '\'');
		if (words.contains(word) || ignored.contains(word))
			return true;
		String lower = word.toLowerCase();
		// Upper case needs two or more letters. "PARIS" matches "Paris" or "paris", and "Paris"
		// matches "paris". "paris" does not match "Paris", and "pARIS" matches nothing.
		boolean upper = word.length() > 1 && word.equals(word.toUpperCase());
		if (upper && words.contains(capitalise(lower)))
			return true;
		return (upper || word.equals(capitalise(lower))) && words.contains(lower);
	}


	// Ignores the word until the program ends
	void ignore(String word) {
		// Stored with its exact case, so ignoring "Teh" does not cover "teh".
		ignored.add(word.replace('\u2019', '\''));
	}


	// Adds the word to the dictionary and appends it to the user's word list
	void add(String word) throws IOException {
		word = word.replace('\u2019', '\'');
		// Added in memory first, so the word stays known even when the file write below fails.
		words.add(word);
		dictionaryFolder.mkdirs();
		File file = new File(dictionaryFolder, USER_DICTIONARY);
		// Opened for appending, so earlier added words are kept.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			writer.write(word + "\n");
		}
	}


	// Dictionary words at edit distance 1, then 2, from the word, best first, in the word's case
	List<String> suggest(String word) {
		String lower = word.replace('\u2019', '\'').toLowerCase();
		Set<String> near = new LinkedHashSet<String>();
		// About 56 edits per letter before duplicates are removed. An 8 letter word gives some 470
		// edits, and about 200,000 strings at distance 2.
		Set<String> edits = edits(lower);
		for (String edit : edits)
			addWord(edit, near);
		Set<String> far = new LinkedHashSet<String>();
		for (String edit : edits) {
			for (String edit2 : edits(edit))
				addWord(edit2, far);
		}
		// An edit of an edit can give back the word itself or a distance 1 word, so these are
		// dropped from far.
		far.removeAll(near);
		far.remove(lower);
		far.remove(capitalise(lower));
		// Every distance 1 word ranks above every distance 2 word, whatever their scores.
		List<String> suggestions = rank(near, lower);
		suggestions.addAll(rank(far, lower));
		if (suggestions.size() > MAX_SUGGESTIONS)
			suggestions = suggestions.subList(0, MAX_SUGGESTIONS);

		List<String> result = new ArrayList<String>();
		boolean upper = word.length() > 1 && word.equals(word.toUpperCase());
		boolean capital = Character.isUpperCase(word.charAt(0));
		for (String suggestion : suggestions) {
			if (upper)
				suggestion = suggestion.toUpperCase();
			else if (capital)
				suggestion = capitalise(suggestion);
			// Case changes can merge two suggestions. With a capitalised word, "paris" and "Paris"
			// both become "Paris".
			if (!result.contains(suggestion))
				result.add(suggestion);
		}
		return result;
	}


	// Adds the dictionary form of a lower-case candidate (itself or the proper noun)
	private void addWord(String candidate, Set<String> found) {
		// Candidates are lower case. A proper noun is found by its capitalised form and kept in
		// that form.
		if (words.contains(candidate))
			found.add(candidate);
		else if (candidate.length() > 0 && words.contains(capitalise(candidate)))
			found.add(capitalise(candidate));
	}


	// Orders candidates: same letters in another order (a transposition), same first letter,
	// then closest length, then alphabetically
	private List<String> rank(Set<String> candidates, final String word) {
		List<String> list = new ArrayList<String>(candidates);
		Collections.sort(list, (a, b) -> {
			// A higher score sorts first.
			int first = score(b, word) - score(a, word);
			if (first != 0)
				return first;
			int length = Math.abs(a.length() - word.length()) - Math.abs(b.length() - word.length());
			return (length != 0) ? length : a.compareToIgnoreCase(b);
		});
		return list;
	}


	private int score(String candidate, String word) {
		char[] letters = candidate.toLowerCase().toCharArray();
		char[] wordLetters = word.toCharArray();
		Arrays.sort(letters);
		Arrays.sort(wordLetters);
		// Scores range 0..3. For "teh", "the" scores 3 (same letters, same first letter) and "ten"
		// scores 1.
		int score = Arrays.equals(letters, wordLetters) ? 2 : 0;
		return score + (Character.toLowerCase(candidate.charAt(0)) == word.charAt(0) ? 1 : 0);
	}


	// All strings one deletion, transposition, replacement or insertion away
	private Set<String> edits(String word) {
		Set<String> edits = new HashSet<String>();
		// i runs up to the length so that insertions after the last letter are made too.
		for (int i = 0; i <= word.length(); i++) {
			String head = word.substring(0, i);
			String tail = word.substring(i);
			if (tail.length() > 0)
				edits.add(head + tail.substring(1));
			if (tail.length() > 1)
				edits.add(head + tail.charAt(1) + tail.charAt(0) + tail.substring(2));
			for (int j = 0; j < LETTERS.length(); j++) {
				char c = LETTERS.charAt(j);
				if (tail.length() > 0)
					edits.add(head + c + tail.substring(1));
				edits.add(head + c + tail);
			}
		}
		return edits;
	}


	private static String capitalise(String word) {
		return word.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1);
	}


	private static boolean isApostrophe(char c) {
		return c == '\'' || c == '\u2019';
	}

}
