/*
 * A non-modal dialog that hides instead of disposing when closed and holds one labelled combo box
 * with three choices, laid out by a ComponentGroupLayout. The constructor records the rubric
 * screens component from the writer. show() uses it to place the dialog's right edge on that
 * component's right edge, at its top, before showing.
 */
package zenrilor.layout;

import com.calvetor.ui.ComponentGroupLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import zenrilor.StandardWriter;

public class LayoutAttributePalette extends JDialog {
    private JComboBox componentList;
    private JComboBox fontList;
    private JComboBox fontSize;
    private JComboBox fontStyle;
    private JButton fontColor;
    private Component parent;
    private Point location;

    public LayoutAttributePalette(StandardWriter writer)
    {
        this.setModal(false);
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
        this.getContentPane().add(createMainPanel(), BorderLayout.CENTER);
        location = new Point();
        parent = writer.getRubricScreens();
        // pack() gives the dialog its real size, which show() reads to compute the x position.
        pack();
    }

    public void show() {
        Dimension size = this.getSize();
        Rectangle bounds = parent.getBounds();

        // align the palette with the right edge of the rubric screens
        location.x = (bounds.width) - (size.width);
        location.y = bounds.y;
        // The point is converted from the parent's coordinate space to screen coordinates, because
        // setLocation on a top-level dialog takes screen coordinates.
        SwingUtilities.convertPointToScreen(location, parent);
        this.setLocation(location);

        super.show();
    }

    private JPanel createMainPanel()
    {
        JPanel aMainPanel = new JPanel();

        ComponentGroupLayout aGroupLayout = new ComponentGroupLayout(aMainPanel);
        String items[] = {"Rubric", "Parts", "Attributes"};
        componentList = new JComboBox(items);
        aGroupLayout.add("Component", componentList, false);

        return aMainPanel;
    }
}
