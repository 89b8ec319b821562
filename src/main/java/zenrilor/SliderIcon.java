package zenrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The SliderIcon class displays a slider widget
 * that can be used with buttons and menuItems.
 * @see javax.swing.AbstractButton.setIcon()
 * @see javax.swing.JMenuItem.setIcon()
 */
public class SliderIcon implements Icon {
    /**
     * Knob height is 4 + 12 = 16, the same as the default SIZE, so on a default 16x16 icon the
     * knob spans the full height.
     */
    private static int SIZE = 16;
    private static int TRACK_HEIGHT = 1;
    private static int KNOB_WIDTH = 10;
    private static int KNOB_POINT_HEIGHT = 4;
    private static int KNOB_HANDLE_HEIGHT = 12;
    private static int KNOB_HEIGHT = KNOB_POINT_HEIGHT + KNOB_HANDLE_HEIGHT;

    private Color backgroundColor;
    private Color highlightColor;
    private Color brightHighlightColor;
    private Color shadowColor;
    private Color deepShadowColor;
    private int width;
    private int height;

    /** Constructs a 16x16 gray slider icon. */
    public SliderIcon() {
        this(SIZE, SIZE, Color.gray);
    }

    /**
     * Constructs a slider icon of specified size and color.
     * @param width the width of the icon
     * @param height the height of the icon
     * @param backgroundColor the color of the icon
     */
    public SliderIcon(int width, int height, Color backgroundColor) {
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
        // The four shades are derived once from the background color and never recomputed. A null
        // color throws NullPointerException here.
        this.highlightColor = backgroundColor.brighter();
        this.brightHighlightColor = highlightColor.brighter();
        this.shadowColor = backgroundColor.darker();
        this.deepShadowColor = shadowColor.darker();
    }

    /**
     * Sets the icon width.
     * @param width The icon width. 
     */
    public void setIconWidth(int width) {
        this.width = width;
    }

    /**
     * Sets the icon height.
     * @param height The icon height. 
     */
    public void setIconHeight(int height) {
        this.height = height;
    }

    /**
     * Sets the icon size.
     * @param width The icon width. 
     * @param height The icon height. 
     */
    public void setIconSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the icon width.
     * @return The width of the icon .
     */
    public int getIconWidth() {
        return width;
    }

    /**
     * Returns the icon height.
     * @return the height of the icon.
     */
    public int getIconHeight() {
        return height;
    }

    /**
     * Paints the icon to an existing graphics object and leaves the graphics
     * object unchanged upon return.
     * @param component the Componet associated with the icon
     * @param graphics the Graphics object used to draw the icon
     * @param x the x-coordinate at which the icon is drawn
     * @param y the y-coordinate at which the icon is drawn
     */
    public void paintIcon(Component component,
                          Graphics graphics,
                          int x,
                          int y) {
        // Drawing uses icon-local coordinates, so the origin is shifted to (x, y) and shifted
        // back, and the color is restored. The track is painted before the knob so the knob covers
        // it.
        Color origColor = graphics.getColor();
        graphics.translate(x, y);
        paintTrack(graphics);
        paintKnob(graphics);
        graphics.translate(-x, -y);
        graphics.setColor(origColor);
    }

    /**
     * Paints the slider track on the icon.
     * @param g the Graphics object used to draw the icon
     */
    private void paintTrack(Graphics g) {
        int w = width - 2;
        int x = 1;
        // This centers the one-pixel track vertically. With height 16, y = (16 - 1) / 2 = 7 under
        // integer division.
        int y = (height - TRACK_HEIGHT) / 2;
        int ex = KNOB_WIDTH / 2;

        g.setColor(deepShadowColor);
        g.drawRect(x - 2, y - 2, w + 2, TRACK_HEIGHT + 2);

        // The shadow is on the top and left edges and the bright highlight on the bottom and
        // right, so the track looks sunk into the surface.
        g.setColor(shadowColor);
        g.drawLine(x - 1, y - 1, (x + w) - 1, y - 1);
        g.drawLine(x - 1, y - 1, x - 1, (y + TRACK_HEIGHT) - 1);

        g.setColor(brightHighlightColor);
        g.drawLine(
            (x - 1),
            (y + TRACK_HEIGHT) + 1,
            ((x + w) + 2) - 1,
            (y + TRACK_HEIGHT) + 1);
        g.drawLine(
            (x - 1),
            (y + TRACK_HEIGHT) + 1,
            (ex - 1),
            (y + TRACK_HEIGHT) + 1);
        g.drawLine(
            (x + w) + 1,
            (y - 1),
            (x + w) + 1,
            ((y + TRACK_HEIGHT) + 2) - 1);
    }

    /**
     * Paints the slider knob on the icon.
     * @param g the Graphics object used to draw the icon
     */
    public void paintKnob(Graphics g) {
        // This centers the knob. For the default size, x = (16 - 10) / 2 = 3, y = (16 - 16) / 2 =
        // 0, and ex = 3 + 5 - 1 = 7, the column of the knob's point.
        int x = (width - KNOB_WIDTH) / 2;
        int y = (height - KNOB_HEIGHT) / 2;
        int ex = x + (KNOB_WIDTH / 2) - 1;
        int[] xpoints;
        int[] ypoints;

        // The body is filled first so the edge lines drawn afterwards sit on top of it. The
        // triangle is the pointer below the handle, running from (x, y+11) down to (ex, y+15) and
        // back up to (x+9, y+11).
        g.setColor(backgroundColor);
        xpoints = new int[] { x, ex, x + KNOB_WIDTH - 1 };
        ypoints =
            new int[] {
                y + KNOB_HANDLE_HEIGHT - 1,
                y + KNOB_HANDLE_HEIGHT + KNOB_POINT_HEIGHT - 1,
                y + KNOB_HANDLE_HEIGHT - 1 };
        g.fillPolygon(xpoints, ypoints, 3);
        g.fillRect(x, y, KNOB_WIDTH - 1, KNOB_HANDLE_HEIGHT - 1);

        // Light falls from the top left, so the top, left and left slope are bright. The right
        // edge and right slope get the deep shadow, with a softer shadow line one pixel inside.
        g.setColor(brightHighlightColor);
        g.drawLine(x, y, x + KNOB_WIDTH - 1, y);
        g.drawLine(x, y, x, y + KNOB_HANDLE_HEIGHT - 1);
        g.drawLine(
            x,
            y + KNOB_HANDLE_HEIGHT - 1,
            ex,
            y + KNOB_HANDLE_HEIGHT + KNOB_POINT_HEIGHT - 1);

        g.setColor(deepShadowColor);
        g.drawLine(
            x + KNOB_WIDTH - 1,
            y,
            x + KNOB_WIDTH - 1,
            y + KNOB_HANDLE_HEIGHT - 1);
        g.drawLine(
            x + KNOB_WIDTH - 1,
            y + KNOB_HANDLE_HEIGHT - 1,
            ex + 1,
            y + KNOB_HANDLE_HEIGHT + KNOB_POINT_HEIGHT - 1);

        g.setColor(shadowColor);
        g.drawLine(
            x + KNOB_WIDTH - 2,
            y + 1,
            x + KNOB_WIDTH - 2,
            y + KNOB_HANDLE_HEIGHT - 2);
        g.drawLine(
            x + KNOB_WIDTH - 2,
            y + KNOB_HANDLE_HEIGHT - 1,
            ex + 1,
            y + KNOB_HANDLE_HEIGHT + KNOB_POINT_HEIGHT - 2);
    }
}
