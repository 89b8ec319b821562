/*
 * Modal dialog for choosing and editing the rating column headers held in a DynamicModel. The list
 * shows the model, and Set Header or a double click passes the chosen header to the
 * EditRubricScreen. A collapsible panel, shown by the arrow button, adds spell-corrected headers,
 * deletes the selected one and changes the sort order. Ok saves the model; Cancel resets it and
 * restores the header that was current when the dialog opened. Every button and the sort box share
 * one actionPerformed, which dispatches on the action command.
 */
package zenrilor;

import com.calvetor.spellchecker.SpellChecker;
import com.calvetor.ui.dynamic.DynamicModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class  RatingColumnEditDialog extends JDialog implements ActionListener
{
	/**
	 * Shared with the caller and edited in place, so only Cancel's reset or Ok's save decides what
	 * is kept.
	 */
	private  DynamicModel    model;
	private  JList                  headerList;	
	private  JTextField          addField;
	private  JButton               deleteButton;
	private  JComboBox          sortSelector;
	private  SpellChecker        spellChecker;
	private  JButton               expandButton;
	private  ImageIcon          upArrow, downArrow;
	/**
	 * editButtonPanel is built once and attached to or detached from editContainerPanel by expand.
	 */
	private  JPanel                 editButtonPanel, editContainerPanel;
	private  EditRubricScreen    rubricScreen;
	/**
	 * Header in effect when the dialog opened; it is put back on Cancel.
	 */
	private  String                   oldHeader;
		
   public RatingColumnEditDialog (StandardWriter standardWriter, DynamicModel model,
	     EditRubricScreen rubricScreen, String ratingColumnHeader, SpellChecker spellChecker)
	{	
		// Modal with the writer as owner, so the show call below blocks until the dialog is
		// disposed.
		super (standardWriter, "Edit Rating Column Menu", true);
		this.model        = model;
		this.rubricScreen   = rubricScreen;
		this.spellChecker = spellChecker;
		oldHeader         = ratingColumnHeader;
		upArrow = new ImageIcon (standardWriter.getIconPath() + "UpArrow.gif");
		downArrow = new ImageIcon (standardWriter.getIconPath() + "DownArrow.gif");

		Container contentPane = getContentPane();
		editContainerPanel = new JPanel (new BorderLayout());
		editContainerPanel.add (createViewMenuPanel(), BorderLayout.CENTER);
		// Built now but not added, so the dialog starts collapsed.
		editButtonPanel =  createEditButtonPanel();
		contentPane.add (editContainerPanel, BorderLayout.CENTER);
   		contentPane.add (createDialogButtonPanel(), BorderLayout.SOUTH);
		pack();

        // Centers over the writer window: with bounds at x 100, width 800 and a preferred width of
        // 400, x is 100 + (800-400)/2 = 300.
        Rectangle bounds = standardWriter.getBounds();
		Dimension prefDim = getPreferredSize();
		int x = bounds.x;
		int y = bounds.y;
		x += (bounds.width - prefDim.width) / 2;
		y += (bounds.height - prefDim.height) / 2;

		setLocation (x, y);
		show();
	}
   
   
   /**
    * Toggles the edit panel by counting children: a single child, the view panel, means collapsed,
    * so the edit panel is added and the arrow turns up; otherwise it is removed and the arrow
    * turns down. pack resizes the dialog to fit either state.
    */
   private void expand()
   {
	   if (editContainerPanel.getComponentCount() == 1)
	   {
	       editContainerPanel.add (editButtonPanel, BorderLayout.SOUTH);
		   expandButton.setIcon (upArrow);
		   pack();
	   }
	   else
	   {
		   editContainerPanel.remove (editButtonPanel);
		   expandButton.setIcon (downArrow);
		   pack();
	   }
   }
   
   private JPanel createExpandPanel()
   {
	   expandButton = new JButton (downArrow);
	   expandButton.setFocusPainted (false);
	   expandButton.setBorderPainted (false);
	   expandButton.setMargin (new Insets (2, 2, 2, 2));
	   expandButton.addActionListener (this);
	   expandButton.setActionCommand ("Expand");
	   JLabel expandLabel = new JLabel ("Click to edit custom headers: ");
	   Font font = expandLabel.getFont();
	   expandLabel.setFont (font.deriveFont ((float) 10));
	   JPanel rightPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT, 1, 1));
	   rightPanel.add (expandLabel);
	   rightPanel.add (expandButton);
       // No action command is set, so its text, "Set Header", is what actionPerformed matches.
       JButton setHeaderButton  = new JButton ("Set Header");
       setHeaderButton.addActionListener (this);
	   JPanel  leftPanel = new JPanel (new FlowLayout (FlowLayout.LEFT, 1, 1));
	   leftPanel.add (setHeaderButton);
	   // Two equal cells keep Set Header on the left and the expand control on the right.
	   JPanel  expandPanel = new JPanel (new GridLayout (1, 2));
	   expandPanel.add (leftPanel);
	   expandPanel.add (rightPanel);
	   return expandPanel;
   } 
   
   private JPanel createViewMenuPanel()
   {
	  JPanel viewPanel = new JPanel (new BorderLayout());
	  Border outBorder = BorderFactory.createEmptyBorder (5, 5, 5, 5);
	  viewPanel.setBorder (outBorder);
      // The list shares the model, so changes made to the model appear in it.
      headerList = new JList (model);
      headerList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
      // Twenty visible rows set the preferred list height that pack uses.
      headerList.setVisibleRowCount (20);
      headerList.addMouseListener (new RatingHeaderMouseAdapter (this));
      headerList.setBorder (BorderFactory.createBevelBorder (BevelBorder.LOWERED));
      JScrollPane scrollPane = new JScrollPane (headerList);
      viewPanel.add (scrollPane, BorderLayout.CENTER);
      viewPanel.add (createExpandPanel(), BorderLayout.SOUTH);
      return viewPanel;
      
   }
    
    private JPanel createEditButtonPanel()
    {

      GridBagLayout grid = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();  
      constraints.insets = new Insets (2, 2, 2, 2);
      
      JPanel editPanel = new JPanel();
      editPanel.setBorder (BorderFactory.createEtchedBorder());
      editPanel.setLayout (grid);

      JLabel sortLabel = new JLabel ("Select sorting method:");
      constraints.anchor  = GridBagConstraints.EAST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      grid.setConstraints (sortLabel, constraints);
      editPanel.add (sortLabel);

      JLabel addLabel = new JLabel ("Add Rating Column Header:");
      constraints.gridy = 1;
      grid.setConstraints (addLabel, constraints);
      editPanel.add (addLabel);

      JLabel deleteLabel = new JLabel ("Delete Rating Column Header:");
      constraints.gridy = 2;
      grid.setConstraints (deleteLabel, constraints);
      editPanel.add (deleteLabel);

      String []  sortOptionsList = {
      	                      "Unsorted",
      	                      "Ascending",
      	                      "Descending"};

      sortSelector = new JComboBox (sortOptionsList);
      sortSelector.addActionListener (this);
      sortSelector.setActionCommand ("Sort");
      // The stored sort value is used both to sort and as the combo index, so it must fall within
      // the three options listed above.
      int sort = model.getSortMethod();
      model.sort (sort);
      sortSelector.setSelectedIndex (sort);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1; 
      constraints.gridx = 1;
      constraints.gridy = 0;
      grid.setConstraints (sortSelector, constraints);
      editPanel.add (sortSelector);
      
      addField = new JTextField (25);
      constraints.gridy = 1;
      grid.setConstraints (addField, constraints);
      editPanel.add (addField);
    
      deleteButton  = new JButton ("Delete");
	  // Starts disabled; a single click on a list item enables it through the mouse adapter.
	  deleteButton.setEnabled (false);
      deleteButton.addActionListener (this);
      deleteButton.setActionCommand ("Delete");
      // Delete keeps its natural size, while the combo box and text field stretch across the
      // column.
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridy = 2;
      grid.setConstraints (deleteButton, constraints);
      editPanel.add (deleteButton);
       
      JButton addButton  = new JButton (" Add ");
      addButton.addActionListener (this);
      addButton.setActionCommand ("Add");
      // Add sits in a third column next to the text field and takes no extra width.
      constraints.gridx = 2;
      constraints.gridy = 1;
      constraints.weightx = 0;
      grid.setConstraints (addButton, constraints);
      editPanel.add (addButton);
      	       
      return editPanel;
   }
    
   private void enableButtons (boolean enableState)
    {
     deleteButton.setEnabled (enableState);
    }

	private JPanel createDialogButtonPanel()
    {
		JPanel mainButtonPanel = new JPanel (new GridLayout (1, 2));
        JButton cancelButton  = new JButton ("Cancel");
        cancelButton.addActionListener (this);
              
        // Ok is added before Cancel, so it appears first.
        JButton saveButton = new JButton ("Ok");
        saveButton.addActionListener (this);
		mainButtonPanel.add (saveButton);
        mainButtonPanel.add (cancelButton);
		
		JPanel buttonPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
		Border outBorder = BorderFactory.createEmptyBorder (0, 5, 5, 5);
		Border inBorder = BorderFactory.createEtchedBorder (BevelBorder.LOWERED);
		buttonPanel.setBorder (BorderFactory.createCompoundBorder (outBorder, inBorder));
		buttonPanel.add (mainButtonPanel);
		return buttonPanel;
	}
  
    /**
     * Needs a selected header; without one it only asks the user to pick one.
     */
    private void setHeader()
    {
	   String headerString = (String) headerList.getSelectedValue();
	   if (headerString == null)
	   {
		   JOptionPane.showMessageDialog (this, "Please select a column header.");
		   return;
       }
	   rubricScreen.setRatingColumnHeader (headerString);
    }
    
    /**
     * Empty input is ignored. Otherwise the field is cleared, a correction from the spell checker
     * replaces the text if it is flagged as misspelled, the header is added, and the list is
     * reloaded from the model.
     */
    private void add()
    {
      String headerString = addField.getText();
      addField.setText ("");
      if (headerString.length() < 1)
	      return;
	   
      if (spellChecker.misspelled (headerString))
 	    headerString = spellChecker.getCorrection();

      model.add (headerString);
      headerList.setListData (model);
    }

    /**
     * Removes the selected header by value; with no selection nothing happens.
     */
    private void delete()
    {
	  String headerString = (String) headerList.getSelectedValue();
	  if (headerString == null)
		   return;

      model.remove (headerString);
      headerList.setListData (model);
    }

    /**
     * Maps the combo text to the model's sort constant, defaulting to unsorted for any other text,
     * then re-sorts the model and reloads the list.
     */
    private void sort()
    {
       String sortString = (String) sortSelector.getSelectedItem();
       if (sortString == null)
        	return;
        
       int sort = DynamicModel.UNSORTED;
       if (sortString.equals ("Ascending"))
       	sort = DynamicModel.ASCENDING;
       else if (sortString.equals ("Descending"))
             sort = DynamicModel.DESCENDING;
        
        model.sort (sort);
        headerList.setListData (model);
    }

    /** Handle button pushes and selections from the drop downs */
    public void actionPerformed (ActionEvent event)
    {
        String command = event.getActionCommand();
        // Reset undoes the model edits, and the starting header is restored because Set Header may
        // already have changed it on the rubric screen.
        if (command.equals ("Cancel"))
        {
		   model.reset();
		   rubricScreen.setRatingColumnHeader (oldHeader);
		   dispose();
        }
        else if (command.equals ("Ok"))
        {   
        	try
        	{
        		// If saving fails, the error is reported and the dialog stays open, so the user
        		// can try again or cancel.
        		model.save();
        	}
        	catch (IOException e)
        	{
        		StandardWriter.processError ("Error saving rating column headings.", e);
        		return;
        	}
        	dispose();
        }
        else if (command.equals ("Set Header"))
        {
         	setHeader();
        }
        else if (command.equals ("Add"))
        {
         	add();
        }
        else if (command.equals ("Delete"))
        {
         	delete();
        }
        else if (command.equals ("Sort"))
        {
         	sort();
        }
        else if (command.equals ("Expand"))
        {
         	expand();
        }
    }
    
    /**
     * A double click sets the header and closes the dialog directly, without the model save that
     * Ok performs; a single click on an item only enables Delete.
     */
    static class RatingHeaderMouseAdapter extends MouseAdapter
    {
    	 final RatingColumnEditDialog dialog;
    	 
    	 RatingHeaderMouseAdapter (RatingColumnEditDialog dialog)
    	 { this.dialog = dialog;
    	 }
    	 
         public void mouseClicked (MouseEvent event)
         {
             if (event.getClickCount() == 2)
              {
            	 dialog.setHeader();
            	 dialog.dispose();
             }
              
              else
              {
            	  String headerString = (String) dialog.headerList.getSelectedValue();
            	  if (headerString != null)
            		  dialog.enableButtons (true);
              }
         }
    }
}
