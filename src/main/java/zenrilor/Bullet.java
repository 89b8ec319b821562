/*
 * Wraps either an image file or a drawn BulletIcon behind one interface, tagged by iconType. Each
 * bullet keeps a full-size icon plus a fixed 8x8 copy for display. setSize only records a size,
 * which getIcon applies when called.
 */
package zenrilor;

import java.awt.Color;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A class used to hold the data for the different
 * bullet icons used for strings and parts.
 */
public class Bullet
{
    public static int BULLET_ICON = 0;
    public static int IMAGE_ICON = 1;
    public static int DISPLAY_WIDTH = 8;
    public static int DISPLAY_HEIGHT = 8;

    private ImageIcon imageIcon;
    private ImageIcon displayImageIcon;
    private BulletIcon bulletIcon;
    private BulletIcon displayBulletIcon;
    private int iconType;
    private String name;
    private int width;
    private int height;

    public Bullet(String path, String filename)
    {
	iconType = IMAGE_ICON;
	bulletIcon = null;
	displayBulletIcon = null;

	// Path and filename are joined as-is, so path needs its own trailing separator.
	imageIcon = new ImageIcon(path + filename);
	Image image = imageIcon.getImage();
	Image scaledImage = image.getScaledInstance(DISPLAY_WIDTH, DISPLAY_HEIGHT, Image.SCALE_SMOOTH);
	displayImageIcon = new ImageIcon(scaledImage);
	// The starting size is the image's own size, not the 8x8 display size.
	width = imageIcon.getIconWidth();
	height = imageIcon.getIconHeight();
	name = filename;
    }

    public Bullet(BulletIcon bulletIcon, String name)
    {
	iconType = BULLET_ICON;
	imageIcon = null;
	displayImageIcon = null;

	this.bulletIcon = bulletIcon;
	// A separate instance is made so that shrinking it to 8x8 leaves the main icon's size alone.
	displayBulletIcon = bulletIcon.createNewBullet();
	displayBulletIcon.setIconSize(DISPLAY_WIDTH, DISPLAY_HEIGHT);
	width = bulletIcon.getIconWidth();
	height = bulletIcon.getIconHeight();
	this.name = name;
    }

    public Icon getDisplayIcon()
    {
	if (iconType == IMAGE_ICON)
	    return displayImageIcon;
	else
	    return displayBulletIcon;
    }

    public void setSize(int width, int height)
    {
	this.width = width;
	this.height = height;
    }

    public String getName()
    {
	return name;
    }

    public int getIconType()
    {
	return iconType;
    }

    /**
     * Set the color of the BulletIcon. Images can't be set to the color
     * like a BulletIcon object.
     * @param color The new color for the icon.
     */
    public void setColor(Color color)
    {
	if (iconType == BULLET_ICON)
	{
	    bulletIcon.setIconColor(color);
	    displayBulletIcon.setIconColor(color);
	}
    }
    
    public Icon getIcon()
    {
	if (iconType == IMAGE_ICON)
	{	    
	    Image image = imageIcon.getImage();
	    // Rescaled from the original image on every call, returning a new icon each time.
	    image = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
	    return new ImageIcon(image);
	}
	else
	{
	    // Resizes and returns the shared instance, so every caller sees the latest size.
	    bulletIcon.setIconSize(width, height);
	    return bulletIcon;
	}
    }

    public int getWidth()
    {
	return width;
    }
}
