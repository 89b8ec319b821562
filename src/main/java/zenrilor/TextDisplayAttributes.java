package zenrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This class contains the font, font metrics, and styled text attributes used to
 * display a text object, or text string, on the screen.  It can be manipulated
 * programmatically as well as visually.
 */
public class TextDisplayAttributes {
    /** The styled text attributes. */
    SimpleAttributeSet attributes = null;

    /** The font. */
    Font font;

    /** The font metrics. */
    FontMetrics metrics;

    /** The component object are attached/drawn to. */
    Component source;

    /**
     * Creates a new, styled text attributes list.
     * @param font The font.
     * @param source The source component object the text exists within.
     */
    public TextDisplayAttributes(Font font, Component source) {
        this.font = font;
        this.source = source;
        attributes = new SimpleAttributeSet();

        StyleConstants.setFontFamily(attributes, font.getFamily());
        StyleConstants.setFontSize(attributes, font.getSize());
        StyleConstants.setBold(attributes, font.isBold());
        StyleConstants.setItalic(attributes, font.isItalic());

        // Metrics come from the source component, so source must not be null; every setter that
        // changes the font recomputes them here.
        metrics = source.getFontMetrics(font);
    }

    /**
     * Creates a new, styled text attributes list.
     * @param font The font.
     * @param attr The styled text attributes to use.
     * @param source The source component object the text exists within.
     */
    public TextDisplayAttributes(
        Font font,
        AttributeSet attr,
        Component source) {
        this.font = font;
        this.source = source;
        // The attribute set is copied, so later setters do not change the caller's set. The
        // family, size and style in attr are taken as given and are not matched against font,
        // which alone drives the metrics.
        attributes = new SimpleAttributeSet(attr);

        metrics = source.getFontMetrics(font);
    }

    /** @return The font. */
    public Font getFont() {
        return font;
    }

    /** @return The font metrics. */
    public FontMetrics getFontMetrics() {
        return metrics;
    }

    /** @return The number of styled text attributes. */
    public int getNumAttributes() {
        return attributes.getAttributeCount();
    }

    /** @return An enumeration for the styled text attributes. */
    public Enumeration getAttributeNames() {
        return attributes.getAttributeNames();
    }

    /**
     * @param name The name of the attribute.
     * @return The attribute.
     */
    public Object getAttribute(Object name) {
        return attributes.getAttribute(name);
    }

    /**
     * Update the font name.
     * @param name The desired font name.
     */
    public void setFont(String name) {
        StyleConstants.setFontFamily(attributes, name);
        // The new font keeps the current style and integer point size; only the family changes.
        font = new Font(name, font.getStyle(), font.getSize());
        metrics = source.getFontMetrics(font);
    }

    /**
     * Update the font size.
     * @param size The desired font size.
     */
    public void setFontSize(int size) {
        StyleConstants.setFontSize(attributes, size);
        // The cast matters: deriveFont(float) changes the size, while deriveFont(int) would set
        // the style instead.
        font = font.deriveFont((float) size);
        metrics = source.getFontMetrics(font);
    }

    /**
     * Update the font style.
     * @param style The desired font style.
     */
    public void setFontStyle(int style) {
        // Bold and italic are read back from the derived font, so the attributes follow the font.
        // For example, Font.BOLD | Font.ITALIC sets both.
        font = font.deriveFont(style);
        StyleConstants.setBold(attributes, font.isBold());
        StyleConstants.setItalic(attributes, font.isItalic());
        metrics = source.getFontMetrics(font);
    }

    /**
     * Update the font color.
     * @param color The desired font color.
     */
    public void setFontColor(Color color) {
        // Colour is kept only in the attributes; the font and metrics are unchanged.
        StyleConstants.setForeground(attributes, color);
    }
}
