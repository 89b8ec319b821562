/*
 * Checks the text-fitting helpers and the form layout against reference results. Random texts with
 * fixed seeds repeat the same cases on every run. WrappedString's line count is compared with the
 * lines the layout's text pane shows. WrappedTruncatedString and TruncatedString must keep every
 * line within the width. ComponentGroupLayout is laid out with two labelled rows and one
 * unlabelled row to check alignment and sizing.
 */
package com.calvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

import zenrilor.SWTestSupport;
import zenrilor.layout.RubricLayoutTextPane;

/**
 * The rules the screens' text and forms rest on: wrapping and truncating
 * text to a width, and the rows of the two column form layout.
 */
public class TextFitTest {

	@Test
	public void wrappedStringCountsTheLinesOfTheLayoutsTextPane() throws Exception {
		Random random = new Random(7);
		for (int n = 0; n < 150; n++) {
			// Alternates two font families and uses sizes 10 to 18, so the comparison covers
			// several sets of metrics.
			Font font = new Font(n % 2 == 0 ? "Serif" : "Dialog", Font.PLAIN, 10 + n % 9);
			FontMetrics metrics = new JPanel().getFontMetrics(font);
			String text = words(random, 1 + random.nextInt(25));
			// Widths run from 30 to 329 pixels, so long words often exceed a whole line and both
			// sides must break them the same way.
			int width = 30 + random.nextInt(300);
			// The text pane is built and measured on the event thread, while WrappedString needs
			// only the metrics.
			int lines = SWTestSupport.onEDT(() -> paneLines(text, font, width));
			assertEquals("[" + text + "] in " + width, lines, new WrappedString().setString(text, 0, width, metrics));
		}
	}

	@Test
	public void truncatingKeepsEveryLineInsideTheWidth() {
		FontMetrics metrics = new JPanel().getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
		Random random = new Random(3);
		for (int n = 0; n < 300; n++) {
			String text = words(random, 1 + random.nextInt(12));
			int width = 5 + random.nextInt(200);
			WrappedTruncatedString wrap = new WrappedTruncatedString();
			// Split with a limit of -1 keeps trailing empty strings, so the count still matches
			// getNumLines when the text ends in a break.
			String[] lines = wrap.setString(text, 0, width, metrics).split("\n", -1);
			assertEquals(lines.length, wrap.getNumLines());
			for (String line : lines) {
				assertTrue("[" + line + "] of [" + text + "] in " + width, metrics.stringWidth(line) <= width);
			}
			// truncate is given a single line, so breaks become spaces, and its result must be a
			// prefix of that line.
			String flat = text.replace('\n', ' ');
			String cut = TruncatedString.truncate(flat, width, metrics);
			assertTrue(flat.startsWith(cut) && metrics.stringWidth(cut) <= width);
		}
		// cut at the last space before the width, within a word only when it has none
		int width = metrics.stringWidth("Uses good transi");
		assertEquals("Uses good", TruncatedString.truncate("Uses good transitions", width, metrics));
		assertEquals("Usesgood", TruncatedString.truncate("Usesgoodtransitions", metrics.stringWidth("Usesgood"), metrics));
		assertEquals("Uses good transitions", TruncatedString.truncate("Uses good transitions", metrics.stringWidth("Uses good transitions"), metrics));
		// a following text carries on where the last line ended
		WrappedString wrap = new WrappedString();
		wrap.setString("Clear thesis,", 0, 400, metrics);
		// Gives the pixels taken by the last line, here the entire single line.
		int offset = wrap.getLastLineWidth();
		assertEquals(metrics.stringWidth("Clear thesis,"), offset);
		// Two pixels of slack let the text fit on one line from offset 0, while starting after the
		// previous text pushes part of it onto a second line.
		width = metrics.stringWidth("ideas in order") + 2;
		assertEquals(1, wrap.setString("ideas in order", 0, width, metrics));
		assertEquals(2, wrap.setString("ideas in order", offset, width, metrics));
	}

