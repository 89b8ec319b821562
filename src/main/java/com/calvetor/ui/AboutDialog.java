package com.calvetor.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About box: the program's logo, lines of text about the program and
 * its licence, and an Ok button that closes it.  It is built centred on its
 * parent; the caller shows it.
 */
public class AboutDialog extends JDialog implements ActionListener {

	/**
	 * Builds the About box.
	 * @param parent the frame the box belongs to
	 * @param lines the lines of text
	 * @param modal true to block the parent while the box shows
	 * @param iconFile the path of the logo image
	 */
	public AboutDialog(JFrame parent, String[] lines, boolean modal, String iconFile) {
		super(parent, "About", modal);

		Box box = new Box(BoxLayout.Y_AXIS);
		// A missing image file gives a label with no image rather than an exception.
		JLabel icon = new JLabel(new ImageIcon(iconFile));
		// Every child of the box gets the same X alignment. Mixed alignments make BoxLayout shift
		// the children against one another.
		icon.setAlignmentX(CENTER_ALIGNMENT);
		box.add(icon);
		box.add(Box.createVerticalStrut(10));
		for (int i = 0; i < lines.length; i++) {
			JLabel line = new JLabel(lines[i]);
			line.setAlignmentX(CENTER_ALIGNMENT);
			box.add(line);
		}

		JPanel main = new JPanel(new BorderLayout());
		// Only the text area is white; the button strip keeps the default background.
		main.setBackground(Color.white);
		main.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));
		main.add(box, BorderLayout.CENTER);

		JButton ok = new JButton("Ok");
		ok.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(ok);
		// Enter presses Ok.
		getRootPane().setDefaultButton(ok);

		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setResizable(false);
		// pack must follow the last add so the size fits every line.
		pack();
		// With a null parent the box is centred on the screen.
		setLocationRelativeTo(parent);
	}

	/**
	 * Closes the box when Ok is pressed.
	 * @param event the button event
	 */
	public void actionPerformed(ActionEvent event) {
		// dispose also ends a modal setVisible, so the caller continues.
		dispose();
	}
}
