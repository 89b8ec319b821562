/*
 * Shows a modal notice during a trial: how long the trial runs, how to buy, and how many days are
 * left, with buttons to continue, register or buy. The constructor reads the app name and day
 * counts from the OnlineRegistration object, builds the layout, centres it and shows it, blocking
 * the caller until the dialog is disposed. Closing the window or pressing Ok continues only while
 * days remain and otherwise ends the program. Register Now hands over to
 * OnlineRegistration.register, and Buy Now opens the purchase page in a browser before exiting.
 */
package com.calvetor.applicationutilities;

import com.apple.eio.FileManager;
import com.calvetor.ui.WrappedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class RegistrationInfoDialog extends JDialog implements ActionListener {
	
	static int TEXT_WIDTH = 500;
	private String appName;
	private int trialPeriod;
	private int daysLeft;
	private String url;
	private OnlineRegistration onlineRegistration;
			
			
			
public RegistrationInfoDialog(JFrame frame, OnlineRegistration onlineRegistration, String url) {
	super(frame, true);
	
	this.onlineRegistration = onlineRegistration;
	appName = onlineRegistration.getAppName();
	trialPeriod = onlineRegistration.getTrialPeriod();
	daysLeft = onlineRegistration.getTrialDaysRemaining();
	this.url = url;
	
	// Closing the window goes through close, so the same trial rule applies as for Ok.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			close(); 
		}
	});

	initDialog();
	pack();
	
	GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
	// Centres within the maximum window bounds, the usable screen area that leaves out space such
	// as task bars.
	Rectangle screenSize = env.getMaximumWindowBounds();
	Dimension size = getSize();
	int x = (screenSize.width - size.width) / 2;
	int y = (screenSize.height - size.height) / 2;
	setLocation(x, y);
	
	// The dialog is modal, so constructing it does not return until the dialog is disposed or the
	// program exits.
	show();
}


private void initDialog() {
	Box panel;
	JPanel mainPanel;
	JPanel buttonPanel;
	JButton okButton;
	JButton registerButton;
	JButton purchaseButton;
	JTextArea trialArea;
	JTextArea buyArea;
	String trialText;
	String buyText;
	StringBuffer trialBuffer;
	StringBuffer buyBuffer;
	JLabel timeRemainingLabel;
	Font font;
	WrappedString wstring;
	int rows;
	
	mainPanel = new JPanel(new BorderLayout());
	
	trialBuffer = new StringBuffer("This is a trial version of ");
	trialBuffer.append(appName);
	trialBuffer.append(".  You may use it for a period of ");
	trialBuffer.append(trialPeriod);
	trialBuffer.append(" days, and print from the View Deck screen twice during that time.  ");
	trialBuffer.append("After the trial period has expired you will have to purchase and register ");
	trialBuffer.append(appName);
	trialBuffer.append(" to continue using it.  ");
	trialBuffer.append("Once registered, all features will be enabled, and this message will no longer appear.");
	
	font = mainPanel.getFont().deriveFont(Font.BOLD, 12f);
	trialText = trialBuffer.toString();
	
	wstring = new WrappedString();
	// WrappedString measures the text against TEXT_WIDTH pixels in the bold font; its return value
	// becomes the text area's row count, so the area is tall enough for the wrapped text.
	rows = wstring.setString(trialText, 0, TEXT_WIDTH, getFontMetrics(font));
	trialArea = createMessageArea(trialText, rows, font);

	buyBuffer = new StringBuffer("You may purchase ");
	buyBuffer.append(appName);
	buyBuffer.append(" and acquire your registration number by calling us at 800.555.0100; ");
	buyBuffer.append("email us at office@learningco.example; or visit our web site at www.learningco.example.");
	buyText = buyBuffer.toString();
	
	rows = wstring.setString(buyText, 0, TEXT_WIDTH, getFontMetrics(font));
	buyArea = createMessageArea(buyText, rows, font);
	timeRemainingLabel = new JLabel("Your trial period has " + daysLeft + " days remaining.");
	timeRemainingLabel.setAlignmentX(0f);
	timeRemainingLabel.setFont(font);


	// Fixed width box so the wrapped text areas keep the measured width
	panel = new Box(javax.swing.BoxLayout.Y_AXIS) {
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			
			size.width = TEXT_WIDTH;
			return size;
		}
		
		// Minimum and maximum sizes equal the preferred size, so the surrounding layout can
		// neither widen nor narrow the column.
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
		
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}
	};
	
	mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	panel.add(trialArea);
	panel.add(Box.createVerticalStrut(10));
	panel.add(buyArea);
	panel.add(timeRemainingLabel);
	panel.add(Box.createVerticalStrut(10));
	mainPanel.add(panel, BorderLayout.CENTER);
	
	okButton = new JButton("Ok");
	okButton.addActionListener(this);
	registerButton = new JButton("Register Now");
	registerButton.addActionListener(this);
	purchaseButton = new JButton("Buy Now");
	purchaseButton.addActionListener(this);

	buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 2));  
	buttonPanel.setBorder(BorderFactory.createEtchedBorder());
	buttonPanel.add(okButton);
	buttonPanel.add(registerButton);
	buttonPanel.add(purchaseButton);

	getContentPane().add(mainPanel, BorderLayout.CENTER);
	getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	
	// Packed here once the rows are known; the constructor packs again before measuring for
	// centring.
	pack();
	panel.validate();
}


