package com.calvetor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * A two column form layout: each row has a label, right aligned in the first
 * column, and its component in the second column.  Rows without a label put
 * their component in the second column.  The layout adds the labels and the
 * components to its container itself.
 */
public class ComponentGroupLayout implements LayoutManager {

	private Container target;
	private Font labelFont;
	private Insets insets;
	/**
	 * Rows in the order they were added, top to bottom. Each element is a Row.
	 */
	private Vector rows;

	/**
	 * Creates a form layout for the given container.
	 * @param target the container the rows are added to
	 */
	public ComponentGroupLayout(Container target) {
		this(target, null);
	}

	/**
	 * Creates a form layout whose labels use the given font.
	 * @param target the container the rows are added to
	 * @param labelFont the font of the labels
	 */
	public ComponentGroupLayout(Container target, Font labelFont) {
		this.target = target;
		this.labelFont = labelFont;
		// By default 2 pixels are kept on each side of every label and component.
		insets = new Insets(2, 2, 2, 2);
		rows = new Vector();
	}

	/**
	 * Sets the space kept around each label and component.
	 * @param insets the space around each cell
	 */
	public void setInsets(Insets insets) {
		// Used from the next layout on, for both sizing and placing.
		this.insets = insets;
	}

	/**
	 * Adds a row with a label and a component.
	 * @param label the text of the label
	 * @param component the component
	 * @param resize true to stretch the component to the column width,
	 *        false to keep its preferred width
	 */
	public void add(String label, Component component, boolean resize) {
		JLabel labelComponent = new JLabel(label, JLabel.RIGHT);
		if (labelFont != null) {
			labelComponent.setFont(labelFont);
		}
		// Rows must be added here, not with the container's add. addLayoutComponent ignores
		// components, so a component added directly gets no row and is never placed.
		rows.addElement(new Row(labelComponent, component, resize));
		target.add(labelComponent);
		target.add(component);
	}

	/**
	 * Adds a row without a label; the component goes in the second column.
	 * @param component the component
	 * @param resize true to stretch the component to the column width,
	 *        false to keep its preferred width
	 */
	public void add(Component component, boolean resize) {
		rows.addElement(new Row(null, component, resize));
		target.add(component);
	}

	/**
	 * Not used: rows are added with add.
	 */
	public void addLayoutComponent(String name, Component component) {
	}

	/**
	 * Drops the row of a component removed from the container.
	 */
	public void removeLayoutComponent(Component component) {
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row)rows.elementAt(i);
			// Removing either the label or the component drops the whole row.
			if (row.component == component || row.label == component) {
				// The row must go before its label is removed. target.remove calls this method
				// again for the label, and that call must not find and drop the row a second time.
				rows.removeElementAt(i);
				if (row.label != null && row.label != component) {
					target.remove(row.label);
				}
				return;
			}
		}
	}

	/**
	 * Returns the size that shows every row at its preferred size.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		int labelWidth = labelColumnWidth();
		int componentWidth = 0;
		int height = 0;
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row)rows.elementAt(i);
			componentWidth = Math.max(componentWidth, row.component.getPreferredSize().width);
			height += row.height();
		}
		Insets parentInsets = parent.getInsets();
		// Both cells carry left and right insets. Labels 60 wide, components 150 and insets of 2
		// give 60 + 150 + 8 = 218, plus the parent's insets.
		int width = labelWidth + componentWidth + 2 * (insets.left + insets.right);
		return new Dimension(width + parentInsets.left + parentInsets.right,
				height + parentInsets.top + parentInsets.bottom);
	}

	/**
	 * Returns the preferred size.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		// The minimum equals the preferred size.
		return preferredLayoutSize(parent);
	}

	/**
	 * Places the rows from the top: labels right aligned in the first
	 * column, components left aligned in the second, each centred in the
	 * height of its row.
	 */
	public void layoutContainer(Container parent) {
		Insets parentInsets = parent.getInsets();
		int labelWidth = labelColumnWidth();
		int labelX = parentInsets.left + insets.left;
		int componentX = labelX + labelWidth + insets.right + insets.left;
		// The component column takes whatever width is left. It can fall below the preferred
		// width, and then rows that do not resize are clipped to it.
		int componentWidth = parent.getWidth() - parentInsets.right - insets.right - componentX;
		int y = parentInsets.top;
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row)rows.elementAt(i);
			int rowHeight = row.height();
			// Each cell is centred on preferred heights. A 16 pixel label in a row whose component
			// is 24 high sits 4 pixels lower.
			int cellHeight = rowHeight - insets.top - insets.bottom;
			if (row.label != null) {
				Dimension size = row.label.getPreferredSize();
				// The label spans the whole column, so its right alignment lines every label's
				// text up at the column edge.
				row.label.setBounds(labelX, y + insets.top + (cellHeight - size.height) / 2,
						labelWidth, size.height);
			}
			Dimension size = row.component.getPreferredSize();
			int width = row.resize ? componentWidth : Math.min(size.width, componentWidth);
			row.component.setBounds(componentX, y + insets.top + (cellHeight - size.height) / 2,
					width, size.height);
			y += rowHeight;
		}
	}

	/**
	 * Returns the width of the widest label.
	 */
	private int labelColumnWidth() {
		int width = 0;
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row)rows.elementAt(i);
			// Rows without a label do not widen the label column.
			if (row.label != null) {
				width = Math.max(width, row.label.getPreferredSize().width);
			}
		}
		return width;
	}

	/**
	 * One row of the form.
	 */
	private class Row {
		JLabel label;
		Component component;
		boolean resize;

		Row(JLabel label, Component component, boolean resize) {
			this.label = label;
			this.component = component;
			this.resize = resize;
		}

		/**
		 * Returns the height of the row with the space around its cells.
		 */
		int height() {
			int height = component.getPreferredSize().height;
			if (label != null) {
				height = Math.max(height, label.getPreferredSize().height);
			}
			// The row is as tall as its taller cell plus the top and bottom insets.
			return height + insets.top + insets.bottom;
		}
	}
}
