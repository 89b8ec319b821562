package zenrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * A graphical bullet icon that can be used with a JLabel
 * or any other component that requires an "Icon".
 */
public class BoxBulletIcon extends BulletIcon
{
    public BoxBulletIcon()
    {
    }

    public BoxBulletIcon(int width, int height)
    {
	this.width = width;
	this.height = height;
    }

    public BulletIcon createNewBullet()
    {
	return new BoxBulletIcon();
    }

    /**
     * drawRect covers width + 1 by height + 1 pixels, hence the minus one. For example, width 16
     * outlines columns x to x + 15.
     */
    public void paintIcon(Component component, Graphics graphics, int x, int y)
    {
	Graphics2D graphics2d = (Graphics2D)graphics;
	Color prevColor = graphics2d.getColor();
	graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	graphics2d.setColor(color);

	// draw box outline
	graphics2d.drawRect(x, y, width - 1, height - 1);

	// Only the colour is restored. The antialiasing hint stays set on the caller's Graphics.
	graphics2d.setColor(prevColor);
    }
}
