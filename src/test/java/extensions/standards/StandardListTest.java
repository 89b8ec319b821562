/*
 * Builds StandardList objects mostly from in-memory text and checks how lines split into a key and
 * elements. It also checks how a Standard shows itself, how lookup and single-element filters
 * match, and how comparators sort, both while loading and afterwards. The last test covers the
 * static StandardsModule helpers that split a chosen string into code and description.
 */
package extensions.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.junit.Test;

/**
 * The rules the modules rest on: how StandardList splits a level file into
 * standards, how a Standard shows itself, how lists are filtered and sorted,
 * and how a chosen standard splits into code and text.
 */
public class StandardListTest {

	/**
	 * Reads the text's bytes in the platform's default charset and passes -1 as the last argument
	 * on every call.
	 */
	private static StandardList list(String text, boolean sort, Comparator comparator, int[] display) {
		return new StandardList(new ByteArrayInputStream(text.getBytes()), sort, comparator, display, -1);
	}

	@Test
	public void linesSplitOnEveryTabAndKeepEmptyFields() {
		// CRLF and a bare CR each end a line, and the last line holds only its key.
		StandardList list = list("A1\tfirst\t\tthird\t\r\nB2\tsecond\rC3\n", false, null, new int[] {0, 1, 2});

		// The first field is the key and not an element, so line A1 has four elements: first, an
		// empty field, third, and the empty field after the trailing tab.
		assertEquals(3, list.size());
		Standard a = (Standard) list.elementAt(0);
		assertEquals("A1", a.getKey());
		assertEquals(4, a.size());
		assertEquals("", a.elementAt(1));
		assertEquals("", a.elementAt(3));
		// The display string joins the key and the listed elements with ": "; element 1 is empty
		// and does not appear.
		assertEquals("A1: first: third", a.toString());
		assertEquals("A1: first: third", a.getString());
		assertEquals("C3", ((Standard) list.elementAt(2)).getKey());
		// indexOf takes a key and matches it whole, so "B" finds nothing.
		assertEquals(1, list.indexOf("B2"));
		assertEquals(-1, list.indexOf("B"));
		assertEquals(list.elementAt(2), list.getStandard("C3"));
		assertNull(list.getStandard("D4"));
		// without display indices a standard shows its key only
		assertEquals("B2", ((Standard) list("B2\tsecond\n", false, null, null).elementAt(0)).getString());
		// a missing file gives an empty list
		assertEquals(0, new StandardList(new File("no such level.txt").getPath(), false, null, null, -1).size());
	}

	@Test
	public void aStreamIsReadToItsEnd() {
		// a stream read in parts tells only its first part as available
		StandardList list = new StandardList(new SequenceInputStream(new ByteArrayInputStream("A1\tfirst\n".getBytes()),
				new ByteArrayInputStream("B2\tsecond\n".getBytes())), false, null, new int[] {0}, -1);
		// Both parts are read, so the count does not come from what available() reports.
		assertEquals(2, list.size());
		// With display index 0, the string is the key followed by its first element.
		assertEquals("B2: second", ((Standard) list.elementAt(1)).getString());
	}

	@Test
	public void filtersMatchOneElementExactly() {
		// Filters compare one element with exact, case-sensitive equality.
		StandardList list = list("1.1\tMA1\tx\n1.2\tMA\tx\n1.3\tMA1\ty\n", false, null, null);

		DefaultComboBoxModel model = list.getStandardsModel("MA1", 0);
		assertEquals(2, model.getSize());
		assertEquals("1.3", ((Standard) model.getElementAt(1)).getKey());
		Vector vector = list.getStandardsVector("y", 1);
		assertEquals(1, vector.size());
		assertEquals("1.3", ((Standard) vector.elementAt(0)).getKey());
		// "ma1" finds nothing, and in the first filter "MA" was not taken as matching "MA1".
		assertEquals(0, list.getStandardsVector("ma1", 0).size());

		// The comparator returns 0 only when elements 0 and 1 both match; the filter keeps the
		// standards that give 0 against test, so only 1.1 (MA1, x) passes, and 1.3 fails on y.
		Comparator both = (t, s) -> ((Standard) t).elementAt(0).equals(((Standard) s).elementAt(0))
				&& ((Standard) t).elementAt(1).equals(((Standard) s).elementAt(1)) ? 0 : 1;
		Standard test = new Standard();
		test.add("MA1");
		test.add("x");
		assertEquals(1, list.getStandardsModel(both, test).getSize());
		assertEquals("1.1", ((Standard) list.getStandardsVector(both, test).elementAt(0)).getKey());
	}

	@Test
	public void sortingUsesTheComparatorWithoutRecursing() {
		// Compares the numbers after the last dot as integers, so b.9 comes before b.10, which
		// plain string order would reverse.
		Comparator byNumberAfterLastDot = (a, b) -> {
			String ka = ((Standard) a).getKey();
			String kb = ((Standard) b).getKey();
			return Integer.parseInt(ka.substring(ka.lastIndexOf('.') + 1))
					- Integer.parseInt(kb.substring(kb.lastIndexOf('.') + 1));
		};
		// With sort set to true, the comparator orders the list while it loads: b.1, b.9, b.10.
		StandardList sorted = list("b.10\nb.9\nb.1\n", true, byNumberAfterLastDot, null);
		assertEquals("b.1", ((Standard) sorted.elementAt(0)).getKey());
		assertEquals("b.10", ((Standard) sorted.elementAt(2)).getKey());

		StandardList later = list("b.10\nb.9\nb.1\n", false, null, null);
		// Sorting later with the reversed comparator puts b.10 first.
		later.sort(byNumberAfterLastDot.reversed());
		assertEquals("b.10", ((Standard) later.elementAt(0)).getKey());
		assertEquals("b.1", ((Standard) later.elementAt(2)).getKey());
	}

	@Test
	public void chosenStandardSplitsAtItsFirstColon() {
		// The code is the text before the first colon; the description is what follows that colon
		// and its space, and later colons stay in it.
		assertEquals("ELAKR1", StandardsModule.getCode("ELAKR1: Shows print concepts.: a. Tracks text."));
		assertEquals("Shows print concepts.: a. Tracks text.",
				StandardsModule.getDescription("ELAKR1: Shows print concepts.: a. Tracks text."));
		// Text with no colon gives null for both parts, and a null input gives a null code.
		assertNull(StandardsModule.getCode("no code here"));
		assertNull(StandardsModule.getDescription("no code here"));
		assertNull(StandardsModule.getCode(null));
	}
}
