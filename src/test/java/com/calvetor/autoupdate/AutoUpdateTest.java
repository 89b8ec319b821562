/*
 * Runs AutoUpdate against servers the test starts on the loopback address. One is an HTTP server
 * whose version.txt body is the shared volatile field version. The other, started per test, is a
 * one-session FTP server that records every command it receives. The dialogs an update shows are
 * answered one at a time through answer, in the order they appear. Their texts are then checked,
 * along with the files left in the temp folder and the error log.
 */
package com.calvetor.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.calvetor.ui.UIErrorHandler;
import com.sun.net.httpserver.HttpServer;

import zenrilor.SWTestSupport;

/**
 * AutoUpdate as StandardWriter.update starts it, against an HTTP server and a
 * small FTP server of the test's own on 127.0.0.1: version comparison, the
 * up-to-date message, the download into the program's folder (and nowhere
 * else), and failures reported through the UIErrorHandler.
 */
public class AutoUpdateTest {

	private static HttpServer http;
	/**
	 * Written by the test thread and read by the HTTP handler's thread, hence volatile; the empty
	 * string stands for a missing version file.
	 */
	private static volatile String version = "";
	private static File dir;
	private static UIErrorHandler errors;

	@BeforeClass
	public static void servers() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/updates/standardwriter/version.txt", exchange -> {
			byte[] body = version.getBytes(StandardCharsets.UTF_8);
			// An empty body gives 404 with length -1, meaning no response body; otherwise the
			// reply is 200 with the exact byte count.
			exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		dir = Files.createTempDirectory("sw-update").toFile();
		// The temp folder becomes user.dir, and the tests look for downloaded files in this
		// folder.
		System.setProperty("user.dir", dir.getPath());
		// Errors are logged to StandardWriter.txt in the same folder, which the failure test reads
		// back at its end.
		errors = new UIErrorHandler(new File(dir, "StandardWriter.txt").getPath(), "StandardWriter");
	}

	@AfterClass
	public static void stop() {
		http.stop(0);
	}

	@Test
	public void comparesVersionsPartByPartAsNumbers() {
		// Parts compare as numbers, so leading zeros do not count and 10 beats 09; a missing part
		// counts as zero, so 02.02 equals 02.02.00.
		assertEquals(0, AutoUpdate.compareVersions("02.02.01", "2.2.1"));
		assertTrue(AutoUpdate.compareVersions("02.10.00", "02.09.05") > 0);
		assertTrue(AutoUpdate.compareVersions("02.02.01", "02.02.02") < 0);
		assertEquals(0, AutoUpdate.compareVersions("02.02", "02.02.00"));
	}

	@Test
	public void saysUpToDateOrFetchesTheNewerVersionOverFtp() throws Exception {
		// This is the same version as the running 02.02.01, so only the up-to-date message is
		// expected and no jar may appear; no FTP server is started for this case.
		version = "02.02.01\nStandardWriter.jar\n";
		update("127.0.0.1", "/updates");
		assertTrue(answer("OK").contains("StandardWriter is up to date"));
		assertFalse(new File(dir, "StandardWriter.jar").exists());

		List<String> commands = new ArrayList<String>();
		int port = ftpServer(commands, "new program".getBytes(StandardCharsets.UTF_8));
		version = "02.03.00\nStandardWriter.jar\n";
		// The FTP path is expected to be walked one folder per CWD, after logging in with the
		// given user and password and switching to binary with TYPE I.
		update("127.0.0.1:" + port, "/htdocs/updates/standardwriter");
		// The first dialog offers the update and is accepted with Yes; the second reports success
		// and mentions a restart.
		assertTrue(answer("Yes").contains("Version 02.03.00 of StandardWriter is available"));
		assertTrue(answer("OK").contains("restart"));
		assertEquals("new program", new String(Files.readAllBytes(new File(dir, "StandardWriter.jar").toPath()),
				StandardCharsets.UTF_8));
		assertTrue(commands.toString(), commands.containsAll(List.of("USER FTP_LOGIN", "PASS FTP_PASSWORD",
				"TYPE I", "CWD /htdocs", "CWD updates", "CWD standardwriter", "RETR StandardWriter.jar")));
	}

	@Test
	public void reportsAMissingVersionFileOrAFailedDownload() throws Exception {
		// The empty version makes the handler answer 404.
		version = "";
		update("127.0.0.1", "/updates");
		assertTrue(answer("OK").startsWith("An error has occured\nThe update of StandardWriter could not be completed."));
		version = "03.00.00\nStandardWriter Help.jar\n";
		update("127.0.0.1:1", "/updates");  // nothing listens on port 1
		answer("Yes");
		assertTrue(answer("OK").startsWith("An error has occured"));
		// A download that fails to connect leaves neither the jar nor its .part file.
		assertFalse(new File(dir, "StandardWriter Help.jar").exists());
		assertFalse(new File(dir, "StandardWriter Help.jar.part").exists());
		// a file name that leads out of the program's folder is not fetched
		version = "03.00.00\n../" + dir.getName() + "-outside.jar\n";
		update("127.0.0.1:" + ftpServer(new ArrayList<String>(), "x".getBytes(StandardCharsets.UTF_8)), "/updates");
		answer("Yes");
		assertTrue(answer("OK").startsWith("An error has occured"));
		assertFalse(new File(dir.getParentFile(), dir.getName() + "-outside.jar").exists());
		String log = new String(Files.readAllBytes(new File(dir, "StandardWriter.txt").toPath()));
		assertTrue(log, log.contains("The update of StandardWriter could not be completed."));
	}

	// Starts an update of the running version 02.02.01 from the test's HTTP server
	private static void update(String ftpHost, String ftpPath) {
		// The version URL points at the context registered in servers, using the port the system
		// picked because the server was created on port 0.
		new AutoUpdate(null, "StandardWriter", "02.02.01", "http://127.0.0.1:" + http.getAddress().getPort()
				+ "/updates/standardwriter", ftpHost, "FTP_LOGIN", "FTP_PASSWORD", ftpPath, errors);
	}

	// Answers the next dialog with the button and returns its title and text
	private static String answer(String button) throws Exception {
		StringBuilder text = new StringBuilder();
		SWTestSupport.answer(dialog -> {
			text.append(dialog.getTitle());
			// The option pane's message is either a Container of JLabels, read label by label, or
			// a plain object appended as text.
			Object message = SWTestSupport.find(dialog, JOptionPane.class, null).getMessage();
			if (message instanceof Container) {
				for (Component label : ((Container) message).getComponents()) {
					text.append('\n').append(((JLabel) label).getText());
				}
			} else {
				text.append('\n').append(message);
			}
		}, button).join();
		return text.toString();
	}

	// A one-session FTP server that serves the given bytes for any RETR; returns its port
	private static int ftpServer(List<String> commands, byte[] file) throws Exception {
		// A backlog of 1 on the loopback address serves this one local client.
		ServerSocket control = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			try (Socket socket = control.accept(); ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				out.print("220 ready\r\n");
				out.flush();
				String line;
				while ((line = in.readLine()) != null) {
					commands.add(line);
					String reply = "200 ok";
					if (line.startsWith("USER")) {
						reply = "331 password";
					} else if (line.startsWith("PASS")) {
						reply = "230 logged in";
					} else if (line.startsWith("CWD")) {
						reply = "250 ok";
					} else if (line.startsWith("EPSV")) {
						// Refusing EPSV makes the client fall back to PASV, which this server
						// answers.
						reply = "500 no";
					} else if (line.startsWith("PASV")) {
						// PASV gives the data port as two bytes, high then low; for example, port
						// 50000 becomes 195,80 because 195*256+80 = 50000.
						reply = "227 Entering Passive Mode (127,0,0,1," + data.getLocalPort() / 256 + "," + data.getLocalPort() % 256 + ")";
					} else if (line.startsWith("RETR")) {
						// RETR sends 150, writes the bytes on the data connection and closes it,
						// then replies 226 through the shared reply step below.
						out.print("150 sending\r\n");
						out.flush();
						try (Socket transfer = data.accept(); OutputStream stream = transfer.getOutputStream()) {
							stream.write(file);
						}
						reply = "226 done";
					} else if (line.startsWith("QUIT")) {
						out.print("221 bye\r\n");
						out.flush();
						// QUIT sends 221 itself and leaves the loop, skipping the shared reply.
						break;
					}
					out.print(reply + "\r\n");
					out.flush();
				}
			} catch (Exception e) {
				// An exception is recorded in the command list, so it shows up in the message of
				// the containsAll assertion.
				commands.add(e.toString());
			}
		});
		// The thread is a daemon, so a server left waiting for a client does not keep the JVM
		// alive.
		thread.setDaemon(true);
		thread.start();
		return control.getLocalPort();
	}
}
