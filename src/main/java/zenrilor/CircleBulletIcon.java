package zenrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * A graphical bullet icon that can be used with a JLabel
 * or any other component that requires "Icon".
 */
public class CircleBulletIcon extends BulletIcon
{
    public CircleBulletIcon()
    {
    }

    public CircleBulletIcon(int width, int height)
    {
	this.width = width;
	this.height = height;
    }

    public BulletIcon createNewBullet()
    {
	return new CircleBulletIcon();
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y)
    {
	Graphics2D graphics2d = (Graphics2D)graphics;
	Color prevColor = graphics2d.getColor();
	graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	graphics2d.setColor(color);

	// draw circle
	graphics2d.fillOval(x, y, width, height);

	// fill with white
	graphics2d.setColor(Color.white);
	// An inner white oval inset by one pixel leaves a one-pixel ring in the icon colour. A 16 by
	// 16 icon gets a 14 by 14 white centre at x + 1, y + 1.
	graphics2d.fillOval(x + 1, y + 1, width - 2, height - 2);
	
	// Only the colour is restored; the antialiasing hint stays set.
	graphics2d.setColor(prevColor);
    }
}
