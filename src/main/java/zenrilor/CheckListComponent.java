/*
 * One row of a CheckList: a check box bound to a CheckBoxObject, followed by a label showing the
 * object's text. Selecting a row highlights it and registers it with the owning CheckList, which
 * deselects the previous row. Editing swaps the label for a text field. Pressing Enter, or calling
 * setEditing(false), validates the text and swaps a new label back in.
 */
package zenrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

class CheckListComponent extends JPanel
{
    /**
     * Row highlight state, separate from whether the check box is ticked.
     */
    private boolean selected = false;
    private boolean editing = false;
    
    private CheckList checkList;
    private Border selectedBorder;
    private Border unSelectedBorder;
    
    private CheckBoxObject checkBoxObject;
    private CheckBoxComponent checkbox;
    private JLabel label;
    private JTextField editField;

    private Color selectedBackground;
    private Color selectedForeground;
    private Color background;
    private Color foreground;
    
    public CheckListComponent(CheckBoxObject checkBoxObject, CheckList checkList,
			      MouseAdapter selectionListener, ActionListener checkListener)
    {
	this.checkBoxObject = checkBoxObject;
	this.checkList = checkList;
	background = Color.white;
	// Remembered so the unselected colours can be restored later.
	foreground = getForeground();
	selectedBackground = new Color(49, 106, 197);
	selectedForeground = Color.white;
	
	BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
	setLayout(layout);
	setBackground(background);
	setOpaque(true);
	setAlignmentX(Component.LEFT_ALIGNMENT);

	selectedBorder = BorderFactory.createLineBorder(Color.gray, 1);
	unSelectedBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	setBorder(unSelectedBorder);
        initComponents(checkListener);
	addMouseListener(selectionListener);
    }

    private void initComponents(ActionListener checkListener)
    {
	checkbox = new CheckBoxComponent(this, checkBoxObject);
	// Lets the shared check listener recognise these events by their command.
	checkbox.setActionCommand("Set Attribute");
	checkbox.addActionListener(checkListener);
	checkbox.setOpaque(false);
	checkbox.setAlignmentX(Component.LEFT_ALIGNMENT);
	add(checkbox);

	label = new JLabel(checkBoxObject.getText());
	Dimension maxSize = label.getMaximumSize();
	// Unbounded width lets BoxLayout give the label all spare row space.
	maxSize.width = Integer.MAX_VALUE;
	label.setMaximumSize(maxSize);
	label.setAlignmentX(Component.LEFT_ALIGNMENT);
	add(label);

        // Built now, but only added to the row while editing.
        editField = new JTextField(checkBoxObject.getText());
	editField.addKeyListener(new KeyAdapter()
                                 {
				     public void keyReleased(KeyEvent event)
				     {
					 if (event.getKeyCode() == KeyEvent.VK_ENTER)
					 {
					     // Enter ends editing and clears the highlight; if the text is rejected,
					     // the row stays in edit mode.
					     CheckListComponent.this.setEditing(false);
					     CheckListComponent.this.setSelected(false);
					 }
				     }
				 });
    }

    /**
     *
     * @return false if the entered name is not valid.
     */
    public boolean setEditing(boolean editing)
    {
	this.editing = editing;

	if (editing)
	{
	    remove(label);
	    add(editField);
	    // The field is shown on the plain background, not the highlight colour.
	    setBackground(background);
	    setForeground(foreground);
	    editField.setCaretPosition(editField.getText().length());
	    editField.requestFocus();
	}
	else
	{
	    String text = editField.getText();

	    if (!verifyInput(text))
            {
		// Rejected text keeps the field in place and the flag true, and the caller gets false.
		this.editing = true;
		return false;
	    }
	    
	    label = new JLabel(text);
	    remove(editField);
	    add(label);
	    repaint();
	}

	// Re-lays out the row after its children were swapped.
	validate();
  	
	return true;
    }
    	
    private boolean verifyInput(String text)
    {
	if (text == null)
	    return false;

	// Only empty text is refused with a message; a single space, length 1, passes. Null is refused
	// silently.
	if (text.length() < 1)
	{
	    JOptionPane.showMessageDialog(this, "You must enter a valid attribute name.");
	    return false;
	}
	else
	    return true;
    }
    
    public boolean isSelected()
    {
	return selected;
    }

    public boolean isEditing()
    {
	return editing;
    }

    
    public void setSelected(boolean selected)
    {
	this.selected = selected;

	if (selected)
	{
	    // CheckList deselects the previously selected row before recording this one.
	    checkList.setSelectedComponent(this);
	    setBackground(selectedBackground);
	    setForeground(selectedForeground);
	}
	else
	{
	    setBackground(background);
	    setForeground(foreground);
	}
    }

    /**
     * Special check box component class for Attributes. This class exists
     * to allow the CheckBox to record Attribute information for processing
     * in action event methods while still allowing the selection of text
     * in the adjacent JLabel to be painted in a different color than the
     * check box.
     */
    static class CheckBoxComponent extends JCheckBox
    {
	private CheckBoxObject object;
        final CheckListComponent checkListComponent;
	
	public CheckBoxComponent(CheckListComponent component, CheckBoxObject object)
	{
            checkListComponent = component;
    
	    this.object = object;
	    // Calls JCheckBox's own setSelected to tick the box from the object's state.
	    super.setSelected(object.selected());
	}

	public Object getObject()
	{
	    // Lets a listener reach the bound object from the event's source check box.
	    return object;
	}
    }
}
