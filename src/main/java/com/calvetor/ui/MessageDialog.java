package com.calvetor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A small window with a message telling the user what the program is busy
 * with.  It shows itself when it is made and is painted at once, since the
 * work it reports usually keeps the event thread busy; the program disposes
 * of it when the work is done.
 */
public class MessageDialog extends JDialog {

	private JLabel label;
	private boolean blocksOwner;

	/**
	 * Creates and shows the message window, centred on its owner.
	 * @param owner the frame the message belongs to
	 * @param title the title of the window
	 * @param message the message
	 * @param modal true to block the owner while the message shows
	 */
	public MessageDialog(JFrame owner, String title, String message, boolean modal) {
		super(owner, title, false);
		label = new JLabel(message, JLabel.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
		getContentPane().add(label, BorderLayout.CENTER);
		pack();
		Dimension size = getSize();
		if (size.width < 300) {
			size.width = 300;
			setSize(size);
		}
		setLocationRelativeTo(owner);
		// a modal dialog would wait here until closed: disable the owner instead
		blocksOwner = modal && owner != null;
		if (blocksOwner)
			owner.setEnabled(false);
		setVisible(true);
		paintNow();
	}

	/**
	 * Closes the window and gives a blocked owner its input back.
	 */
	public void dispose() {
		if (blocksOwner)
			getOwner().setEnabled(true);
		super.dispose();
	}

	/**
	 * Replaces the message and paints it at once.
	 * @param message the new message
	 */
	public void setLabel(String message) {
		label.setText(message);
		paintNow();
	}

	/**
	 * Paints the window without waiting for the event thread.
	 */
	private void paintNow() {
		JComponent content = (JComponent)getContentPane();
		content.paintImmediately(0, 0, content.getWidth(), content.getHeight());
	}
}
