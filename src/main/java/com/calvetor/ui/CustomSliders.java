package com.calvetor.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * A horizontal ruler with knobs that the user drags with the mouse, such as
 * the column edges of a page.  A knob's position is the pixel of its left
 * edge from the left edge of the ruler, so its centre is KNOB_WIDTH/2
 * further right.  A knob keeps at least its minimum width from the knob
 * before it (or from the left edge) and leaves the minimum width of the
 * knob after it.  The listener is told when a knob is pressed, dragged and
 * released.
 */
public class CustomSliders extends JPanel implements MouseListener, MouseMotionListener {

	/**
	 * The width of a knob in pixels.
	 */
	public static int KNOB_WIDTH = 9;

	private static int HEIGHT = 14;

	private CustomSliderListener listener;
	private int[] positions;
	private int[] minimumWidths;
	private int width;
	private int selected;
	private int pressOffset;

	/**
	 * Creates a ruler with the given number of knobs, all at position 0.
	 * @param numKnobs the number of knobs
	 * @param listener told when a knob is pressed, dragged and released
	 */
	public CustomSliders(int numKnobs, CustomSliderListener listener) {
		this.listener = listener;
		positions = new int[numKnobs];
		minimumWidths = new int[numKnobs];
		selected = -1;
		setOpaque(false);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Sets the width of the ruler.
	 * @param width the width in pixels
	 */
	public void setWidth(int width) {
		this.width = width;
		revalidate();
		repaint();
	}

	/**
	 * Places a knob.
	 * @param index the knob
	 * @param position the position of its left edge in pixels
	 */
	public void setPosition(int index, int position) {
		positions[index] = position;
		repaint();
	}

	/**
	 * Sets how close a knob may come to the knob before it, or to the left
	 * edge for the first knob.
	 * @param index the knob
	 * @param width the smallest distance in pixels
	 */
	public void setMinimumWidth(int index, int width) {
		minimumWidths[index] = width;
	}

	/**
	 * Returns the width set with setWidth and the ruler height.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(width, HEIGHT);
	}

	/**
	 * Returns the preferred size.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Returns the preferred size.
	 */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	/**
	 * Paints the ruler line and the knobs, pointing down at the page.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int half = KNOB_WIDTH / 2;
		g.setColor(Color.gray);
		g.drawLine(half, HEIGHT - 4, width - KNOB_WIDTH + half, HEIGHT - 4);
		for (int i = 0; i < positions.length; i++) {
			int x = positions[i];
			Polygon knob = new Polygon();
			knob.addPoint(x, 1);
			knob.addPoint(x + KNOB_WIDTH - 1, 1);
			knob.addPoint(x + KNOB_WIDTH - 1, HEIGHT - 1 - half);
			knob.addPoint(x + half, HEIGHT - 1);
			knob.addPoint(x, HEIGHT - 1 - half);
			g.setColor(i == selected ? Color.darkGray : Color.lightGray);
			g.fillPolygon(knob);
			g.setColor(Color.darkGray);
			g.drawPolygon(knob);
		}
	}

	/**
	 * Selects the knob under the mouse.
	 */
	public void mousePressed(MouseEvent e) {
		for (int i = positions.length - 1; i >= 0; i--) {
			if (e.getX() >= positions[i] && e.getX() < positions[i] + KNOB_WIDTH) {
				selected = i;
				pressOffset = e.getX() - positions[i];
				repaint();
				listener.sliderSelected(i, positions[i]);
				return;
			}
		}
	}

	/**
	 * Moves the selected knob with the mouse, within its limits.
	 */
	public void mouseDragged(MouseEvent e) {
		if (selected < 0) {
			return;
		}
		int low = minimumWidths[selected];
		if (selected > 0) {
			low += positions[selected - 1];
		}
		int high = width - KNOB_WIDTH;
		if (selected < positions.length - 1) {
			high = positions[selected + 1] - minimumWidths[selected + 1];
		}
		int position = e.getX() - pressOffset;
		position = Math.min(position, high);
		position = Math.max(position, low);
		if (position != positions[selected]) {
			positions[selected] = position;
			repaint();
			listener.sliderMoved(selected, position);
		}
	}

	/**
	 * Lets go of the selected knob.
	 */
	public void mouseReleased(MouseEvent e) {
		if (selected < 0) {
			return;
		}
		int index = selected;
		selected = -1;
		repaint();
		listener.sliderDeselected(index, positions[index]);
	}

	/**
	 * Not used.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseMoved(MouseEvent e) {
	}
}
