package zenrilor;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A graphical bullet icon that can be used with a JLabel
 * or any other component that requires "Icon".
 */
public class BlankBulletIcon extends BulletIcon
{
    public BlankBulletIcon()
    {
    }

    public BlankBulletIcon(int width, int height)
    {
	this.width = width;
	this.height = height;
    }

    /**
     * The new icon has the default size and colour, not this icon's settings.
     */
    public BulletIcon createNewBullet()
    {
	return new BlankBulletIcon();
    }

    /**
     * Paints nothing, so the icon only reserves its width and height in the layout.
     */
    public void paintIcon(Component component, Graphics graphics, int x, int y)
    {
    }
}