	@Test
	public void formLayoutPutsLabelsAndFieldsInRows() {
		JPanel panel = new JPanel();
		ComponentGroupLayout layout = new ComponentGroupLayout(panel);
		// Insets of 5 on every side; the right-edge assertion below relies on that 5.
		layout.setInsets(new Insets(5, 5, 5, 5));
		panel.setLayout(layout);
		JTextField name = new JTextField(10);
		JComboBox<String> modality = new JComboBox<>(new String[] {"Written", "Oral"});
		JCheckBox check = new JCheckBox("Use central folder");
		// Going by the assertions below, the field added with true stretches to the right inset,
		// and the one added with false keeps its preferred width.
		layout.add("Rubric Name:", name, true);
		layout.add("Modality:", modality, false);
		layout.add(check, false);
		// Both text labels become JLabels, so three components plus two labels make five.
		assertEquals(5, panel.getComponentCount());

		Dimension preferred = panel.getPreferredSize();
		// Adding 100 pixels beyond the preferred width shows which fields stretch.
		panel.setSize(preferred.width + 100, preferred.height);
		panel.doLayout();
		Rectangle nameLabel = find(panel, "Rubric Name:").getBounds();
		Rectangle modalityLabel = find(panel, "Modality:").getBounds();
		// The labels share a right edge and are right-aligned.
		assertEquals(nameLabel.x + nameLabel.width, modalityLabel.x + modalityLabel.width);
		assertEquals(JLabel.RIGHT, find(panel, "Modality:").getHorizontalAlignment());
		assertTrue(name.getX() > nameLabel.x + nameLabel.width);
		assertEquals(name.getX(), modality.getX());
		assertEquals(name.getX(), check.getX());
		assertEquals(panel.getWidth() - 5, name.getX() + name.getWidth());
		assertEquals(modality.getPreferredSize().width, modality.getWidth());
		assertTrue(name.getY() + name.getHeight() <= modality.getY());
		assertTrue(modality.getY() + modality.getHeight() <= check.getY());
		assertTrue(check.getY() + check.getHeight() <= panel.getHeight());

		// Removing a field also removes its label (5 becomes 3) and frees its row.
		panel.remove(modality);
		assertEquals(3, panel.getComponentCount());
		assertTrue(panel.getPreferredSize().height < preferred.height);
	}

	private static String words(Random random, int count) {
		StringBuilder text = new StringBuilder();
		for (int w = 0; w < count; w++) {
			// About one word in eight is 15 to 29 letters long, wider than many tested widths; the
			// rest have 1 to 9 letters.
			int length = random.nextInt(8) == 0 ? 15 + random.nextInt(15) : 1 + random.nextInt(9);
			for (int c = 0; c < length; c++) {
				text.append((char) ('a' + random.nextInt(26)));
			}
			// Separators include double spaces, a comma and a line break, so runs of spaces and
			// forced breaks are covered; trim drops the final separator.
			text.append(new String[] {" ", " ", " ", "  ", ", ", "\n"}[random.nextInt(6)]);
		}
		return text.toString().trim();
	}

	/** The lines a text takes in the layout's text pane of the given width. */
	private static int paneLines(String text, Font font, int width) throws Exception {
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, font.getFamily());
		StyleConstants.setFontSize(style, font.getSize());
		RubricLayoutTextPane pane = new RubricLayoutTextPane(text, style, width, 2000);
		pane.setSize(width, 2000);
		Set<Integer> tops = new HashSet<>();
		// Covers positions 0 through text.length() inclusive, so the caret after the last
		// character counts too; each distinct top y is one line.
		for (int i = 0; i <= text.length(); i++) {
			tops.add(pane.modelToView2D(i).getBounds().y);
		}
		return tops.size();
	}

	private static JLabel find(JPanel panel, String text) {
		for (Component c : panel.getComponents()) {
			if (c instanceof JLabel && text.equals(((JLabel) c).getText())) {
				return (JLabel) c;
			}
		}
		throw new IllegalArgumentException(text);
	}
}
