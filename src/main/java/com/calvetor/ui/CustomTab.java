package com.calvetor.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * One tab of a CustomTabs strip: a label drawn as a tab.  The selected tab
 * is highlighted; a disabled tab shows its title greyed out.
 */
public class CustomTab extends JLabel {

	private boolean selected;

	/**
	 * Creates a tab with the given title.
	 * @param title the title of the tab
	 */
	public CustomTab(String title) {
		super(title, JLabel.CENTER);
		setBorder(BorderFactory.createEmptyBorder(4, 12, 4, 12));
	}

	/**
	 * Highlights the tab or takes the highlight away.
	 * @param selected true for the selected tab
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	/**
	 * Draws the tab shape behind the title.
	 */
	protected void paintComponent(Graphics g) {
		int w = getWidth() - 1;
		int h = getHeight();
		Color background = UIManager.getColor("Panel.background");
		if (background == null) {
			background = Color.lightGray;
		}
		int[] xs = { 0, 0, 3, w - 3, w, w };
		int[] ys = { h, 3, 0, 0, 3, h };
		if (selected) {
			g.setColor(Color.white);
		}
		else {
			g.setColor(background.darker());
		}
		g.fillPolygon(xs, ys, xs.length);
		g.setColor(Color.gray);
		g.drawPolyline(xs, ys, xs.length);
		if (!selected) {
			g.drawLine(0, h - 1, w, h - 1);
		}
		super.paintComponent(g);
	}
}
