package zenrilor.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/** Fixed-size text pane used as a column in RubricLayout objects, so that
 *  its contents can be printed to match the screen presentation.
 */

public class RubricLayoutTextPane extends JTextPane {

    /** fixed size of the component */
    private Dimension size;

    /** in the constructor we need to set many of the text/display/graphics
     *  parameters needed for a RubricLayoutTextPane.
     */
    public RubricLayoutTextPane(String text, AttributeSet attributeSet, int width,
                                int height) {
        DefaultStyledDocument doc = new DefaultStyledDocument();

        setDocument(doc);
        // Zero margins let the text fill the whole fixed width and height.
        setMargin(new Insets(0,0,0,0));
        setAlignmentY(Component.TOP_ALIGNMENT);
        try {
            // Offset 0 is always a valid position in the new empty document, so this insert is not
            // expected to throw.
            doc.insertString(0, text, attributeSet);
        } catch (BadLocationException e) {
        }
        size = new Dimension(width, height);
    } // RubricLayoutTextPane

    /** fix (maximum, minimum, preferred) sizes of this component */
    public Dimension getMinimumSize() {
        // All three getters return this same Dimension object, so a caller that modifies it
        // changes the fixed size everywhere.
        return size;
    }
    public Dimension getPreferredSize() {
        return size;
    }
    public Dimension getMaximumSize() {
        return size;
    }
} // RubricLayoutTextPane
