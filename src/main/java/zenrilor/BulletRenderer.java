/*
 * Paints each list cell with this one reused label, taking selection or normal colours from the
 * list and showing a Bullet's display icon.
 */
package zenrilor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each Bullet of the toolbar's bullet pulldown by its display icon.
 */
public class BulletRenderer extends JLabel implements ListCellRenderer {

	public BulletRenderer() {
		// Opaque so that the background chosen for each cell is actually painted.
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		if (value instanceof Bullet) {
			setIcon(((Bullet) value).getDisplayIcon());
		} else {
			// One label serves every cell, so a value that is not a Bullet must clear the icon
			// left from the previous cell.
			setIcon(null);
		}
		return this;
	}
}