private JTextArea createMessageArea(String text, int rows, Font font) {
	JTextArea messageArea;
	
	// Zero columns let the width come from the fixed-width box, while the rows come from the
	// measured wrap.
	messageArea = new JTextArea(text, rows, 0);
	messageArea.setAlignmentX(0f);
	messageArea.setLineWrap(true);
	messageArea.setWrapStyleWord(true);
	messageArea.setFont(font);
	messageArea.setEditable(false);
	// Not opaque, so the dialog background shows through and the text reads like a label.
	messageArea.setOpaque(false);
	
	return messageArea;
}


/**
 * Closes the dialog, or ends the program when the trial period is over.
 */
public void close() {
	// A daysLeft of zero or less means the trial is over, so dismissing the notice ends the
	// program.
	if (daysLeft > 0) {
		dispose();
	}
	else {
		System.exit(0);
	}
}

/**
 * @param event java.awt.event.ActionEvent
 */
public void actionPerformed(ActionEvent event) {
	String command;
	
	command = event.getActionCommand();

	if (command.equals("Ok")) {
		close();
	}
	else if (command.equals("Register Now")) {
		// register runs before this dialog is disposed; after dispose, control returns to whoever
		// constructed the dialog.
		onlineRegistration.register();
		dispose();
	}
	else if (command.equals("Buy Now")) {
		purchaseLicense();
		// The program ends right after the browser is launched.
		System.exit(0);
	}
}


protected void purchaseLicense() {
	Runtime runtime;
	// Display web page
	Properties systemProperties;
	String os, arch;
	
	systemProperties = System.getProperties();
	arch = systemProperties.getProperty("os.arch");	
	os = systemProperties.getProperty("os.name");
	
	// On PowerPC the URL is opened directly through com.apple.eio.FileManager, and errors are
	// ignored.
	if (arch.equals("ppc")) {
		try {
			com.apple.eio.FileManager.openURL(url);
		}
		catch (java.io.IOException e) {}
		return;
	}
	
	runtime = Runtime.getRuntime();	
	
	String command = null;
	// Elsewhere the Windows start command opens a local page; only "Windows 2000" and "Windows XP"
	// get the "cmd /c" form, and any other name runs start directly.
	if (os.equals("Windows 2000") || os.equals("Windows XP")) 
		command = "cmd /c start temp.htm";
	else
		command = "start temp.htm";
	
	FileWriter filewriter;
	PrintWriter tempfile = null;
	try {
		// Creates or overwrites temp.htm in the working directory.
		filewriter = new FileWriter("temp.htm", false);
		tempfile = new PrintWriter(filewriter);
	}
	catch (IOException e) {
		System.out.println("Error creating temp file " + e);
	}
	
	String htmlHead = "<html><head><script language=\"JavaScript\">";
	// The page's load handler sets document.location to url, so opening temp.htm redirects the
	// browser to the purchase page.
	String funtion = "function load() { document.location=\"" + url + "\"; }";
	String htmlBody = "</script></head><body onload=\"load()\"></body></html>";
	
	tempfile.println(htmlHead);
	tempfile.println(funtion);
	tempfile.println(htmlBody);
	tempfile.close();
	
	try {
		runtime.exec(command);
	}
	catch (IOException e) {
		System.err.println("IOException starting process!");	
	}
}
}
