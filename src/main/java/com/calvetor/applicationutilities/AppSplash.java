package com.calvetor.applicationutilities;

import com.calvetor.ui.Splash;

import javax.swing.ImageIcon;

/**
 * A generic splash screen for initial application display - it uses the Registration object
 * to populate the splash contents.
 *
 */
public class AppSplash
{
/**
 * Creates a splash screen for the given application
 * @param registration the registration object for this user/app
 * @param image the image file to display in the splash screen
 * @return the newly created splash screen
 */
public static com.calvetor.ui.Splash createSplash(Registration registration, String image)
{
	String []infoStrings;
	// Multi-user licences get an extra licensee line, so that array holds 4 strings instead of 3.
	// The contact line is always last.
	if (registration.multiUser())
	{
		infoStrings = new String[4];
		infoStrings[0] = registration.getAppName() + " Version " + registration.getShortVersion();
		infoStrings[1] = "Licensed to " + registration.getLicensee() + " for " + registration.maxUsers() + " users";
		infoStrings[2] = "Build Number " + Long.toString(registration.getBuildNumber());
		infoStrings[3] = "www.splashvendor.example;  800.555.0199";
	}
	else
	{
		infoStrings = new String[3];
		infoStrings[0] = registration.getAppName() + " Version " + registration.getShortVersion();
		infoStrings[1] = "Build Number " + Long.toString(registration.getBuildNumber());
		infoStrings[2] = "www.splashvendor.example;  800.555.0199";
	}	

	// The image argument is treated as a file path.
	ImageIcon splashiecon = new ImageIcon(image);
	Splash splash = new Splash(infoStrings, "Starting up " + registration.getAppName() + "...", splashiecon);
	return splash;
}
}
