package com.calvetor.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * The start-up window: an image, lines of information about the program
 * and a status line that tells what the program is doing.  It is built
 * hidden and centred on the screen; the program shows it, sets its status
 * while it starts and disposes of it when the main window opens.  It does
 * not stay on top, so that dialogs opened during the start are seen.
 */
public class Splash extends JWindow {

	private JLabel statusLabel;

	/**
	 * Builds the splash window.
	 * @param infoLines the lines shown under the image
	 * @param statusText the first status line
	 * @param image the image at the top
	 */
	public Splash(String[] infoLines, String statusText, ImageIcon image) {
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBackground(Color.white);
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.gray),
				BorderFactory.createEmptyBorder(10, 20, 10, 20)));

		JLabel imageLabel = new JLabel(image);
		imageLabel.setAlignmentX(CENTER_ALIGNMENT);
		Box infoBox = new Box(BoxLayout.Y_AXIS);
		infoBox.add(imageLabel);
		infoBox.add(Box.createVerticalStrut(10));
		for (int i = 0; i < infoLines.length; i++) {
			JLabel line = new JLabel(infoLines[i]);
			line.setAlignmentX(CENTER_ALIGNMENT);
			infoBox.add(line);
		}
		panel.add(infoBox, BorderLayout.CENTER);

		statusLabel = new JLabel(statusText, JLabel.CENTER);
		statusLabel.setForeground(Color.darkGray);
		statusLabel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray),
				BorderFactory.createEmptyBorder(5, 0, 0, 0)));
		panel.add(statusLabel, BorderLayout.SOUTH);

		Container content = getContentPane();
		content.add(panel, BorderLayout.CENTER);
		pack();

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}

	/**
	 * Replaces the status line and paints it at once, since the program is
	 * busy starting while the splash shows.
	 * @param text the new status line
	 */
	public void setText(String text) {
		statusLabel.setText(text);
		statusLabel.paintImmediately(0, 0, statusLabel.getWidth(), statusLabel.getHeight());
	}
}
