/*
 * Modal yes/no dialog that lists rubric parts, and per-part attributes, that are not yet in the
 * bank, and copies them into the bank on Yes. The constructor builds text summaries from the two
 * vectors, lays out the panels, centres itself and then blocks in show() until a button disposes
 * it. On Yes, new parts go into the part table and the rubric manager, and attributes are added to
 * their matching bank parts. Both table models are then refreshed, and the parts are saved once at
 * the end.
 */
package zenrilor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AddToBankDialog extends JDialog implements ActionListener
{
    /**
     * Part objects to add; may be null or empty, in which case nothing is listed or added.
     */
    private Vector parts;
    /**
     * PartContainer objects, each pairing a rubric part and its bank part with the attributes to
     * copy across.
     */
    private Vector attributes;
    private RubricManager rubricManager;
    private PartTableModel partTableModel;
    private PartTableModel rubricTableModel;

    public AddToBankDialog(Vector parts, Vector attributes, RubricManager rubricManager,
			   PartTableModel partTableModel, PartTableModel rubricTableModel)
    {
	this.parts = parts;
	this.attributes = attributes;
	this.rubricManager = rubricManager;
	this.partTableModel = partTableModel;
	this.rubricTableModel = rubricTableModel;

	// Because the dialog is modal, the show() call below does not return until a button disposes
	// it, so the constructor itself waits for the answer.
	setModal(true);

	Container contentPane = getContentPane();
	contentPane.add(createMainPanel(), BorderLayout.CENTER);
	contentPane.add(createDialogButtonPanel(), BorderLayout.SOUTH);

	pack();
	
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// The height is cut by 28 before centring, so the dialog sits slightly above true centre; e.g.
	// a 1024x768 screen and a 400x300 dialog give x = 312, y = (740 - 300) / 2 = 220.
	screenSize.height -= 28;

	Dimension dialogSize = getPreferredSize();

	int x = (screenSize.width - dialogSize.width) / 2;
	int y = (screenSize.height - dialogSize.height) / 2;

	setLocation(x, y);
	show();
    }

    private String createPartString()
    {
	StringBuffer buffer = new StringBuffer("");

	if (parts == null)
	    return buffer.toString();
	
	int size = parts.size();

	if (size <= 0)
	    return buffer.toString();

	for (int i = 0; i < size; i++)
	{
	    Part part = (Part)parts.elementAt(i);
	    buffer.append(part.getName() + "\n");
	}

	return buffer.toString();
    }

    private String createAttributeString()
    {
	StringBuffer buffer = new StringBuffer("");

	if (attributes == null)
	    return buffer.toString();
	
	int size = attributes.size();

	if (size <= 0)
	    return buffer.toString();

	for (int i = 0; i < size; i++)
	{
	    PartContainer part = (PartContainer)attributes.elementAt(i);
	    
	    // Yields blocks like "Part: Essay", then one indented "Attribute: ..." line per attribute,
	    // then a blank line.
	    buffer.append("Part: " + part.rubricPart.getName() + "\n");

	    for (int j = 0; j < part.attributes.length; j++)
	    {
		Attribute attribute = (Attribute)part.attributes[j];
		buffer.append("   Attribute: " + attribute.getName() + "\n");
	    }
	    
	    buffer.append("\n");
	}
	
	return buffer.toString();
    }

    private JPanel createMainPanel()
    {
	JPanel panel = new JPanel(new BorderLayout());
	panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	String header = "This rubric contains the following parts and/or attributes that are not in the bank:";
	String footer = "Do you wish to add these parts and attributes to your bank?";
	panel.add(createLabelPanel(header), BorderLayout.NORTH);
	panel.add(createListPanels(), BorderLayout.CENTER);
	panel.add(createLabelPanel(footer), BorderLayout.SOUTH);
	return panel;
    }

    private JPanel createLabelPanel(String text)
    {
	JLabel label = new JLabel(text);
	FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
	layout.setHgap(0);
	JPanel panel = new JPanel(layout);
	panel.add(label);
	return panel;
    }

    private JPanel createListPanels()
    {
	JPanel panel = new JPanel(new GridLayout(2, 1));

	String partString = createPartString();
	String attributeString = createAttributeString();

	panel.add(createTextPanel("Parts:", partString));
	panel.add(createTextPanel("Attributes:", attributeString));

	return panel;
    }
    
    private JPanel createTextPanel(String header, String text)
    {
	JPanel panel = new JPanel(new BorderLayout());
	JLabel headerLabel = new JLabel(header);
	panel.add(headerLabel, BorderLayout.NORTH);

	// Five visible rows and zero columns, so width follows the longest line; the scroll pane
	// handles longer lists.
	JTextArea textArea = new JTextArea(text, 5, 0);
	textArea.setEditable(false);
	JScrollPane scrollpane = new JScrollPane(textArea);
	
	panel.add(scrollpane, BorderLayout.CENTER);

	return panel;
    }

    private JPanel createDialogButtonPanel()
    {
	JPanel gridPanel = new JPanel(new GridLayout(1, 2));
	gridPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
	
	JButton yes = new JButton("Yes");
	// Both buttons share this listener; actionPerformed tells them apart by their action command,
	// which defaults to the button text.
	yes.addActionListener(this);
	gridPanel.add(yes);

	JButton no = new JButton("No");
	no.addActionListener(this);
	gridPanel.add(no);

	return gridPanel;
    }

    private void addPartsAndAttributes()
    {
	addParts();
	addAttributes();
	// Saving runs once, after both parts and attributes have been added.
	rubricManager.saveParts();
    }

    private void addParts()
    {
	if (parts == null)
	    return;

	int size = parts.size();
	
	if (size <= 0)
	    return;
	
	for (int i = 0; i < size; i++)
	{
	    Part part = (Part)parts.elementAt(i);
	    // Each part goes both into the visible bank table, at its sorted position, and into the
	    // rubric manager.
	    partTableModel.addPartSorted(part);
	    rubricManager.addPart(part);
	}
    }

    private void addAttributes()
    {
	if (attributes == null)
	    return;
	
	int size = attributes.size();

	if (size <= 0)
	    return;

	for (int i = 0; i < size; i++)
	{
	    PartContainer part = (PartContainer)attributes.elementAt(i);
	    
	    for (int j = 0; j < part.attributes.length; j++)
	    {
		Attribute attribute = (Attribute)part.attributes[j];
		// Attributes are attached to the bank's copy of the part, not the rubric's.
		part.bankPart.addAttribute(attribute);
	    }
	    
	    // The bank part's row is repainted to show its new attributes, and the rubric table swaps
	    // in its rubric part.
	    int index = partTableModel.indexOf(part.bankPart);
	    partTableModel.fireTableRowsUpdated(index, index);
	    rubricTableModel.replacePart(part.rubricPart);
	}
    }

    /**
     * Button event processing.
     *
     * @param event The action event.
     */
    public void actionPerformed(ActionEvent event)
    {
	String command = event.getActionCommand();

	// Only the exact command "Yes" adds anything; "No" or any other command just closes the
	// dialog.
	if (command.equals("Yes"))
	{
	    addPartsAndAttributes();
	    dispose();
	}
	else
	    dispose();
    }
}
