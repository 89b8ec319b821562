package com.calvetor.ui;

import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Small helpers for Swing components.
 */
public class UIUtilities {

	/**
	 * Scrolls a scroll pane vertically, as little as needed, so that the
	 * given area of its view is visible.
	 * @param scrollPane the scroll pane
	 * @param bounds the area, in the coordinates of the view
	 */
	public static void setVerticalScrollBar(JScrollPane scrollPane, Rectangle bounds) {
		setVerticalScrollBar(scrollPane, bounds.y, bounds.height);
	}

	/**
	 * Scrolls a scroll pane vertically, as little as needed, so that the
	 * given span of its view is visible; the top of the span is shown when
	 * it is taller than the viewport.
	 * @param scrollPane the scroll pane
	 * @param y the top of the span, in the coordinates of the view
	 * @param height the height of the span
	 */
	public static void setVerticalScrollBar(JScrollPane scrollPane, int y, int height) {
		JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
		int visible = scrollPane.getViewport().getExtentSize().height;
		int value = scrollBar.getValue();
		if (y + height > value + visible) {
			value = y + height - visible;
		}
		if (y < value) {
			value = y;
		}
		scrollBar.setValue(value);
	}
}
