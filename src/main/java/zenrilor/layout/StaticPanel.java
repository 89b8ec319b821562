package zenrilor.layout;

import java.awt.Dimension;

import javax.swing.JPanel;

/** Panel that keeps the size given to it with setSize as its preferred,
 *  minimum and maximum size, so that a BoxLayout does not stretch or
 *  shrink it.
 */

public class StaticPanel extends JPanel {

    /** fixed size of the component */
    private Dimension size = new Dimension(0, 0);

    /** remember the size as the fixed size of this component */
    public void setSize(int width, int height) {
        // The size is stored before super.setSize, so the size getters report it from then on.
        size = new Dimension(width, height);
        super.setSize(width, height);
    }

    /** fix (maximum, minimum, preferred) sizes of this component */
    public Dimension getMinimumSize() {
        // A copy is returned, so callers can't change the stored size.
        return new Dimension(size);
    }
    public Dimension getPreferredSize() {
        return new Dimension(size);
    }
    public Dimension getMaximumSize() {
        return new Dimension(size);
    }
} // StaticPanel
