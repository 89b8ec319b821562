package com.calvetor.ui;

import java.awt.FontMetrics;

/**
 * Cuts a string down to the part that fits in a given width, for a single
 * line display such as a list or combo box entry.
 */
public class TruncatedString {

	/**
	 * Returns the text cut to fit in the given width.  The text is cut at the
	 * last space before the width is reached, or within the word when no
	 * space comes before it.
	 * @param text the text to fit
	 * @param width the available width in pixels
	 * @param metrics the metrics of the font the text is shown in
	 * @return the text, or the longest start of it that fits
	 */
	public static String truncate(String text, int width, FontMetrics metrics) {
		int length = text.length();
		if (metrics.stringWidth(text) <= width) {
			return text;
		}
		int lastSpace = 0;
		int totalWidth = 0;
		int i;
		for (i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == ' ') {
				lastSpace = i;
			}
			totalWidth += metrics.charWidth(c);
			if (totalWidth > width) {
				break;
			}
		}
		// Every character fit, so nothing needs to be cut off.
		if (i >= length) {
			return text;
		}
		if (lastSpace > 0) {
			return text.substring(0, lastSpace);
		}
		return text.substring(0, i);
	}
}
