/*
 * A fixed-size colored banner with a modality icon at the left and a bold white title. The title
 * is centered within the header width minus two icon widths. The constructor takes the label and
 * color by modality index from RubricManager arrays and loads the icon from a path property. It
 * then measures the title to set the banner height. paintHeader draws the banner into any Graphics
 * at an offset and returns its height; paint uses it at 0, 0.
 */
package zenrilor.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import zenrilor.RubricManager;

public class RubricLayoutHeader
        extends JPanel {
    /**
     * All four insets are zero. They are added into the height and the icon's x position.
     */
    private static int TOP_INSET = 0;
    private static int BOTTOM_INSET = 0;
    private static int LEFT_ICON_INSET = 0;
    private static int RIGHT_ICON_INSET = 0;
    private String titleString;
    private String modalityString;
    private int topHeaderMargin;
    private int leftHeaderMargin;
    private int headerWidth;
    private int headerHeight;
    private int titleStringWidth;
    private int titleStringHeight;
    private int titleStringAscent;
    private int headerStringWidth;
    private int titleStringSpace;
    private Font titleFont;
    private Color modalityColor;
    private Image modalityImage;
    private ImageObserver modalityImageObserver;
    private int modalityImageWidth;
    private int modalityImageHeight;

    public RubricLayoutHeader(String aTitle,
                              int modality,
                              int headerWidth,
                              Properties applicationProperties) {
        titleString = aTitle;
        this.headerWidth = headerWidth;
        leftHeaderMargin = 0;
        topHeaderMargin = 0;
        setOpaque(true);

        // fill in modality specific fields
        modalityString = RubricManager.RUBRIC_MODALITY_STRINGS[modality];
        modalityColor = RubricManager.MODALITY_COLORS[modality];
        titleFont = new Font("Helvetica", Font.BOLD, 18);

        String path = applicationProperties.getProperty("standardwriter.iconpath");
        // The file name is the icon path property, then the modality label, then "tiny.jpg",
        // joined by string concatenation.
        ImageIcon icon = new ImageIcon(path + modalityString + "tiny.jpg");

        modalityImage = icon.getImage();
        modalityImageObserver = icon.getImageObserver();
        modalityImageWidth = icon.getIconWidth();
        modalityImageHeight = icon.getIconHeight();

        // measure the title string
        FontMetrics fontMetrics = getFontMetrics(titleFont);

        titleStringWidth = fontMetrics.stringWidth(titleString);
        titleStringHeight = fontMetrics.getHeight();
        titleStringAscent = fontMetrics.getAscent();
        headerHeight = modalityImageHeight;
        // The height is the larger of the icon height and the font's line height, plus insets. For
        // example, icon 24 and text 22 give 24.
        headerHeight = ((headerHeight > titleStringHeight) ? headerHeight : titleStringHeight);
        headerHeight += (TOP_INSET + BOTTOM_INSET);
        // Example: width 500 and an icon 24 wide leave 452. This is computed once, so resetMargins
        // does not change it.
        titleStringSpace = headerWidth - (modalityImageWidth * 2);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * The margins shift the fill and the title, but not the icon, whose x comes only from
     * LEFT_ICON_INSET.
     */
    public void resetMargins(int leftMargin, int topMargin, int width) {
        leftHeaderMargin = leftMargin;
        topHeaderMargin = topMargin;
        headerWidth = width;
    }

    public void paint(Graphics g) {
        super.paint(g);
        paintHeader(g, 0, 0);
    }

    public int paintHeader(Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D) g;
        Color color = g.getColor();
        Font font = g.getFont();

        // move to the requested position
        g.translate(x, y);

        // paint the modality header
        g.setColor(modalityColor);
        g.fillRect(leftHeaderMargin, topHeaderMargin, headerWidth, headerHeight);

        // draw the modalityIcon
        int currentX = LEFT_ICON_INSET;
        // This centers the icon vertically. Example: (24 − 24) / 2 = 0, plus the top margin.
        int currentY = ((headerHeight - modalityImageHeight) / 2) + topHeaderMargin;
        g.drawImage(modalityImage, currentX, currentY, modalityImageObserver);

        // draw the titlestring centered inside the space allocated
        // for it via the titleStringSpace calculation in the constructor
        currentX = ((titleStringSpace - titleStringWidth) / 2) + leftHeaderMargin;
        // drawString takes a baseline y, so the ascent is added. Example: (24 − 22) / 2 = 1, plus
        // ascent 17, gives 18.
        currentY = ((headerHeight - titleStringHeight) / 2) + topHeaderMargin + titleStringAscent;
        g.setColor(Color.white);
        g.setFont(titleFont);
        g.drawString(titleString, currentX, currentY);

        // The translation, color and font are restored so the caller's Graphics is left as it was
        // passed in.
        g.translate(-x, -y);
        g.setColor(color);
        g.setFont(font);

        return headerHeight;
    }

    public Dimension getPreferredSize() {
        // The size always follows headerWidth and the height computed in the constructor, never
        // the text or container.
        return new Dimension(headerWidth, headerHeight);
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
