/*
 * Button showing a coloured icon, fixed at 22x22 pixels (16 plus a 3-pixel inset on each side) for
 * its preferred, minimum and maximum size.
 */
package zenrilor;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;

public class ColorButton extends JButton
{
    private int INSET = 3;
    private Dimension size;
    private ColorDripIcon icon = new ColorDripIcon(16, 16, Color.black);
    
    public ColorButton(Action action)
    {
	super(action);
	super.setIcon(icon);
	size = new Dimension(16 + INSET*2, 16 + INSET*2);
    }

    public void setColor(Color color)
    {
	if (color != null)
	    icon.setIconColor(color);
    }

    public void setEnabled(boolean enabled)
    {
        // icon can still be null here when the JButton constructor calls setEnabled, because field
        // initialisers run only after super(action) returns.
        if (icon != null)
            icon.setEnabled(enabled);

        super.setEnabled(enabled);
    }

    public Dimension getPreferredSize()
    {
	return size;
    }

    public Dimension getMinimumSize()
    {
	return size;
    }

    public Dimension getMaximumSize()
    {
	return size;
    }
}
