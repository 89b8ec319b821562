package zenrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

//	Class FilledCircleBulletIcon draws a filled in circle as its
//	bullet
public class FilledCircleBulletIcon extends BulletIcon {

	//	creates a circle shaped bullet of the default size
	public FilledCircleBulletIcon() {
	}

	//	creates a widthxheight circle shaped bullet
	public FilledCircleBulletIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * The new bullet has the default size, not this bullet's width and height.
	 */
	public BulletIcon createNewBullet() {
		return new FilledCircleBulletIcon();
	}

	public void paintIcon(Component component, Graphics graphics, int x, int y){
		// The cast assumes a Graphics2D, which Swing passes when painting components.
		Graphics2D graphics2d = (Graphics2D) graphics;
		Color prevColor = graphics2d.getColor();
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
									RenderingHints.VALUE_ANTIALIAS_ON);

		graphics2d.setColor(color);
		// draw a filled circle at x,y
		graphics2d.fillOval(x, y, width, height);
		// Put back the caller's colour so later painting with the same graphics is not drawn in
		// the bullet colour.
		graphics2d.setColor(prevColor);
	}
}
