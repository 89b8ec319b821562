/*
 * Shows the products of each modality in its own titled, colored list, with the lists laid out in
 * a two-row grid, and lets the user pick, open and delete products. Each list takes its model from
 * the rubric manager, so a change to that model changes the list shown. A shared kind of mouse
 * adapter keeps at most one list selected by clearing the others, records the pick in
 * selectedProduct, updates the owner's buttons, and on a double click opens the product through
 * the owning StandardWriter. deleteProduct finds the selection by scanning the lists itself, asks
 * for confirmation, removes the product from the manager, and then either deletes a rubric's file
 * or saves the products.
 */
package zenrilor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/********************************************************************************************************************************************************
* This panel contains the JLists for the different modality types.
* It allows the user to view and delete products.  Double clicking on a product in any of the JLists
* opens the product.
********************************************************************************************************************************************************/    
public class ProductScreen extends JPanel
{
	/**
	 * One list per modality, indexed by modality number; filled by createProductList and scanned
	 * in that order by clearSelections and deleteProduct.
	 */
	private JList        [] 	productLists;
	private Font         		labelFont;
	private StandardWriter 	standardWriter;
	private RubricManager 		rubricManager;
	/**
	 * Product picked by the last click on any list, or null when that list had no selection; set
	 * by the mouse adapter and reset by clearSelections.
	 */
	private Product      		selectedProduct;
	/**
	 * Shared by every list's LabelRenderer, which reads them directly to show rubrics with a
	 * different icon from other products.
	 */
	private ImageIcon          	rubricIcon, productIcon;
    

    public ProductScreen(StandardWriter outer)
    { 
        super(new BorderLayout());
        standardWriter = outer;
        selectedProduct = null;
        // Icon files are looked up under the writer's icon directory, and the writer must already
        // supply its rubric manager, since the lists built below take their models from it.
        productIcon = new ImageIcon (standardWriter.getIconPath() + "product1.gif");
        rubricIcon = new ImageIcon (standardWriter.getIconPath() + "rubric1.gif");
        rubricManager = standardWriter.getRubricManager();
        labelFont = new Font ("Helvetica", Font.BOLD, 14);
        // Sized to the modality count so createProductList can store each list at its own modality
        // index.
        productLists = new JList [RubricManager.RUBRIC_MODALITY_NUMBER];
        
        JPanel listPanel = new JPanel (new GridLayout (2, 2, 2,2));
        for (int i = 0; i < RubricManager.RUBRIC_MODALITY_NUMBER ; i++)
        	listPanel.add (createProductList (i));
        add (listPanel, BorderLayout.CENTER);
    }

    public Product getSelectedProduct()
    { return selectedProduct; }

 
    /**
     * Forgets the current product and clears every list except the one just clicked, so only one
     * list at a time shows a selection; passing null clears all of them.
     */
    public void clearSelections (JList listClicked)
    {
        selectedProduct = null;
        
        for (int i = 0; i < RubricManager.RUBRIC_MODALITY_NUMBER; i++)
        	if (listClicked != productLists [i])
        		productLists [i].clearSelection();
   }


    /**
     * Builds the panel for one modality: a header label named and colored from the RubricManager
     * tables at that index, above a scrolling list backed by the manager's product model for that
     * modality. The index must be below RUBRIC_MODALITY_NUMBER, since it indexes those tables and
     * productLists.
     */
    private JPanel createProductList (int modality)
    {
    	JPanel listPanel = new JPanel (new BorderLayout());
    	listPanel.setBorder (BorderFactory.createBevelBorder (BevelBorder.LOWERED));
    	String        modalityString   = RubricManager.RUBRIC_MODALITY_STRINGS [modality];
    	// The header image is the modality string followed by "small.jpg" in the icon directory.
    	String        filename         = standardWriter.getIconPath() + modalityString + "small.jpg";
    	ImageIcon    modalityIcon     = new ImageIcon (filename);
    	JLabel 		modalityLabel = new JLabel (modalityString, modalityIcon, SwingConstants.CENTER);
    	modalityLabel.setBorder (BorderFactory.createBevelBorder (BevelBorder.RAISED));
    	modalityLabel.setFont (labelFont);
    	modalityLabel.setForeground (Color.white);
    	modalityLabel.setBackground (RubricManager.MODALITY_COLORS [modality]);
    	// Without opaque set, the label would not paint the modality background color.
    	modalityLabel.setOpaque (true);
    	listPanel.add (modalityLabel, BorderLayout.NORTH);
       
	    JList productList = new JList ();
	    // Each list gets its own adapter, but all of them point back to this screen, so they share
	    // selectedProduct.
	    productList.addMouseListener (new ProductMouseAdapter (this));
	    productList.setModel       (rubricManager.getProducts (modality));
	    productList.setBorder      (BorderFactory.createBevelBorder (BevelBorder.LOWERED));
	    productList.setCellRenderer (new LabelRenderer (this));
	    productLists [modality]  = productList;
 	    JScrollPane scrollPane = new JScrollPane (productLists [modality]);
 	    listPanel.add (scrollPane);
    	return listPanel;
    }
    
