package com.calvetor.ui;

import java.awt.FontMetrics;
import java.util.Vector;

/**
 * Works out how a text wraps in a text pane of a given width, so that the
 * pane can be given the height of its lines.  Lines are broken the way a
 * JTextPane breaks them: at the start of a word that follows white space,
 * with the white space kept at the end of the line, and within the text
 * only when no such break fits.  A paragraph with a word wider than the
 * pane is laid out at the width of that word, as the pane does.  A newline
 * starts a new paragraph.
 */
public class WrappedString {

	/**
	 * The pixels a text pane keeps free at the right for the caret.
	 */
	static final int CARET_MARGIN = 1;

	private Vector lines;
	private int lastLineWidth;

	/**
	 * Creates an empty wrapped string.
	 */
	public WrappedString() {
		lines = new Vector();
	}

	/**
	 * Wraps a text into lines that fit in a text pane of the given width.
	 * @param text the text to wrap
	 * @param offset the pixels already used on the first line by text before
	 *        this one (0 for none)
	 * @param width the width of the text pane in pixels
	 * @param metrics the metrics of the font the text is shown in
	 * @return the number of lines
	 */
	public int setString(String text, int offset, int width, FontMetrics metrics) {
		return wrap(text, offset, width - CARET_MARGIN, true, metrics);
	}

	/**
	 * Returns the number of lines of the last text set.
	 * @return the line count
	 */
	public int getNumLines() {
		return lines.size();
	}

	/**
	 * Returns where the last line of the last text set ends, in pixels from
	 * the left edge (including the offset when the text took one line), so
	 * that a following text can be set with it as its offset.
	 * @return the width of the last line
	 */
	public int getLastLineWidth() {
		return lastLineWidth;
	}

	/**
	 * Returns one line of the last text set, with the white space it was
	 * broken after.
	 */
	String getLine(int index) {
		return (String)lines.elementAt(index);
	}

	/**
	 * Wraps a text into lines of at most the given width.
	 * @param widen whether a paragraph with a wider word is laid out at the
	 *        width of that word, as a text pane does
	 * @return the number of lines
	 */
	int wrap(String text, int offset, int available, boolean widen, FontMetrics metrics) {
		int x = offset;
		int start = 0;
		lines.clear();
		while (true) {
			int newline = text.indexOf('\n', start);
			String paragraph = newline < 0 ? text.substring(start) : text.substring(start, newline);
			int width = available;
			if (widen) {
				width = Math.max(width, widestWord(paragraph, metrics));
			}
			wrapParagraph(paragraph, x, width, metrics);
			if (newline < 0) {
				break;
			}
			x = 0;
			start = newline + 1;
		}
		return lines.size();
	}

	/**
	 * Breaks one paragraph into lines; the first starts at x.
	 */
	private void wrapParagraph(String paragraph, int x, int available, FontMetrics metrics) {
		int length = paragraph.length();
		int pos = 0;
		do {
			int fit = fittingChars(paragraph, pos, available - x, metrics);
			int end;
			if (pos + fit >= length) {
				end = length;
			}
			else {
				end = breakSpot(paragraph, pos, pos + fit);
				if (end < 0) {
					// No word start fits: a line that carries on after earlier
					// text moves down whole, otherwise the text is broken
					end = x > 0 ? pos : pos + Math.max(fit, 1);
				}
			}
			String line = paragraph.substring(pos, end);
			lines.addElement(line);
			lastLineWidth = x + metrics.stringWidth(line);
			x = 0;
			pos = end;
		} while (pos < length);
	}

	/**
	 * Returns the width of the widest piece of a paragraph that a text pane
	 * cannot break: a word with the white space after it but its last
	 * character (the paragraph's end keeps all of it).
	 */
	private static int widestWord(String paragraph, FontMetrics metrics) {
		int widest = 0;
		int end = paragraph.length();
		while (end > 0) {
			int start = breakSpot(paragraph, 0, end);
			if (start < 0) {
				start = 0;
			}
			widest = Math.max(widest, metrics.stringWidth(paragraph.substring(start, end)));
			end = start - 1;
		}
		return widest;
	}

	/**
	 * Returns how many characters from pos fit in the given width.
	 */
	private static int fittingChars(String text, int pos, int width, FontMetrics metrics) {
		int total = 0;
		int i;
		for (i = pos; i < text.length(); i++) {
			total += metrics.charWidth(text.charAt(i));
			if (total > width) {
				break;
			}
		}
		return i - pos;
	}

	/**
	 * Returns the last start of a word after white space in (pos, last], or
	 * -1 when there is none.
	 */
	private static int breakSpot(String text, int pos, int last) {
		for (int i = Math.min(last, text.length() - 1); i > pos; i--) {
			if (Character.isWhitespace(text.charAt(i - 1)) && !Character.isWhitespace(text.charAt(i))) {
				return i;
			}
		}
		return -1;
	}
}
