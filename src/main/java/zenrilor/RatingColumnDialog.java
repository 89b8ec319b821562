/*
 * Modal dialog that shows the rating column headers of a given DynamicModel in a scrolling list,
 * with Ok and Cancel buttons that both just close it. Because it is modal and shown from its
 * constructor, creating it blocks the caller until the dialog closes. Nothing here changes the
 * model.
 */
package zenrilor;

import com.calvetor.ui.dynamic.DynamicModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public  class RatingColumnDialog extends JDialog implements ActionListener
{
	private  DynamicModel    ratingColumnListModel;
	private  JList                  ratingColumnList;	
	
	public RatingColumnDialog (DynamicModel ratingColumnListModel)
	{
		this.ratingColumnListModel    = ratingColumnListModel;
		setTitle ("Rating Column Headers");
		setModal (true);
		Container contentPane = getContentPane();
		contentPane.add (createMainPanel(), BorderLayout.CENTER);
        contentPane.add (createDialogButtonPanel(), BorderLayout.SOUTH);
		pack();

        // Takes 28 pixels off the screen height before centering, so the dialog sits slightly
        // above true center; with a screen height of 1080 and a preferred height of 400, y is
        // (1052-400)/2 = 326.
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        screenDim.height -= 28;
        
		Dimension prefDim = getPreferredSize();
		int x = (screenDim.width - prefDim.width) / 2;
		int y = (screenDim.height - prefDim.height) / 2;

		setLocation (x, y);
		// Must come after pack and setLocation; since the dialog is modal, this call returns only
		// after it is disposed.
		show();
	}
	
	private JPanel createMainPanel()
    {
        JPanel mainPanel = new JPanel (new BorderLayout());
        Border outside = BorderFactory.createEmptyBorder (5, 5, 5, 5);
        // BevelBorder.LOWERED is passed as the etched type; the constant has the same value as
        // EtchedBorder.LOWERED.
        Border inside = BorderFactory.createEtchedBorder (BevelBorder.LOWERED);
        mainPanel.setBorder (BorderFactory.createCompoundBorder (outside, inside));
        ratingColumnList = new JList (ratingColumnListModel);
        JScrollPane listScroller = new JScrollPane (ratingColumnList);
        mainPanel.add (listScroller);           
        return mainPanel;
    } 
	
	private JPanel createDialogButtonPanel()
    {
		JPanel buttonPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
		
		Border empty = BorderFactory.createEmptyBorder (0, 5, 5, 5);
		buttonPanel.setBorder (empty);
        
		JButton saveButton = new JButton ("Ok");
        saveButton.addActionListener (this);
		buttonPanel.add (saveButton);

        JButton cancelButton = new JButton ("Cancel");
        cancelButton.addActionListener (this);
        buttonPanel.add (cancelButton);
        
		return buttonPanel;
	}
  
    /** Handle button pushes */
    public void actionPerformed (ActionEvent event)
    {
        String command = event.getActionCommand();
        // No action commands are set, so buttons are matched by their text; both simply close the
        // dialog.
        if (command.equals ("Ok") || command.equals ("Cancel"))
		    dispose();
    }
}
