package com.calvetor.applicationutilities;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Drawing helpers for applications.
 */
public class AppUtilities {

	/**
	 * Draws one line of text with the spacing of the given font metrics:
	 * each word is drawn where the metrics place it, so that a line laid out
	 * on the screen keeps its width when it is drawn on a printer, whose own
	 * metrics differ.
	 * @param text the line to draw
	 * @param x the left edge of the line
	 * @param y the baseline of the line
	 * @param g the graphics to draw on, with its font and colour set
	 * @param metrics the metrics the line was laid out with
	 */
	public static void drawString(String text, int x, int y, Graphics g, FontMetrics metrics) {
		int length = text.length();
		int start = 0;
		while (start < length) {
			// Whitespace is not drawn; it only moves x by its width under the given metrics, so
			// runs of spaces keep their spacing.
			if (Character.isWhitespace(text.charAt(start))) {
				x += metrics.charWidth(text.charAt(start));
				start++;
			}
			else {
				int end = start + 1;
				while (end < length && !Character.isWhitespace(text.charAt(end))) {
					end++;
				}
				String word = text.substring(start, end);
				g.drawString(word, x, y);
				// x advances by the metrics' width rather than the width of g's font, which keeps
				// the line's total width.
				x += metrics.stringWidth(word);
				start = end;
			}
		}
	}
}
