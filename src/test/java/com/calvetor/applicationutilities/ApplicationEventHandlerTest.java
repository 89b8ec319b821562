package com.calvetor.applicationutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The hand-off between two copies: the running copy holds the port and
 * passes on only well-formed events for its own application name, which
 * holds a space in the demo ("StandardWriter Demo"), and goes on listening
 * after a client drops its connection.
 */
public class ApplicationEventHandlerTest {

	@Test
	public void onlyWellFormedEventsForThisApplicationArePassedOn() throws Exception {
		int port;
		// Binding port 0 and closing it picks a free port for the handler to take.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ApplicationEventHandler running = new ApplicationEventHandler("StandardWriter Demo", "localhost", port);
		running.setDaemon(true);
		BlockingQueue<ApplicationEvent> events = new LinkedBlockingQueue<>();
		running.addApplicationEventListener(events::add);
		// The first copy takes the port. The second fails to, and is used only as a client
		// afterwards.
		assertTrue(running.connect());
		ApplicationEventHandler secondCopy = new ApplicationEventHandler("StandardWriter Demo", "localhost", port);
		assertFalse(secondCopy.connect());

		try (Socket socket = new Socket("localhost", port);
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
			// Only the last line is well formed. The others carry another application name, a
			// non-numeric type, or no parameters.
			out.println("StandardWriter 1 /tmp/other.rbc");
			out.println("StandardWriter Demo open /tmp/word.rbc");
			out.println("StandardWriter Demo 1");
			out.println("StandardWriter Demo 1 /tmp/my rubrics/Class Debate.rbc");
		}
		ApplicationEvent event = events.poll(5, TimeUnit.SECONDS);
		assertEquals("StandardWriter Demo", event.getApplication());
		assertEquals(ApplicationEvent.OPEN_EVENT, event.getEventType());
		// Spaces in the application name and in the path survive the parsing.
		assertEquals("/tmp/my rubrics/Class Debate.rbc", event.getEventParameters());

		secondCopy.sendEvent(ApplicationEvent.OPEN_EVENT, "/tmp/Book Review.rbc");
		assertEquals("/tmp/Book Review.rbc", events.poll(5, TimeUnit.SECONDS).getEventParameters());

		// a client that resets its connection does not end the listening
		try (Socket dropped = new Socket("localhost", port)) {
			// A linger time of 0 makes close reset the connection instead of ending it normally.
			dropped.setSoLinger(true, 0);
		}
		secondCopy.sendEvent(ApplicationEvent.OPEN_EVENT, "/tmp/Poem.rbc");
		assertEquals("/tmp/Poem.rbc", events.poll(5, TimeUnit.SECONDS).getEventParameters());
		// The ignored lines produced no late event.
		assertNull(events.poll(500, TimeUnit.MILLISECONDS));
	}
}
