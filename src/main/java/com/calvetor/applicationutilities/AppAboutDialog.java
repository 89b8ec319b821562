/*
 * Builds the text lines for an About box and hands them to AboutDialog. The first two methods take
 * loose values for a registered copy or a trial copy. showAboutDialog instead reads everything
 * from a Registration and picks demo, multi-user or single-user wording. Each method fills a new
 * String array and builds the dialog with the parent frame, the lines, false and the icon name,
 * then calls show.
 */
package com.calvetor.applicationutilities;

import com.calvetor.ui.AboutDialog;

import javax.swing.JFrame;

public class AppAboutDialog
{

    /**
     * Displays the About box.
     */
    public static void showRegisteredDialog(JFrame parent, String appName, String version, long buildNumber,
                                            String iconName, String name, String registration)
    {
        // Five lines in fixed order: title with version, build, registrant, registration number
        // and website, passed to AboutDialog in that order.
        String[] texts = new String[5];

        texts[0] = appName + " Version " + version;
        // Long.toString adds no digit grouping, so a build of 1234 is shown as "Build Number
        // 1234".
        texts[1] = "Build Number " + Long.toString(buildNumber);
        texts[2] = "Registered to " + name;
        texts[3] = "Registration #" + registration;
        texts[4] = "www.lessonworks.example";

        AboutDialog about = new AboutDialog(parent, texts, false, iconName);

        about.show();
    }

    /**
     * Displays the About box for a trial version.
     */
    public static void showTrialDialog(JFrame parent, String appName, String version, long buildNumber, String iconName, int trialDays)
    {
        String[] texts = new String[5];

        texts[0] = appName + " Version " + version;
        texts[1] = "Build Number " + Long.toString(buildNumber);
        texts[2] = "Trial Version";
        // trialDays is inserted unchanged, so 1 gives "1 days remaining" and zero or negative
        // counts appear as they are.
        texts[3] = "The trial period has " + trialDays + " days remaining.";
        texts[4] = "www.lessonworks.example";

        AboutDialog about = new AboutDialog(parent, texts, false, iconName);

        about.show();
    }

    /**
     * registration must not be null, since isDemo is called on it before anything else.
     */
    public static void showAboutDialog(JFrame parent, Registration registration, String iconName)
    {
        String[] texts;

        // Demo is tested before multi-user, so a registration that reports both gets the demo
        // wording.
        if (registration.isDemo())
        {
            texts = new String[5];

            texts[0] = registration.getAppName() + " Version " + registration.getShortVersion();
            texts[1] = "Build Number " + Long.toString(registration.getBuildNumber());
            texts[2] = "For demonstration purposes only ";
            texts[3] = "For more information contact Acme Learning Group ";
            texts[4] = "www.lessonworks.example;  800.555.0100";
        }
        else if (registration.multiUser())
        {
            // The multi-user layout needs six lines for the added licensee and user count, which
            // pushes the build number down to the third line.
            texts = new String[6];

            texts[0] = registration.getAppName() + " Version " + registration.getShortVersion();
            texts[1] = "Licensed to " + registration.getLicensee() + " for " + registration.maxUsers() + " users";
            texts[2] = "Build Number " + Long.toString(registration.getBuildNumber());
            texts[3] = "Registered to " + registration.getName();
            texts[4] = "Registration #: " + registration.getRegistration();
            texts[5] = "www.lessonworks.example;  800.555.0100";
        }
        else
        {
            texts = new String[5];

            texts[0] = registration.getAppName() + " Version " + registration.getShortVersion();
            texts[1] = "Build Number " + Long.toString(registration.getBuildNumber());
            texts[2] = "Registered to " + registration.getName();
            texts[3] = "Registration #: " + registration.getRegistration();
            texts[4] = "www.lessonworks.example";
        }
        AboutDialog about = new AboutDialog(parent, texts, false, iconName);

        about.show();

    }
}
