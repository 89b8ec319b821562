/*
 * Builds a modal Swing dialog for editing one rubric part: its attribute list (display flags,
 * names, order, adding and deleting) and, in a collapsible lower panel, its name and modality.
 * Each change is written to the rubric part and, when a bank part is paired with it, to that bank
 * part at the same attribute index. Afterwards registered part-bank listeners are notified, and
 * where it applies the part's row in the part table is refreshed. The nested classes share the
 * dialog's fields through their owner reference. All button, checkbox and combo events arrive in
 * actionPerformed, which dispatches on the action command string.
 */
package zenrilor;

import com.calvetor.spellchecker.SpellChecker;
import com.calvetor.ui.ComponentGroupLayout;
import com.calvetor.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PartEditDialog extends JDialog implements ActionListener
{
	/**
	 * Model of the part table; only touched when partTableIndex is not -1.
	 */
	private PartTableModel    partTableModel;
	/**
	 * The part being edited; its attribute order must always match the order of panels in
	 * attributeList.
	 */
	private Part              rubricPart;
	/**
	 * Optional counterpart in the bank; may be null, and when present its attributes are kept
	 * parallel to the rubric part's by index.
	 */
	private Part			  bankPart;
	private AttributeList	  attributeList;
	private JTextField		  addAttributeField;
	private JScrollPane		  attScrollPane;
	/**
	 * Row of this part in partTableModel, or -1 when the part has no row to refresh; column 1 of
	 * that row is refreshed after attribute changes.
	 */
	private int               partTableIndex;
	private Rubric 			  rubric;
	private JTextField		  partName;
	private JComboBox		  modalityMenu;
	private JPanel			  mainPanel;
	private JPanel			  partPanel;
	private JLabel			  expandLabel;
	private ImageIcon		  expandIcon;
	private ImageIcon		  contractIcon;
	/**
	 * Whether the Edit Part panel is currently attached to mainPanel; toggled by
	 * ExpandMouseAdapter.
	 */
	private boolean			  expanded;
	private StandardWriter	  standardwriter;
	private SpellChecker      spellChecker;
	private AttributeMouseAdapter attributeMouseAdapter;
	/**
	 * Listeners notified by firePartBankOperationPerformed, in the order they were added.
	 */
	private Vector			  partBankListeners;

	public PartEditDialog( JFrame parent, PartTableModel partTableModel, int partTableIndex, Rubric rubric, Part rubricPart, Part bankPart, boolean expanded )
	{
		super(parent, "Edit " + rubricPart.getName(), true );
		// The parent frame must be a StandardWriter; any other frame makes these casts throw
		// ClassCastException.
		StandardWriter standardWriter = (StandardWriter)parent;

		this.partTableIndex = partTableIndex;
		this.partTableModel = partTableModel;
		this.rubric 		= rubric;
		this.rubricPart 	= rubricPart;
		this.bankPart		= bankPart;
		this.standardwriter = (StandardWriter)parent;
		this.spellChecker   = standardwriter.getSpellChecker();

		//---------------------------------------------------
		// Icons for expanding/contracting part attributes
		//---------------------------------------------------
		expandIcon = new ImageIcon( standardWriter.getIconPath() + "DownArrow.gif");
		contractIcon = new ImageIcon( standardWriter.getIconPath() + "UpArrow.gif");
		// The icons and the expanded flag must be set before the panels are built, because
		// createAttributePanel picks its icon from them.
		this.expanded = expanded;
		partBankListeners = new Vector(); 

		Container contentPane = this.getContentPane();

		// partPanel is built first so createMainPanel can attach it when the dialog opens
		// expanded.
		partPanel = createPartPanel();

		mainPanel = createMainPanel();

		contentPane.add(mainPanel, BorderLayout.CENTER);

		contentPane.add(createDialogButtonPanel(), BorderLayout.SOUTH);
		
		// pack must run before the size is read, so the centering below uses the laid-out size.
		pack();

		/*------------------------------------
		// Center the Dialog on the Window
		------------------------------------*/
		Rectangle parentBounds = parent.getBounds();
		Dimension dialogSize = getPreferredSize();
		int x = parentBounds.x; 
		int y = parentBounds.y; 

		// Centers on the parent: a parent at x=100 that is 800 wide with a 400-wide dialog gives x
		// = 100 + (800-400)/2 = 300; a dialog larger than its parent gets a position left of or
		// above the parent.
		x += (parentBounds.width - dialogSize.width)/2;
		y += (parentBounds.height - dialogSize.height)/2;

		setLocation(x,y);
		
		// addAttributeField exists only after createAttributeButtonPanel has run inside
		// createMainPanel.
		addAttributeField.requestFocus();
	}

	public void addPartBankListener( PartBankListener listener )
	{
		partBankListeners.add( listener ); 
	}

	public void removePartBankListener( PartBankListener listener )
	{
		partBankListeners.remove( listener ); 
	}

	/**
	 * Builds a single event and hands that same instance to every listener; with no listeners it
	 * returns before creating one.
	 */
	public void firePartBankOperationPerformed( int eventType, Part part )
	{
		int size = partBankListeners.size();	
		
		if (size < 1)
			return;

		PartBankEvent event = new PartBankEvent( eventType, part );
		for (int i=0; i < size; i++)
		{
			PartBankListener listener = (PartBankListener) partBankListeners.elementAt(i);
			listener.bankOperationPerformed( event );
		}
	}

	/**
	 * Reacts to a display checkbox toggle by copying its state to the rubric attribute and, if
	 * present, the bank attribute; it also marks the rubric edited and selects the checkbox's row.
	 */
	public void setAttribute( AttributeCheckBox checkbox )
	{
		Attribute rubricAttribute = checkbox.getRubricAttribute();
		Attribute bankAttribute = checkbox.getBankAttribute();

		rubric.setEdited();
		rubricAttribute.setDisplay( checkbox.isSelected() );
		if ( bankAttribute != null )
			bankAttribute.setDisplay( checkbox.isSelected() );

		AttributePanel panel = checkbox.getParentPanel();
		// Selecting the row also deselects any previously selected row through
		// AttributeList.setSelectedPanel.
		panel.setSelected( true );

		firePartBankOperationPerformed( PartBankEvent.PART_ATTRIBUTES_UPDATED, rubricPart );
	}

	private JPanel createMainPanel()
	{
		BorderLayout layout = new BorderLayout();
		layout.setVgap(5);

		// This panel is used to provide a border for the edit attribute panel
		JPanel panel = new JPanel( layout );

		Border emptyBorder = BorderFactory.createEmptyBorder(5,5,2,5);
		panel.setBorder(emptyBorder);

		panel.add(createAttributePanel(), BorderLayout.CENTER);

		// The part panel is attached only when expanded; ExpandMouseAdapter adds or removes it
		// later.
		if (expanded == true)
			panel.add(partPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Wraps the attribute list, the attribute buttons and the expand arrow in one panel; it
	 * creates attributeList and attributeMouseAdapter, which later methods rely on.
	 */
	private JPanel createAttributePanel()
	{
		BorderLayout layout = new BorderLayout();
		JPanel panel = new JPanel(layout);

		Border empty  = BorderFactory.createEmptyBorder(0,5,0,5);
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border compound = BorderFactory.createCompoundBorder(etched, empty);
		Border titled = BorderFactory.createTitledBorder(compound, " Edit Attributes ", TitledBorder.CENTER, TitledBorder.TOP);
		panel.setBorder(titled);

		attributeList = new AttributeList(this);
		attributeMouseAdapter = new AttributeMouseAdapter(this);

		// Rubric and bank attributes are paired by position, so the bank part must have at least
		// as many attributes as the rubric part or the cast loop fails with an index error.
		Object[] rubricAttributes = rubricPart.getAttributes();
		Object[] bankAttributes = null; 

		if (bankPart != null)
			bankAttributes = bankPart.getAttributes();

		// Add the attributes to the attribute list
		for (int i=0; i < rubricAttributes.length; ++i)
		{
			Attribute rubricAttribute = (Attribute)rubricAttributes[i];
			Attribute bankAttribute = null;

			if ( bankAttributes != null )
				bankAttribute = (Attribute)bankAttributes[i];

			attributeList.add(
				new AttributePanel(this, rubricAttribute, bankAttribute,
								   attributeList, attributeMouseAdapter));
		}

		// Add attributes list panel to scroll pane
		attScrollPane= new JScrollPane(attributeList);
		// The viewport is painted white so space below the last row matches the white list.
		attScrollPane.getViewport().setBackground(Color.white);

		panel.add(attScrollPane, BorderLayout.CENTER);

		// Create Panel containing the attribute buttons and the add field
		panel.add(createAttributeButtonPanel(), BorderLayout.SOUTH);

		// The up arrow is shown while the part panel is visible and the down arrow while it is
		// hidden.
		if (expanded == true)
			expandLabel = new JLabel(contractIcon);
		else
			expandLabel = new JLabel(expandIcon);
		expandLabel.addMouseListener( new ExpandMouseAdapter(this) );
		FlowLayout expandLayout = new FlowLayout(FlowLayout.RIGHT);
		expandLayout.setVgap(0);
		JPanel alignPanel = new JPanel( expandLayout );
		alignPanel.add( expandLabel );

		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setVgap(0);
		JPanel attributePanel = new JPanel( borderLayout );
		attributePanel.add( panel, BorderLayout.CENTER );
		attributePanel.add( alignPanel, BorderLayout.SOUTH );

		return attributePanel;
	}

	/**
	 * Builds the Edit Part panel with the name field and its Change Name button, plus the modality
	 * combo box.
	 */
	private JPanel createPartPanel()
	{
		JPanel panel = new JPanel();

		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border titled = BorderFactory.createTitledBorder(etched, " Edit Part ", TitledBorder.CENTER, TitledBorder.TOP);
		panel.setBorder(titled);

		ComponentGroupLayout layout = new ComponentGroupLayout(panel);
		layout.setInsets(new Insets(2,5,2,0));
		panel.setLayout(layout);

		partName = new JTextField( rubricPart.getName(), 25 );

		FlowLayout partNameLayout = new FlowLayout(FlowLayout.LEFT);
		partNameLayout.setVgap(0);
		JPanel partNamePanel = new JPanel( partNameLayout );

		partNamePanel.add( partName );

		JButton setPart = new JButton("Change Name");
		setPart.addActionListener(this);
		partNamePanel.add( setPart );

		layout.add("Part Name:", partNamePanel, true);

		// The part's modality value is used directly as an index into PART_MODALITY_STRINGS, so
		// the two must line up.
		modalityMenu = new JComboBox( RubricManager.PART_MODALITY_STRINGS );
		int modality = rubricPart.getModality();

		modalityMenu.setSelectedIndex(modality);
		// A combo box's default action command differs from this one, so it is set explicitly for
		// actionPerformed to recognize; the listener is added after setSelectedIndex so the
		// initial selection does not trigger setModality.
		modalityMenu.setActionCommand("Set Modality");
		modalityMenu.addActionListener(this);

		FlowLayout partAttributeLayout = new FlowLayout(FlowLayout.LEFT);
		partAttributeLayout.setVgap(0);
		JPanel partAttributePanel = new JPanel( partAttributeLayout );

		partAttributePanel.add( modalityMenu );

		layout.add("Modality:", partAttributePanel, false);

		return panel;
	}

	/**
	 * Button labels double as action commands, because a JButton's action command defaults to its
	 * text; renaming a button without updating actionPerformed silently disables it.
	 */
	private JPanel createAttributeButtonPanel()
  	{
		JPanel gridPanel = new JPanel(new GridLayout(1,5));
		gridPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));

		JButton up = new JButton("Move Up");
		up.addActionListener( this );
		gridPanel.add(up);

		JButton down = new JButton("Move Down");
		down.addActionListener( this );
		gridPanel.add(down);

		JButton selectAll = new JButton("Select All");
		selectAll.addActionListener( this );
		gridPanel.add(selectAll);

		JButton deselectAll = new JButton("Deselect All");
		deselectAll.addActionListener( this );
		gridPanel.add(deselectAll);

		JButton delete = new JButton("Delete");
		delete.addActionListener( this );
		gridPanel.add(delete);

		JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

  		JLabel attLabel = new JLabel("Add Attribute:");
		addPanel.add( attLabel );
		
  		addAttributeField = new JTextField( 25 );
		addPanel.add( addAttributeField ); 

		JButton addAttributeButton = new JButton("Add");
		addAttributeButton.addActionListener( this ); 
		addPanel.add( addAttributeButton ); 

		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS );
		panel.setLayout( layout );
		panel.add(gridPanel);
		panel.add(addPanel); 

		return panel;
  	}

	private JPanel createDialogButtonPanel()
	{
		JPanel gridPanel = new JPanel(new GridLayout(1,2));

		JButton done = new JButton("Done");
		done.addActionListener( this );
		gridPanel.add(done);

		JPanel buttonpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		Border empty  = BorderFactory.createEmptyBorder(0,5,5,5);
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		buttonpanel.setBorder(BorderFactory.createCompoundBorder(empty,etched));

		buttonpanel.add(gridPanel);

		return buttonpanel;
	}

	/**
	 * Adds the typed text as a new displayed attribute at the end of the list, keeping the rubric
	 * part, the bank part and the panel list parallel.
	 */
	private void addAttribute()
	{
		// The spell check runs before the empty check, so a correction that comes back null or
		// empty also cancels the add.
		String text = addAttributeField.getText();

		// Spellcheck
		if (spellChecker.misspelled(text))
			text = spellChecker.getCorrection();

			
		// Clear the Add Attribute Field
		addAttributeField.setText("");

		// Only create an attribute if it contains some text
		if ( text == null || text.length() < 1 )
			return;

		// Create a new attribute
		Attribute rubricAttribute = new Attribute( text );
		rubricAttribute.setDisplay(true);

		Attribute bankAttribute = null;

		// If a bank part exists add a bank attribute
		if (bankPart != null)
			bankAttribute = new Attribute( rubricAttribute );
		
		// Create a new attribute panel
		AttributePanel tempPanel = new AttributePanel(this, rubricAttribute, bankAttribute, attributeList, attributeMouseAdapter);

		// Add the attribute panel
		attributeList.addAttribute( tempPanel );
	
		// Add the attribute to the Rubric Part
		rubricPart.addAttribute(rubricAttribute);	

		// If a bank part exists add the bank attribute
		if (bankPart != null)
			bankPart.addAttribute( bankAttribute );
		
		// Revalidate (calls layout)
		attributeList.getParent().validate();

		// Adjust the vertical scroll bar to bring the added
		// attribute panel into the viewport
		UIUtilities.setVerticalScrollBar( attScrollPane, tempPanel.getY(), tempPanel.getHeight() );

		// Select the panel
		tempPanel.setSelected( true );
	
		// The listener notification runs on every add, while the table cell is refreshed only when
		// the part has a row.
		firePartBankOperationPerformed( PartBankEvent.PART_ATTRIBUTES_UPDATED, rubricPart );
		if (partTableIndex > -1)
			partTableModel.fireTableCellUpdated( partTableIndex, 1 );

		// Give focus back to the add attribute field 
		addAttributeField.requestFocus();
	}

	/**
	 * Removes the selected row and the attribute at the same index from both parts; with no
	 * selection it does nothing.
	 */
	private void deleteAttribute()
	{
		// Get the selected attribute panel
		AttributePanel panel = attributeList.selectedPanel();
		// The row's position among the list's children is used as the attribute index, which
		// relies on list order matching part order.
		int index = (panel == null) ? -1 : SwingUtilities.getAccessibleIndexInParent(panel);
		
		if (index < 0)
			return;

		// Remove the panel from the attribute list
		attributeList.remove( index );

		// Remove the attribute from the rubric part
		rubricPart.removeAttribute( index );
		
		// If a bank part exists remove the bank attribute
		if (bankPart != null)
			bankPart.removeAttribute( index );
		
		// Revalidate (calls layout)
		attributeList.getParent().validate();

		firePartBankOperationPerformed( PartBankEvent.PART_ATTRIBUTES_UPDATED, rubricPart );
		if (partTableIndex > -1)
			partTableModel.fireTableCellUpdated( partTableIndex, 1 );
	}

	/**
	 * Swaps the selected attribute with the one above it in the list and in both parts; row 0 or
	 * no selection leaves everything unchanged.
	 */
	private void moveAttributeUp()
	{
		AttributePanel panel = attributeList.selectedPanel();
		int index = (panel == null) ? -1 : SwingUtilities.getAccessibleIndexInParent(panel);

		// If the selected attribute panel is at the top we
		// don't have to do anything
		if (index > 0)
		{
			// Remove the panel from the attribute list
			attributeList.remove( index );

			// Remove & Reinsert the attribute in the rubric part
			Attribute rubricAttribute = rubricPart.removeAttribute( index );
			// After removal the list is one shorter, so index-1 is always valid here: with A,B,C
			// and B at 1, B goes back in at 0, giving B,A,C.
			rubricPart.insertAttribute( rubricAttribute, index-1 );

			// Remove & Reinsert the bank attribute (if the bank part exists)
			if (bankPart != null)
			{
				Attribute bankAttribute = bankPart.removeAttribute( index );
				bankPart.insertAttribute( bankAttribute, index-1 );
			}

			// Re-add the panel in the appropriate place
			attributeList.addAttribute( panel, index-1 );

			// Revalidate (calls layout)
			attributeList.validate();

			// Adjust the vertical scroll bar to ensure that the
			// moved attribute appears in the viewport
			UIUtilities.setVerticalScrollBar( attScrollPane, panel.getY(), panel.getHeight() );

			// Notify the Part Bank that a part was updated
			firePartBankOperationPerformed( PartBankEvent.PART_ATTRIBUTES_UPDATED, rubricPart );
			if (partTableIndex > -1)
				partTableModel.fireTableCellUpdated( partTableIndex, 1 );
		}
	}

	/**
	 * Swaps the selected attribute with the one below it, in the same remove-then-reinsert way as
	 * moveAttributeUp.
	 */
	private void moveAttributeDown()
	{
		AttributePanel panel = attributeList.selectedPanel();
		int index = (panel == null) ? -1 : SwingUtilities.getAccessibleIndexInParent(panel);

		// Get the index of the last attribute in the attribute
		// list (it's the index of the last gui attribute panel)
		int maxIndex = attributeList.getComponentCount() - 1;

		// If the selected attribute panel is at the bottom of the
		// attribute list (or no longer in it) we don't have to do anything
		if ( index >= 0 && index < maxIndex ) 
		{
			// Remove the panel from the attribute list
			attributeList.remove( index );

			// Remove & Reinsert the attribute in the rubric part
			Attribute rubricAttribute = rubricPart.removeAttribute( index );
			// Inserting at index+1 after the removal places the item past its old neighbour:
			// A,B,C,D with B at 1 becomes A,C,D and then A,C,B,D.
			rubricPart.insertAttribute( rubricAttribute, index+1 );
			
			// Remove & Reinsert the bank attribute (if the bank part exists)
			if (bankPart != null)
			{
				Attribute bankAttribute = bankPart.removeAttribute( index );
				bankPart.insertAttribute( bankAttribute, index+1 );
			}
				
			// Re-add the panel in the appropriate place
			attributeList.addAttribute( panel, index+1 );
			
			// Revalidate (calls layout)
			attributeList.validate();

			// Adjust the vertical scroll bar to ensure that the
			// moved attribute appears in the viewport
			UIUtilities.setVerticalScrollBar( attScrollPane, panel.getY(), panel.getHeight() );

			// Notify the Part Bank that a part was updated 
			firePartBankOperationPerformed( PartBankEvent.PART_ATTRIBUTES_UPDATED, rubricPart );
			if (partTableIndex > -1)
				partTableModel.fireTableCellUpdated( partTableIndex, 1 );
		}
	}

	/**
	 * Renames the rubric part and any bank part after a blank check, spell check and two duplicate
	 * checks, each of which shows its own message when it fails.
	 */
	private void setPartName()
	{
		// The blank check uses the trimmed text, but the untrimmed text is what gets spell-checked
		// and stored.
		String partNameString = partName.getText();

		// Only rename the part if the name contains some text
		if ( partNameString == null || partNameString.trim().length() < 1 )
		{
        	JOptionPane.showMessageDialog(this, "You must enter a valid part name.");
			return;
		}

		// Spellcheck
		if (spellChecker.misspelled(partNameString))
			partNameString = spellChecker.getCorrection();

		// Make sure a part doesn't already exist with
		// the entered name
		if ( rubricPartNameExists( partNameString, rubricPart ) ) 
			return;

		// The bank is searched under the bank part's current modality, because bank names are
		// looked up per modality.
		if ( bankPart != null &&
			 partExistsInBank( partNameString, bankPart, bankPart.getModality() ) )
			return;

		rubricPart.setName( partNameString );

		// If the part exists in the bank set the bank part name as well
		if ( bankPart != null )
			bankPart.setName( partNameString );

		firePartBankOperationPerformed( PartBankEvent.PART_NAME_UPDATED, rubricPart );
		if (partTableIndex > -1)
		{
			// The row is removed and added back so the model can place the renamed part in its
			// sorted position.
			partTableModel.removePart( partTableIndex );
			partTableModel.addPartSorted( bankPart );
		}

		// Set the name of the dialog
		setTitle( "Edit " + rubricPart.getName() );
	}

	/**
	 * Reports a clash only when a different Part object is found; finding origPart itself, for
	 * example when the name is unchanged, returns false. A clash also shows a message, so callers
	 * need not report it.
	 */
	public boolean partExistsInBank( String partName, Part origPart, int modality )
	{
		Part part = standardwriter.getRubricManager().getPart( partName, modality );

		if ( part != null && origPart != part )
		{
        	JOptionPane.showMessageDialog(this,
                    "A part already exists in the bank with the name \"" + partName + "\".");
			return true;
		}
		else
			return false;
	}

	/**
	 * Same identity rule as partExistsInBank, but it searches the rubric and takes no modality.
	 */
	public boolean rubricPartNameExists( String partName, Part origPart )
	{
		Part part = rubric.getPart( partName );

		if ( part != null && origPart != part )
		{
        	JOptionPane.showMessageDialog(this,
					"A part already exists in the rubric with the name \"" + partName + "\".");
			return true;
		}
		else
			return false;
	}

	/**
	 * Applies the modality chosen in the combo box; for a part in the bank it also updates the
	 * bank part, so bankPart must be non-null whenever rubricPart.inBank() is true.
	 */
	public void setModality()
	{
		int modality = modalityMenu.getSelectedIndex();

		if ( rubricPart.inBank() )
		{
			// If another bank part already has this name with the
			// selected modality, restore the menu to the bank part's
			// modality and leave the parts unchanged
			if ( partExistsInBank( bankPart.getName(), bankPart, modality ) )
			{
				// Changing the selection here fires another Set Modality action, which re-enters
				// this method with the bank part's own modality.
				modalityMenu.setSelectedIndex( bankPart.getModality() );
			}
			else
			{
				bankPart.setModality( modality );
				rubricPart.setModality( modality );
			}
		}
		else
			rubricPart.setModality( modality );
	}

    /**
     * Closes the dialog, but first commits any in-progress rename of the selected row; if that
     * rename is rejected the dialog stays open so the user can fix it.
     */
    public void quit()
    {
		AttributePanel selectedPanel = attributeList.selectedPanel();

		if (selectedPanel != null && selectedPanel.isEditing() == true)
		{
			if (selectedPanel.setEditing(false) == false)
				return;
		}

		this.dispose();
    }

	/**
	 * Dispatches on the command string; commands not listed here are ignored.
	 */
	public void actionPerformed( ActionEvent event )
    {
        String command = event.getActionCommand();

        if (command.equals("Done"))
            quit();
		else if (command.equals("Set Attribute"))
			setAttribute((AttributeCheckBox)event.getSource());
		else if (command.equals("Add"))
			addAttribute();
		else if (command.equals("Delete"))
			deleteAttribute();
		else if (command.equals("Move Up"))
			moveAttributeUp();
		else if (command.equals("Move Down"))
			moveAttributeDown();
		else if (command.equals("Select All"))
			attributeList.selectAllAttributes();
		else if (command.equals("Deselect All"))
			attributeList.deselectAllAttributes();
		else if (command.equals("Set Modality"))
			setModality();
		else if (command.equals("Change Name"))
			setPartName();
	}

	/**
	 * One instance is shared by every row panel and implements the select-then-edit click rule.
	 */
	static class AttributeMouseAdapter extends MouseAdapter
	{
		final PartEditDialog owner;
		
		AttributeMouseAdapter( PartEditDialog dialog )
		{
			owner = dialog;
		}

		public void mouseClicked(MouseEvent event)
		{
			// The cast relies on this adapter being registered only on AttributePanel instances.
			AttributePanel panel = (AttributePanel)event.getComponent();
			AttributePanel selectedPanel = owner.attributeList.selectedPanel();

			// Handles a click made while another panel
			// is in edit mode: finish editing first
			if (selectedPanel != null && selectedPanel.isEditing() == true)
			{
				// If the rename in progress is rejected, the row being edited keeps editing and
				// the click selects nothing.
				if ( selectedPanel.setEditing(false) == true )
					panel.setSelected(true);
			}	

			// A click on an already selected panel
			// starts editing
			else if (panel.isSelected())
				panel.setEditing(true);
			else
				panel.setSelected(true);
		}
	}

	/**
	 * Display checkbox of one row; it carries both attributes so setAttribute can update the
	 * rubric and bank copies from the event source alone.
	 */
	static class AttributeCheckBox extends JCheckBox 
	{
		private Attribute 		rubricAttribute;
		private Attribute 		bankAttribute;
		private AttributePanel  parentPanel;
		final PartEditDialog owner;

		public AttributeCheckBox(PartEditDialog dialog, AttributePanel parentPanel,
								 Attribute rubricAttribute, Attribute bankAttribute)
		{
			owner = dialog;
			this.rubricAttribute = rubricAttribute;
			this.bankAttribute   = bankAttribute;
			this.parentPanel     = parentPanel;
			// The initial tick comes from the rubric attribute's display flag only.
			super.setSelected( rubricAttribute.display() );
		}

		public Attribute getRubricAttribute()
		{
			return rubricAttribute;
		}

		public Attribute getBankAttribute()
		{
			return bankAttribute;
		}

		public AttributePanel getParentPanel()
		{
			return parentPanel;
		}
	}

	/**
	 * Vertical list of AttributePanel rows that tracks the single selected row and sizes itself
	 * for the scroll pane.
	 */
	static class AttributeList extends JPanel implements Scrollable
	{
		/**
		 * Single-selection reference; it is replaced on select but is not cleared when a row is
		 * deselected or deleted.
		 */
		private AttributePanel selectedPanel;
		private int			   minimumHeight;
		private int			   scrollIncrement;
		final PartEditDialog owner;

		public AttributeList(PartEditDialog dialog)
		{
			owner = dialog;
			selectedPanel = null;
			// A throwaway empty row is measured so scroll steps match one row's height: a 22-pixel
			// row gives a unit increment of 22 and a ten-row viewport of 220.
			Attribute tempAttribute = new Attribute("");
			AttributePanel tempPanel = new AttributePanel(dialog, tempAttribute, null, dialog.attributeList, null);
			Dimension attributeSize = tempPanel.getPreferredSize();
			scrollIncrement = attributeSize.height;
			minimumHeight = scrollIncrement * 10;

			BoxLayout layout = new BoxLayout( this, BoxLayout.Y_AXIS );
			this.setLayout(layout);
			this.setBackground(Color.white);
			this.setOpaque(true);
		}

		/**
		 * Widens the list to its parent's (the viewport's) width so rows span the visible area
		 * even though width tracking is off, then subtracts a visible vertical scrollbar: a
		 * 500-wide viewport, 300-wide content and 17-wide bar give 483.
		 */
		public Dimension getPreferredSize() 
		{
			Dimension size = super.getPreferredSize();
			Container parent = getParent(); 

			if (parent != null)
			{
				Dimension psize = parent.getSize(); 
				if (psize.width > size.width)
					size.width = psize.width;
			}

			JScrollBar vertical = owner.attScrollPane.getVerticalScrollBar();
			if ( vertical.isShowing() )
			{
				int width = vertical.getWidth();
				size.width -= width;
			}

			return size;
		}

		/**
		 * Case-sensitive exact match against every row's rubric attribute name, skipping the
		 * attribute passed in so renaming an attribute to its own name is not a clash.
		 */
		public boolean attributeExists( String newText, Attribute attribute )
		{
			int numAttributes = this.getComponentCount();

			for(int i=0; i < numAttributes; ++i)
			{
				AttributePanel panel = (AttributePanel)this.getComponent(i);
				// The checkbox is found at child index 0 because initComponents adds it before
				// anything else.
				AttributeCheckBox checkbox = (AttributeCheckBox)panel.getComponent(0);
				Attribute foundAttribute = checkbox.getRubricAttribute();

				if (attribute != foundAttribute && newText.equals( foundAttribute.getName()))
					return true;
			}
			return false;
		}

		public AttributePanel selectedPanel()
		{
			return selectedPanel;
		}

		/**
		 * Deselecting the old row does not loop back here, because
		 * AttributePanel.setSelected(false) never calls setSelectedPanel.
		 */
		public void setSelectedPanel(AttributePanel selectedPanel)
		{
			if (this.selectedPanel != null && this.selectedPanel != selectedPanel)
				this.selectedPanel.setSelected(false);

			this.selectedPanel = selectedPanel;
		}

		public void addAttribute(AttributePanel attribute)
		{
			super.add(attribute);
		}

		public void addAttribute(AttributePanel attribute, int index)
		{
			super.add(attribute, index);
		}

		/**
		 * Ticks every display checkbox and sets the matching flags directly; a programmatic
		 * setSelected fires no action event, so setAttribute is not reached.
		 */
		public void selectAllAttributes()
		{
			int numAttributes = this.getComponentCount();

			for(int i=0; i < numAttributes; ++i)
			{
				AttributePanel panel = (AttributePanel)this.getComponent(i);	
				AttributeCheckBox checkbox = (AttributeCheckBox)panel.getComponent(0);

				checkbox.setSelected(true);
				
				Attribute rubricAttribute = checkbox.getRubricAttribute();
				Attribute bankAttribute = checkbox.getBankAttribute();

				rubricAttribute.setDisplay( true );
				if ( bankAttribute != null )
					bankAttribute.setDisplay( true );
			}

			owner.rubric.setEdited();
			owner.firePartBankOperationPerformed( PartBankEvent.PART_ATTRIBUTES_UPDATED, owner.rubricPart );
		}

		public void deselectAllAttributes()
		{
			int numAttributes = this.getComponentCount();

			for(int i=0; i < numAttributes; ++i)
			{
				AttributePanel panel = (AttributePanel)this.getComponent(i);	
				AttributeCheckBox checkbox = (AttributeCheckBox)panel.getComponent(0);

				checkbox.setSelected(false);
				
				Attribute rubricAttribute = checkbox.getRubricAttribute();
				Attribute bankAttribute = checkbox.getBankAttribute();

				rubricAttribute.setDisplay( false );
				if ( bankAttribute != null )
					bankAttribute.setDisplay( false );
			}

			// Like selectAllAttributes, this marks the rubric edited and notifies listeners but
			// does not refresh the part table.
			owner.rubric.setEdited();
			owner.firePartBankOperationPerformed( PartBankEvent.PART_ATTRIBUTES_UPDATED, owner.rubricPart );
		}

	    /**
	     * Uses the unadjusted preferred size so the viewport request ignores the parent-width
	     * stretch; height is fixed at ten rows and width is capped at 600, so a 750-wide list asks
	     * for 600.
	     */
	    public Dimension getPreferredScrollableViewportSize()
    	{
       		Dimension size = super.getPreferredSize();
       		size.height = minimumHeight; 
       		size.width = ((size.width < 600) ? size.width : 600);
       		return size;
    	}

    	/**
    	 * A block scroll moves one full ten-row viewport.
    	 */
    	public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction )
    	{
			return minimumHeight;
		}

    	public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction )
    	{
        	return scrollIncrement; 
		}

		/**
		 * Neither dimension tracks the viewport, so the scroll pane scrolls instead of squeezing
		 * the rows.
		 */
		public boolean getScrollableTracksViewportHeight()
		{
			return false;
		}

		public boolean getScrollableTracksViewportWidth()
		{
			return false;
		}
	}

	/**
	 * One attribute row: a display checkbox followed by a name label that is swapped for a text
	 * field while the name is being edited.
	 */
	static class AttributePanel extends JPanel
	{
		private boolean			  selected;
		private boolean			  editing;
		private AttributeList	  attributeList;
		private Border			  selectedBorder;
		private Border			  unSelectedBorder;
		private Attribute		  rubricAttribute;
		private Attribute		  bankAttribute;
		private AttributeCheckBox checkbox;
		private JLabel			  label;
		private JTextField		  editField;
		private Color			  selectedBackground;
		private Color			  selectedForeground;
		private Color			  background;
		private Color			  foreground;
		final PartEditDialog owner;

		public AttributePanel(PartEditDialog dialog, Attribute rubricAttribute,
							  Attribute bankAttribute, AttributeList attributeList,
							  AttributeMouseAdapter listener)
		{
			owner = dialog;
			selected = false;
 			editing = false;
			this.rubricAttribute = rubricAttribute;
			this.bankAttribute   = bankAttribute;
			this.attributeList = attributeList;

			background = Color.white;
			foreground = this.getForeground();
			// Fixed highlight colors for a selected row; unselected rows use white and the panel's
			// initial foreground.
			selectedBackground = new Color(49,106,197);
			selectedForeground = Color.white;

			BoxLayout layout = new BoxLayout( this, BoxLayout.X_AXIS );
			this.setLayout(layout);
			this.setBackground(background);
			this.setOpaque(true);
			this.setAlignmentX(Component.LEFT_ALIGNMENT);

			selectedBorder   = BorderFactory.createLineBorder(Color.gray,1);
			// Both borders are one pixel wide, so switching between them would not shift the row's
			// contents.
			unSelectedBorder = BorderFactory.createEmptyBorder(1,1,1,1);
			this.setBorder(unSelectedBorder);

			// Setup components
			initComponents();

			// Add a listener to the panel
			this.addMouseListener(listener);
		}

		/**
		 * Builds the row's children; the checkbox must stay first because other code fetches it
		 * with getComponent(0).
		 */
		private void initComponents()
		{
			this.checkbox = new AttributeCheckBox(owner, this, rubricAttribute, bankAttribute);
			checkbox.setActionCommand("Set Attribute");
			checkbox.addActionListener(owner);
			checkbox.setOpaque(false);
			checkbox.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.add(checkbox);

			this.label = new JLabel( rubricAttribute.getName() );
			Dimension maxSize = label.getMaximumSize();
			// An unbounded maximum width lets the horizontal BoxLayout stretch the label across
			// the rest of the row.
			maxSize.width = Integer.MAX_VALUE;
			label.setMaximumSize(maxSize);
			label.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.add(label);

			// The edit field is created here but only added to the panel while editing.
			this.editField  = new JTextField( rubricAttribute.getName() );

			editField.addKeyListener( new PartEditDialogKeyAdapter(this) );

			editField.addFocusListener( new PartEditDialogFocusAdapter(this) );
		}

		/**
		 * Starting an edit swaps the label for the field; ending one spell-checks, validates and
		 * commits the name to both attributes. It returns false when the name is rejected, leaving
		 * the row in edit mode so callers can refuse to move on.
		 */
		public boolean setEditing( boolean editing )
		{
			this.editing = editing;

			if (editing == true)
			{
				this.remove(label);
				this.add(editField);

				// The row's unselected colors are restored while the text field is showing.
				this.setBackground(background);
				this.setForeground(foreground);
				editField.setCaretPosition( editField.getText().length() );
				editField.requestFocus();
			}
			else
			{
				String text = editField.getText();

				// Spellcheck
				if (owner.spellChecker.misspelled(text))
				{
					text = owner.spellChecker.getCorrection();
					// The corrected text is written back so the user sees what will be validated
					// and stored.
					editField.setText( text );   
				}

				if ( verifyInput(text) == true )
				{
					rubricAttribute.setName( text );
					if (bankAttribute != null)
						bankAttribute.setName( text );

					label.setText(text);
					this.remove(editField);
					this.add(label);
					this.repaint();
				}
				else
				{
					// The field is written true before the check, so it is reset here to keep the
					// row editable after a rejected name.
					this.editing = true;
					return false;
				}
			}	
			// Adding and removing children needs a fresh layout before the row repaints correctly.
			this.validate();
			return true;
		}

		/**
		 * Rejects null silently and an empty name or a name held by another attribute with a
		 * message; an unchanged name is accepted without searching the list.
		 */
		private boolean verifyInput( String text )
		{
			if (text == null)
				return false;
			
			if (text.length() < 1)
			{
        		JOptionPane.showMessageDialog(this, "You must enter a valid attribute name.");
				return false;
			}

			// Make sure another attribute with the entered name
			// doesn't exist
			String attrName = rubricAttribute.getName();
			if (attrName.equals( text ) == false &&
				attributeList.attributeExists( text, rubricAttribute ) == true)
			{
        		JOptionPane.showMessageDialog(this,
                        "An attribute already exists with the name \""
							+ text + "\".");
				return false;
			}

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

		/**
		 * Selecting registers the row with the list, which deselects the previous row, and applies
		 * the highlight; deselecting only restores colors and leaves the list's reference
		 * unchanged.
		 */
		public void setSelected(boolean selected)
		{
			this.selected = selected;

			if (selected)
			{
				attributeList.setSelectedPanel(this);
				this.setBackground(selectedBackground);
				this.setForeground(selectedForeground);
			}
			else
			{
				this.setBackground(background);
				this.setForeground(foreground);
			}
		}
	}

	/**
	 * Toggles the Edit Part panel below the attribute panel when the arrow label is clicked,
	 * swapping the arrow icon to match.
	 */
	static class ExpandMouseAdapter extends MouseAdapter
	{
		final PartEditDialog owner;

		ExpandMouseAdapter( PartEditDialog dialog )
		{
			owner = dialog;
		}

		public void mouseClicked(MouseEvent event)
		{
			if (owner.expanded)
			{
				owner.expanded = false;
				owner.expandLabel.setIcon(owner.expandIcon); 
				owner.mainPanel.remove(owner.partPanel); 
			}
			else
			{
				owner.expanded = true;
				owner.expandLabel.setIcon(owner.contractIcon); 
				owner.mainPanel.add(owner.partPanel, BorderLayout.SOUTH); 
			}

			// pack resizes the dialog to fit the added or removed panel; the dialog's position is
			// not recalculated.
			owner.pack();
		}
	}
}