    /**
     * Uses the first list, in modality order, that has a selected item; the index passed to the
     * manager is that item's position within its list. With no selection it only shows a message,
     * and declining the confirmation leaves everything unchanged.
     */
    public void deleteProduct()
    {
    	int     index                 = -1;
    	Product product           = null;
    	boolean productSelected = false;
    	for (int i = 0; i < RubricManager.RUBRIC_MODALITY_NUMBER; i++)
    	{
    		index = productLists [i].getSelectedIndex();
    		// getSelectedIndex gives -1 for a list with no selection, so the loop stops at the
    		// first list that has one.
    		if (index > -1)
    		{ 	
    			product = (Product) productLists [i].getSelectedValue();
    			productSelected = true;
    			break;
    		}
    	}
    	
    	if (!productSelected)
		{
			JOptionPane.showMessageDialog (this, "You must select a product to delete");
			return;
		}
        
		String message = "Are you sure you want to permanently delete \"" + product.getTitle() + "\".";
		int choice = JOptionPane.showConfirmDialog (this, message, "Warning", JOptionPane.YES_NO_OPTION); 
		if (choice != JOptionPane.YES_OPTION)
			return;
		
		// The product is removed from the manager before any file work, so it leaves the list even
		// if the file deletion below fails.
		rubricManager.removeProduct (index, product.getModality());
		if (product instanceof Rubric)
		{
			// A rubric has its own file named from its title; if that file does not exist, the
			// method returns quietly after the removal.
			File rubricFile = new File (StandardWriter.RUBRIC_DIR + product.getTitle() + StandardWriter.FILE_EXT);
			if (!rubricFile.exists())
				return;
        	
            boolean success = rubricFile.delete();
            if (!success)
            {
                message = "Could not delete \"" + product.getTitle() + "\".";
                JOptionPane.showMessageDialog (this, message, "Warning", JOptionPane.WARNING_MESSAGE);
            }
        
		}
		else
			rubricManager.saveProducts();
    }
  
    
    /**
     * Static, so it holds the screen explicitly; it reads and writes the screen's private fields,
     * which the nesting allows.
     */
    static class ProductMouseAdapter extends MouseAdapter
    {
    	 final ProductScreen productScreen;
    	 
    	 ProductMouseAdapter (ProductScreen productScreen)
    	 { this.productScreen = productScreen;
    	 }
    	 
         /**
          * Runs on every click. The first click of a double click already selects the item and
          * sets the buttons, and the second, with a count of 2, opens the product. If the clicked
          * list has no selection, selectedProduct becomes null, which disables the edit buttons
          * and, on a double click, shows a message instead of opening anything.
          */
         public void mouseClicked (MouseEvent mouseEvent)
         {
        	 JList listClicked = (JList) mouseEvent.getComponent();
        	 productScreen.clearSelections (listClicked);
        	 productScreen.selectedProduct = (Product) listClicked.getSelectedValue();
        	 // A rubric turns on the rubric buttons; anything else, including null, goes to
        	 // enableProductButtons along with whether a product is picked.
        	 if (productScreen.selectedProduct instanceof Rubric)
        		 productScreen.standardWriter.enableRubricButtons (true);
        	 else
        		 productScreen.standardWriter.enableProductButtons (productScreen.selectedProduct != null);
     	         
        	 productScreen.standardWriter.enableEditButtons (productScreen.selectedProduct != null);
             if (mouseEvent.getClickCount() != 2)
                 return;
            
             if (productScreen.selectedProduct == null)
             {
                 JOptionPane.showMessageDialog (productScreen, "Must select a product from one of the lists to view a Rubric");
                 return;
             }

             productScreen.standardWriter.openProduct (productScreen.selectedProduct);
        }
     }
     
    /**
     * Acts as a rubber stamp: one label is reconfigured for every cell painted, so every property
     * set here must be set on each call.
     */
    public static class LabelRenderer extends JLabel implements ListCellRenderer
    { final ProductScreen productScreen;
     
      public LabelRenderer (ProductScreen productScreen)
      { this.productScreen = productScreen;
        // Opaque, so the per-cell selection background is actually painted.
        setOpaque (true);
      }
    
      //This is the only method defined by ListCellRenderer.
      //We just reconfigure the Jlabel each time we're called.

      public Component getListCellRendererComponent
                                    (JList list,
                                     Object value,   // value to display
                                     int index,      // cell index
                                     boolean isSelected, // is the cell selected
                                     boolean cellHasFocus) // does the cell have focus
           {     
               if (isSelected)
               {
                   setBackground (list.getSelectionBackground());
                   setForeground (list.getSelectionForeground());
               }
               else
               {
                   setBackground (list.getBackground());
                   setForeground (list.getForeground());
               }
            
               // Assumes every list value is a Product; any other type would throw
               // ClassCastException here.
               Product product = (Product) value;
               if (product instanceof Rubric)
            	   setIcon (productScreen.rubricIcon);
               else
            	   setIcon (productScreen.productIcon);
               
               setText (product.getTitle());  
               return this;
           }    
    }
}
