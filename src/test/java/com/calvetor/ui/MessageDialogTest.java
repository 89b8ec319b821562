package com.calvetor.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;

import org.junit.Test;

import zenrilor.SWTestSupport;

/**
 * The busy message: made on the event thread it shows and hands control
 * back to the work it reports, modal or not.
 */
public class MessageDialogTest {

	/**
	 * The timeout fails the test rather than hanging if the modal message keeps the event thread
	 * waiting.
	 */
	@Test(timeout = 20000)
	public void aModalMessageBlocksItsOwnerUntilDisposedWithoutWaiting() throws Exception {
		JFrame owner = SWTestSupport.onEDT(() -> {
			JFrame frame = new JFrame("Owner");
			frame.setVisible(true);
			return frame;
		});
		MessageDialog message = SWTestSupport.onEDT(() -> new MessageDialog(owner, "Database Connection",
				"Connecting to the database...", true));
		// The constructor returns with the message already showing and the owner disabled.
		assertTrue(message.isShowing());
		assertFalse(owner.isEnabled());
		SWTestSupport.onEDT(message::dispose);
		// Disposing the message enables the owner again.
		assertTrue(owner.isEnabled());
	}
}
