package zenrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A graphical bullet icon that can be used with a JLabel
 * or any other component that requires an "Icon".
 */
public abstract class BulletIcon implements Icon
{
    /**
     * The no-argument subclass constructors keep this 16 by 16 black default.
     */
    protected int width = 16;
    protected int height = 16;
    protected Color color = Color.black;

    public void setIconWidth(int width)
    {
	this.width = width;
    }

    public void setIconHeight(int height)
    {
	this.height = height;
    }

    public void setIconColor(Color color)
    {
	this.color = color;
    }

    public void setIconSize(int width, int height)
    {
	this.width = width;
	this.height = height;
    }

    /**
     * The subclasses return a new icon of the same shape with the default size and colour, without
     * copying this instance's settings.
     */
    public abstract BulletIcon createNewBullet();

    public int getIconWidth()
    {
	return width;
    }

    public int getIconHeight()
    {
	return height;
    }

    public abstract void paintIcon(Component component, Graphics graphics, int x, int y);
}
