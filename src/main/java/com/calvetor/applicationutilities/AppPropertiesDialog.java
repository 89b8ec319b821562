package com.calvetor.applicationutilities;

import com.calvetor.ui.ComponentGroupLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class provides a simple dialog for displaying an application's user configurable
 * properties - Add each property via the <code>addComponent</code> method (normally in
 * the subclass constructor) and populate the properties object (typically passed to the
 * constructor); the <code>processProperties</code> method should be overridden in a
 * subclass dialog to pick up the newly populated properties object.
 *
 */
public class AppPropertiesDialog extends JDialog implements ActionListener
{
/**
 * The comp layout
 */
private ComponentGroupLayout compLayout;

/**
 * The frame this dialog was spawned from
 */
protected JFrame frame;

/**
 * The properties object to process
 */
protected Properties properties;

/**
 * Basic constructor
 * @param frame the frame this dialog is related to
 * @param properties the properties file this dialog is tied to
 * @param appName the name of the application this dialog is tied to
 */
public AppPropertiesDialog(JFrame frame, Properties properties, String appName)
{
	// Modal, so show() in showDialog blocks the caller until the dialog is disposed. The title is
	// appName followed by " Settings".
	super(frame, appName + " Settings", true);

	this.frame = frame;
	this.properties = properties;

	JPanel main = new JPanel();
	Font font = getFont();
	compLayout = new ComponentGroupLayout(main, font.deriveFont(Font.BOLD));
	main.setLayout(compLayout);
	main.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	
	JScrollPane scrollpane = new JScrollPane(main);

	JPanel buttonPanel = new JPanel();

	// Build the button panel
	JButton ok = new JButton("Ok");
	// The dialog is its own listener. A JButton's action command defaults to its text, so
	// actionPerformed matches "Ok"; changing the label changes dispatch.
	ok.addActionListener(this);
	buttonPanel.add(ok);

	// Add the contents
	Container content = this.getContentPane();
	content.add(buttonPanel, BorderLayout.SOUTH);
	// The scroll pane holding the added components sits in NORTH, and the Ok button sits below it
	// in SOUTH.
	content.add(scrollpane, BorderLayout.NORTH);
}

/**
 * Displays the dialog - should be called after all components have been added
 */
public void showDialog()
{
	// pack...
	pack();

	// Center on parent
	Dimension parentSize = frame.getSize();
    // Requires a non-null frame. The offset uses only the parent's size, not its location, so it
    // is measured from the screen origin. A parent of 800x600 and a dialog of 400x200 give (200,
    // 200). A dialog larger than its parent gives negative values.
    Dimension mySize = this.getPreferredSize();
    int x = (parentSize.width - mySize.width)/2;
    int y = (parentSize.height - mySize.height)/2;
    this.setLocation(x, y);

	// show...
	this.show();
}

/**
 * The AppPropertiesDialog standard component add method
 * @param label label for the new component
 * @param component the new component to add
 * @param resize whether the component should be resized by the layout
 */
public void addComponent(String label, Component component, boolean resize)
{
	compLayout.add(label, component, resize);
}

/**
 * Process the properties object (normally in a subclassed dialog)
 */
public void processProperties()
{
}


/**
 * The dispatcher for button events
 * @param event the ActionEvent
 */
public void actionPerformed(ActionEvent event)
{
	String command = event.getActionCommand();
	if (command.equals("Ok"))
	{
		// Only the Ok command processes properties, before the dialog closes; any other command
		// just disposes.
		processProperties();
		dispose();
	}
	else
	{
		dispose();
	}
}
}
