package zenrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

//	Class FilledBoxBulletIcon draws a filled in square as its
//	bullet
public class FilledBoxBulletIcon extends BulletIcon {

	//	creates a box shaped bullet of the default size
	public FilledBoxBulletIcon() {
	}

	//	creates a widthxheight box shaped bullet
	public FilledBoxBulletIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Does not copy this bullet's size; the new one uses the default.
	 */
	public BulletIcon createNewBullet() {
		return new FilledBoxBulletIcon();
	}

	public void paintIcon(Component component, Graphics graphics, int x, int y){
		// Throws ClassCastException unless handed a Graphics2D.
		Graphics2D graphics2d = (Graphics2D) graphics;
		Color prevColor = graphics2d.getColor();
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
									RenderingHints.VALUE_ANTIALIAS_ON);

		graphics2d.setColor(color);
		// draw a box at x,y
		graphics2d.fillRect(x, y, width, height);
		// Restores the caller's color, but leaves antialiasing on.
		graphics2d.setColor(prevColor);
	}
}
