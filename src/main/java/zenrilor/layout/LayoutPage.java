/*
 * An abstract white panel that stands for one printed page. Its size comes from a
 * LayoutSpecification's page dimensions multiplied by a zoom scale. The spec's margins become an
 * empty border, so subclass contents fall inside the imageable area. paint fills the scaled page,
 * paints the children, then draws a black outline with a thicker right and bottom edge. As a
 * Printable, it switches to scale 1.0, prints itself and restores the scale, so print output is
 * always full size.
 */
package zenrilor.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class LayoutPage
        extends JPanel
        implements Printable {
    protected LayoutSpecification layoutSpec;
    protected double scale;

    public LayoutPage() {
        this(null);
    }

    public LayoutPage(LayoutSpecification aLayoutSpec) {
        this(aLayoutSpec, 1.0);
    }

    public LayoutPage(LayoutSpecification aLayoutSpec, double aScale) {
        layoutSpec = aLayoutSpec;
        scale = aScale;
        setOpaque(true);
        setBackground(Color.white);
        // setMargins returns at once for a null spec, so the no-argument constructor leaves the
        // default border.
        setMargins();
    }

    public void setPageFormat(LayoutSpecification layoutSpecs) {
        layoutSpec = layoutSpecs;
        // A new spec changes the preferred size, but no revalidate or repaint is done here.
        setMargins();
    }

    public void setScale(double aScale) {
        scale = aScale;
    }

    /**
     * With the spec's one-point adjustments, the width is page width minus 1. For example, 612
     * gives 611, and at scale 0.5 the int compound assignment truncates it to 305.
     */
    public Dimension getPreferredSize() {
        Dimension pageSize;


        if (layoutSpec != null) {
            pageSize = new Dimension((int) (layoutSpec.getImageableWidth()
                    + layoutSpec.getLeftMargin()
                    + layoutSpec.getRightMargin()),
                    (int) (layoutSpec.getImageableHeight()
                            + layoutSpec.getTopMargin()
                            + layoutSpec.getBottomMargin()));
        } else {
            // Without a spec, the layout manager's size is used, but the scale is still applied
            // below.
            pageSize = super.getPreferredSize();
        }

        pageSize.width *= scale;
        pageSize.height *= scale;

        return pageSize;
    }

    public Dimension getMaximumSize() {
        Dimension pageSize;

        if (layoutSpec != null) {
            // Minimum and maximum equal the preferred size whenever a spec is set, so layout
            // managers keep the page at its exact scaled size.
            pageSize = getPreferredSize();
        } else {
            pageSize = super.getMaximumSize();
        }

        return pageSize;
    }

    public Dimension getMinimumSize() {
        Dimension pageSize;

        if (layoutSpec != null) {
            pageSize = getPreferredSize();
        } else {
            pageSize = super.getMinimumSize();
        }

        return pageSize;
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Color oldColor = g2d.getColor();

        // erase the background..
        int x, y;
        x = 0;
        y = 0;

        // the page at its scaled size
        Dimension pageSize = getPreferredSize();
        int width, height;
        width = pageSize.width;
        height = pageSize.height;

        g2d.setColor(getBackground());
        g2d.fillRect(x, y, width, height);

        // paint the contents of the page
        super.paint(g2d);

        // draw a black border around the page
        g2d.setColor(Color.black);
        // The sizes shrink by 3 so the outline and its two offset lines all fit inside the page.
        // For a 100-wide page, the right edge is drawn at x = 97, 98 and 99.
        width -= 3;
        height -= 3;
        g2d.drawLine(x, y, width, y);
        g2d.drawLine(x, height, width, height);
        g2d.drawLine(x, y, x, height);
        g2d.drawLine(width, y, width, height);
        x++;
        y++;
        width++;
        height++;
        g2d.drawLine(x, height, width, height);
        g2d.drawLine(width, y, width, height);
        width++;
        height++;
        g2d.drawLine(x, height, width, height);
        g2d.drawLine(width, y, width, height);

        g2d.setColor(oldColor);
    }

    /**
     * PAGE_EXISTS is returned for every pageIndex; LayoutScreen hands out one Printable per page.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        Graphics2D g2d = (Graphics2D) g;
        double oldScale = scale;

        // we need the LayoutPage at full scale so set the scale to 1.0 while printing
        scale = 1.0;
        // JComponent.print paints through this class's paint, which now sizes the page at scale
        // 1.0.
        print(g2d);
        scale = oldScale;

        return PAGE_EXISTS;
    }

    /**
     * The margins are truncated to whole pixels. For example, a top margin of 43.2 gives a
     * 43-pixel border.
     */
    private void setMargins() {
        if (layoutSpec == null) {
            return;
        }

        setBorder(BorderFactory.createEmptyBorder((int) layoutSpec.getTopMargin(),
                (int) layoutSpec.getLeftMargin(),
                (int) layoutSpec.getBottomMargin(),
                (int) layoutSpec.getRightMargin()));
    }
}
