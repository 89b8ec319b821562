/*
 * Modal dialog that collects a name and a modality for a new product and hands the product to the
 * rubric manager. The constructor builds the panels, centres the dialog and shows it, and it
 * blocks there until the dialog is disposed. Pressing Ok validates and spell-corrects the name,
 * rejects titles that already exist, and otherwise adds the product, saves all products and
 * closes. Any other button closes the dialog without changes. A failed check leaves the dialog
 * open so the user can edit the entry.
 */
package zenrilor;

import com.calvetor.spellchecker.SpellChecker;
import com.calvetor.ui.ComponentGroupLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class ProductAddDialog
						extends JDialog
						implements ActionListener {
	//-- Working object
	private Product product;

	//-- Global reference
	private ProductScreen productScreen;
	/**
	 * Receives the new product and is asked to write all products to disk.
	 */
	private RubricManager rubricManager;

	//-- Components
	private JComboBox modalities;
	private JTextField nameField;
	/**
	 * When a name is flagged as misspelled, the checker's suggested correction replaces it.
	 */
	private SpellChecker spellChecker;

	public ProductAddDialog( ProductScreen productScreen, 
				 RubricManager rubricManager,
				 SpellChecker sc) {
		this.productScreen = productScreen;
		this.rubricManager = rubricManager;
		this.spellChecker = sc;
		setTitle( "New Product" );
		// Being modal, the show() at the end of the constructor does not return until the dialog
		// is disposed.
		setModal( true );

		Container contentPane = this.getContentPane();
		contentPane.add( createMainPanel(), BorderLayout.CENTER );
		contentPane.add( createDialogButtonPanel(), BorderLayout.SOUTH );

		// Determine the spot to open this dailog and go there.
		this.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Height is reduced by 28 before centring; for example, a 1280x1024 screen and a 400x150
		// dialog give x = 440 and y = (996 - 150) / 2 = 423.
		screenSize.height -= 28;  // make room for windows task bar
		Dimension dialogSize = this.getPreferredSize();	  
		int x = (screenSize.width - dialogSize.width) / 2;
		int y = (screenSize.height - dialogSize.height) / 2;
		this.setLocation( x, y );

		// Must come after pack and setLocation, because for a modal dialog this call blocks.
		this.show();
	}


	private JPanel createMainPanel() {
		JPanel panel = new JPanel();
		ComponentGroupLayout layout = new ComponentGroupLayout( panel );
		layout.setInsets( new Insets( 5, 5, 5, 5 ) );
		panel.setLayout( layout );

		Border empty = BorderFactory.createEmptyBorder( 5, 5, 5, 5 );
		Border loweredbevel = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED );
		panel.setBorder( BorderFactory.createCompoundBorder( empty, loweredbevel ) );

		// Product name (title) field
		nameField = new JTextField( 30 );
		layout.add( "Product Name:", nameField, true );

		// The combo box shows the modality strings, and the selected string is turned back into an
		// index by RubricManager.getModality.
		modalities = new JComboBox( RubricManager.RUBRIC_MODALITY_STRINGS );
		layout.add( "Modality:", modalities, false );
		return panel;
	}

	

	private JPanel createDialogButtonPanel() {
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		panel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) );

		// Add OK action button
		JButton ok = new JButton( "Ok" );
		// Both buttons share this listener and are told apart by their action command, which is
		// their label.
		ok.addActionListener( this );
		panel.add( ok );

		// Add Cancel action button
		JButton cancel = new JButton( "Cancel" );
		cancel.addActionListener( this );
		panel.add( cancel );

		return( panel );
	}

	// Checks data and creates product
	private void createPart() {
		// Check name (cannot be blank)
		String name = nameField.getText();
		// Empty or whitespace-only names are refused and the dialog stays open.
		if( name==null || name.trim().length()<1 ) {
			JOptionPane.showMessageDialog( this, "You must enter a valid "+
											    "product name." );
			return;
		}
		if ( StandardWriter.containsBadChars( name, this ) )
			return;

		// Check spelling
		if ( spellChecker.misspelled( name ) )
			name = spellChecker.getCorrection();

		// Modality
		String modality = (String)modalities.getSelectedItem();
		int modalityIndex = RubricManager.getModality( modality );

		// The check runs on the name after spell correction, so the corrected title is the one
		// tested for duplicates.
		if( rubricManager.productTitleExists( name ) ) {
			JOptionPane.showMessageDialog( this, "A product titled \""+
												name+"\" already exists." );
		}
		else {
			// Create product
			Product product = new Product( name, modalityIndex );

			// Add this product to the rubric manager
			rubricManager.addProduct( product );
	
			// Save products to file
			rubricManager.saveProducts();

			// Close this dialog
			this.dispose();
		}
	}


	// Class Methods
	public void actionPerformed( ActionEvent event ) {
		String command = event.getActionCommand();
		// Relies on the button label being exactly "Ok", since any other command is treated as
		// Cancel.
		if( command.equals( "Ok" ) ) {
			// Create product
			createPart();
		}
		else {
			// Cancel chosen - close out of here.
			dispose();
		}
	}

}
