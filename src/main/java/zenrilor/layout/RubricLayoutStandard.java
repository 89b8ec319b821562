package zenrilor.layout;

import com.calvetor.applicationutilities.AppUtilities;
import com.calvetor.ui.WrappedString;

import extensions.standards.StandardsModule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.Utilities;

/** Aggregate component for one (selected) standard. Consists of a horizontal
 *  box layout where standard code and description are each displayed as a
 *  JTextPane.
 */

public class RubricLayoutStandard extends JPanel {

    /** style for text display */
    private Style standardsStyle;

    /** font derived from standardsStyle */
    private Font font;

    /** FontMetrics for font derived from standardsStyle */
    private FontMetrics metrics;

    /** layout specification for rubric */
    private RubricLayoutSpecification layoutSpec;

    /** height of a layout component, measured in points */
    private int componentHeight;

    /** width of the string representing the standard code */
    private int codeWidth;

    /** width available for display */
    private int availableSpace;

    /** the style context associated with this object*/
    private StyleContext context;

    /** component's size -- fixed constant */
    private Dimension size;

    /** Creates a new instance of RubricLayoutStandard */
    public RubricLayoutStandard(String standard, RubricLayoutSpecification rubricLayoutSpec,
                                Style layoutStyle, int ava, int codeW) {

        layoutSpec = rubricLayoutSpec;
        standardsStyle = layoutStyle;
        availableSpace = ava;
        codeWidth = codeW;

        // Two pixels narrower than the imageable width. The code column takes codeWidth, and the
        // description gets the rest.
        int textW = (int) layoutSpec.getImageableWidth() - 2;

        context = StyleContext.getDefaultStyleContext();
        font = context.getFont(standardsStyle);
        metrics = context.getFontMetrics(font);
        setBackground(Color.white);
        setOpaque(true);

        BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
        setLayout(layout);

        // Starts at one line high and grows to the wrapped description height if that is taller.
        componentHeight = metrics.getHeight();

        String code = StandardsModule.getCode(standard);
        String description = StandardsModule.getDescription(standard);
        createStandardColumn(code, codeWidth);
        int height = createDescriptionColumn(description, textW - codeWidth);
        componentHeight = (height > componentHeight) ? height :
            componentHeight;

        // Create fixed constant size
        size = new Dimension (textW, componentHeight);

    } // RubricLayoutStandard constructor

    /** Component is constant sized, so maximum, minimum and preferred
     *  sizes all return the same fixed constant.
     */
    public Dimension getMaximumSize() {
        return size;
    }

    public Dimension getMinimumSize() {
        return size;
    }

    public Dimension getPreferredSize() {
        return size;
    }

    public int getComponentHeight() {
        return componentHeight;
    }

    /** Build a JTextPane for standard code, with shared style */
    private void createStandardColumn(String code, int codeWidth) {
        // create a JTextPane for standard code
        RubricLayoutTextPane textPane =
            new RubricLayoutTextPane(code, standardsStyle, codeWidth,
                     componentHeight);

        // set textPane border
        textPane.setBorder(BorderFactory.createEmptyBorder(0, 2,0,0));
        // Must be added first, because print reads component 0 as the code and component 1 as the
        // description.
        add(textPane);
    } // createStandardColumn

    /** Build a JTextPane for standard description, with shared style */
    private int createDescriptionColumn(String description, int width) {
        int height;
        {
            WrappedString wrap = new WrappedString();
            // Wraps two pixels narrower than the column, leaving room for the 2-pixel left border.
            wrap.setString(description, 0, width-2, metrics);
            int lines = wrap.getNumLines();
            // Each line gets font height plus 1. With a height of 14 and 3 lines, that is 45.
            height = (metrics.getHeight()+1) * lines;
        }

        // create a JTextPane for description
        RubricLayoutTextPane textPane =
            new RubricLayoutTextPane(description, standardsStyle,
                                     width, height);

        // set textPane border
        textPane.setBorder(BorderFactory.createEmptyBorder(0, 2,0,0));
        add(textPane);
        return height;
    } // createDescriptionColumn

    /** Print method. Uses the FontMetrics for the graphics context to draw
     *  each row of the two text panes separately.
     */
    public void print(final Graphics g, int x, int y) {
        // Drawing is relative to (x, y); the matching translate at the end restores the caller's
        // origin.
        g.translate(x, y);
        {                               // print parts
            // 2 matches the left border given to each text pane.
            int px = 2;
            int py = 0;
            g.setColor(context.getForeground(standardsStyle));
            g.setFont(font);
            RubricLayoutTextPane etp =
                (RubricLayoutTextPane) getComponent(0);
                printPart(g, etp, px, py, metrics);
            // The description starts where the code column ends.
            px = codeWidth;
            etp = (RubricLayoutTextPane) getComponent(1);
            printPart(g, etp, px, py, metrics);
        }                               // done print parts
        g.translate(-x, -y);
    }

    /** Called to print a single JTextPane */
    public void printPart(Graphics g, RubricLayoutTextPane textPane,
                          int x0, int y0, FontMetrics fm) {
        Document doc = textPane.getDocument();
        int start = 0;
        int length = doc.getLength();
        int ascent = fm.getAscent();
        int lineHeight = fm.getHeight();
        try {
            while (start < length) {
                // getRowEnd follows the pane's own wrapping, so printed rows match the rows shown
                // on screen.
                int end = Utilities.getRowEnd(textPane, start);
                String line = doc.getText(start, Math.min(end+1, length)-start).replaceAll("\\s+$", ""); // end is the row's last offset
                // y0 is the row's top, and adding ascent gives the baseline.
                AppUtilities.drawString(line, x0, y0 + ascent, g, fm);
                start = end+1;          // skip over newline char
                y0 += lineHeight;
            }
        } catch (BadLocationException e) {
            // On a bad offset, the rows not yet printed are skipped.
            System.out.println("Bad Location:" + e);
        }
    } // printPart

} // RubricLayoutStandard
