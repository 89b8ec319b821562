/*
 * Opens a blank test frame covering the screen, after switching to the system look and feel.
 */
package com.calvetor.applicationutilities;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * A simple driver to test the application utilities.
 *
 */
public class AppUtilDriver
{
public static void main(String []args)
{
	try
	{
		// Any failure here is ignored, so the default look and feel stays in place.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
	catch (Exception e) {}

	JFrame testFrame = new JFrame("Test");
	testFrame.pack();
	Dimension size = testFrame.getSize();
	size = Toolkit.getDefaultToolkit().getScreenSize();
	// For example, a 1080-pixel-high screen gives a 1052-pixel-high frame.
	size.height -= 28;
	testFrame.setBounds(0,0,size.width, size.height);
	testFrame.setVisible(true);

	String booksTest = System.getProperty("user.dir") + File.separator;
	String books = "C:\\Development\\JavaProjects\\UnitWriter\\units\\";

}
}
