package zenrilor;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CheckList extends JPanel
{
    private CheckListComponent selectedComponent = null;
    private int minimumHeight;
    private int scrollIncrement;
    
    public CheckList()
    {
	getPreferredSize();

	
	// This row uses an empty-text object only to measure one row's height. It is never added to
	// the panel.
	DefaultCheckBoxObject tempObject = new DefaultCheckBoxObject();
	CheckListComponent temp = new CheckListComponent(tempObject, this, null, null);
	Dimension compSize = temp.getPreferredSize();

	scrollIncrement = compSize.height;
	// The scroll step is one row, and an empty list asks for five rows. For example, 20-pixel rows
	// give 100 pixels.
	minimumHeight = scrollIncrement * 5;
	
	BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
	setLayout(layout);
	setBackground(Color.white);
	setOpaque(true);
    }
    
    public Dimension getPreferredSize()
    {
	Dimension size = super.getPreferredSize();

	// An empty panel reports no height, so it falls back to five rows.
	if (size.height < 1)
	    size.height = minimumHeight;

	return size;
    }

    /**
     * Returns the selected component in the list.
     * @return The selected component in the list.
     */
    public CheckListComponent selectedComponent()
    {
	return selectedComponent;
    }

    /**
     * Set the selected Component. There is only one selected component
     * at a given time. Previously selected components are deselected
     * when a new component is selected.
     * @param selectedComponent The newly selected component.
     */
    public void setSelectedComponent(CheckListComponent selectedComponent)
    {
	// Only one row stays selected, so the previous row is cleared before the new one is stored.
	// Passing null clears the selection.
	if (this.selectedComponent != null)
	    this.selectedComponent.setSelected(false);

	this.selectedComponent = selectedComponent;
    }

    public void selectAll()
    {
    }

    public void deselectAll()
    {
    }

    class DefaultCheckBoxObject implements CheckBoxObject
    {
	public String getText()
	{
	    return "";
	}

	public void setSelected(boolean selected)
	{
	}

	public boolean selected()
	{
	    return false;
	}
    }
}
