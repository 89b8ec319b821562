package com.calvetor.autoupdate;

import com.calvetor.ui.UIErrorHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <p>Title: AutoUpdate</p>
 * <p>Description: Updates an application from its update site. The version URL
 * serves the text file <code>version.txt</code>: its first line is the latest
 * version (NN.NN.NN, e.g. "02.02.02"), each further line names a file of that
 * update, e.g. "StandardWriter.jar". The files lie in the FTP directory ftpPath
 * (the server's path of the directory the version URL serves) and are fetched
 * with the JDK's ftp: URL handler into the program's folder (user.dir); the user
 * then restarts the program. The work runs on a thread of its own, so it may be
 * started from the event dispatch thread.</p>
 */

public class AutoUpdate {

	/** Name of the file under the version URL that tells the latest version */
	public static final String VERSION_FILE = "version.txt";

	private static final int TIMEOUT = 30000;

	private JFrame frame;
	private String appName, currentVersion, versionURL;
	private String ftpHost, ftpLogin, ftpPassword, ftpPath;
	private UIErrorHandler errorHandler;


	/**
	 * Constructor, checks for a newer version and, when the user agrees, downloads it
	 * @param frame Frame that owns the messages
	 * @param appName Application name shown to the user
	 * @param currentVersion Running version, NN.NN.NN
	 * @param versionURL URL of the update directory that holds version.txt
	 * @param ftpHost FTP host of the update files
	 * @param ftpLogin FTP login
	 * @param ftpPassword FTP password
	 * @param ftpPath Server path of the directory that holds the update files
	 * @param errorHandler Handler that reports failures
	 */
	public AutoUpdate(JFrame frame, String appName, String currentVersion, String versionURL,
			String ftpHost, String ftpLogin, String ftpPassword, String ftpPath, UIErrorHandler errorHandler) {
		this.frame = frame;
		this.appName = appName;
		this.currentVersion = currentVersion;
		this.versionURL = versionURL;
		this.ftpHost = ftpHost;
		this.ftpLogin = ftpLogin;
		this.ftpPassword = ftpPassword;
		this.ftpPath = ftpPath;
		this.errorHandler = errorHandler;
		new Thread(this::update, appName + " update").start();
	}


	/**
	 * Compares two versions of the form NN.NN.NN part by part, as numbers
	 * @param a A version
	 * @param b Another version
	 * @return A negative number, zero or a positive number as a is older than, the same as or newer than b
	 */
	static int compareVersions(String a, String b) {
		String[] partsA = a.trim().split("\\.");
		String[] partsB = b.trim().split("\\.");
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
			int partA = (i < partsA.length) ? Integer.parseInt(partsA[i]) : 0;
			int partB = (i < partsB.length) ? Integer.parseInt(partsB[i]) : 0;
			if (partA != partB)
				return Integer.compare(partA, partB);
		}
		return 0;
	}


	// Checks the version, asks the user and downloads the update
	private void update() {
		try {
			List<String> lines = readVersionFile();
			if (lines.isEmpty())
				throw new IOException(versionURL + "/" + VERSION_FILE + " is empty");
			String latest = lines.get(0);
			if (compareVersions(latest, currentVersion) <= 0) {
				show(appName + " is up to date (version " + currentVersion + ").", JOptionPane.DEFAULT_OPTION);
				return;
			}
			if (lines.size() < 2)
				throw new IOException(versionURL + "/" + VERSION_FILE + " names no update file");
			int answer = show("Version " + latest + " of " + appName + " is available (you have version "
					+ currentVersion + ").\nDownload it now?", JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION)
				return;
			for (int i = 1; i < lines.size(); i++)
				download(lines.get(i));
			show("Version " + latest + " of " + appName + " has been downloaded.\nPlease restart "
					+ appName + " to use it.", JOptionPane.DEFAULT_OPTION);
		} catch (Exception e) {
			String[] messages = {"The update of " + appName + " could not be completed.", e.toString()};
			SwingUtilities.invokeLater(() -> errorHandler.processError(messages, e, true));
		}
	}


	// Reads the non-empty lines of the version file
	private List<String> readVersionFile() throws IOException {
		URLConnection connection = new URL(versionURL + "/" + VERSION_FILE).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		List<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0)
					lines.add(line.trim());
			}
		}
		return lines;
	}


	// Fetches one file of the update into the program's folder
	private void download(String name) throws IOException {
		// ftp://login:password@host/%2Fabsolute/path/name;type=i (%2F makes the path absolute)
		StringBuilder url = new StringBuilder("ftp://" + encode(ftpLogin) + ":" + encode(ftpPassword) + "@" + ftpHost + "/");
		if (ftpPath.startsWith("/"))
			url.append("%2F");
		for (String directory : ftpPath.split("/")) {
			if (directory.length() > 0)
				url.append(encode(directory)).append('/');
		}
		url.append(encode(name)).append(";type=i");

		File folder = new File(System.getProperty("user.dir"));
		File target = new File(folder, name);
		if (!target.toPath().normalize().startsWith(folder.toPath().normalize()))
			throw new IOException(name + " lies outside " + folder);
		File part = new File(target.getPath() + ".part");
		URLConnection connection = new URL(url.toString()).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try (InputStream in = connection.getInputStream()) {
			Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}


	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}


	// Shows a message on the event dispatch thread and returns the user's answer
	private int show(String message, int optionType) throws Exception {
		int[] answer = new int[1];
		SwingUtilities.invokeAndWait(() -> answer[0] = JOptionPane.showConfirmDialog(frame, message,
				appName + " Update", optionType, (optionType == JOptionPane.YES_NO_OPTION)
				? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE));
		return answer[0];
	}

}
