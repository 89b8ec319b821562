package com.calvetor.ui;

import java.awt.FontMetrics;

/**
 * Wraps a text into lines that each fit in a given width, for a fixed size
 * display: a word wider than the width is cut to the part that fits.  The
 * wrapped text comes back with a newline between the lines.
 */
public class WrappedTruncatedString {

	private int numLines;

	/**
	 * Creates an empty wrapped string.
	 */
	public WrappedTruncatedString() {
	}

	/**
	 * Wraps a text into lines of at most the given width.
	 * @param text the text to wrap
	 * @param offset the pixels already used on the first line (0 for none)
	 * @param width the width available in pixels
	 * @param metrics the metrics of the font the text is shown in
	 * @return the wrapped text, its lines separated by newlines
	 */
	public String setString(String text, int offset, int width, FontMetrics metrics) {
		// Cut the words that are too wide for a line of their own
		StringBuffer cut = new StringBuffer();
		int length = text.length();
		int start = 0;
		while (start < length) {
			boolean space = Character.isWhitespace(text.charAt(start));
			int end = start + 1;
			while (end < length && Character.isWhitespace(text.charAt(end)) == space) {
				end++;
			}
			String piece = text.substring(start, end);
			if (!space && metrics.stringWidth(piece) > width) {
				piece = TruncatedString.truncate(piece, width, metrics);
			}
			cut.append(piece);
			start = end;
		}

		// Wrap each paragraph; the white space a line was broken at is
		// dropped from both lines
		WrappedString wrap = new WrappedString();
		StringBuffer wrapped = new StringBuffer();
		String[] paragraphs = cut.toString().split("\n", -1);
		numLines = 0;
		for (int p = 0; p < paragraphs.length; p++) {
			int lines = wrap.wrap(paragraphs[p], p == 0 ? offset : 0, width, false, metrics);
			for (int i = 0; i < lines; i++) {
				String line = wrap.getLine(i);
				int begin = 0;
				if (i > 0) {
					while (begin < line.length() && Character.isWhitespace(line.charAt(begin))) {
						begin++;
					}
				}
				int end = line.length();
				while (end > begin && Character.isWhitespace(line.charAt(end - 1))) {
					end--;
				}
				if (i > 0 && begin == end) {
					continue;
				}
				if (numLines > 0) {
					wrapped.append('\n');
				}
				wrapped.append(line.substring(begin, end));
				numLines++;
			}
		}
		return wrapped.toString();
	}

	/**
	 * Returns the number of lines of the last text set.
	 * @return the line count
	 */
	public int getNumLines() {
		return numLines;
	}
}
