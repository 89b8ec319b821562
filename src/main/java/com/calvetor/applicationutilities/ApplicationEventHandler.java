package com.calvetor.applicationutilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * This class is the workhorse for handling inter-application communications. ApplicationEventHandler
 * opens a ServerSocket, waits for connections on that socket and passes on notice of events
 * via the list of ApplicationEventListeners that are attached to this object.
 *
 */
public class ApplicationEventHandler extends Thread
{
/**
 * The socket to listen and talk to
 */
private ServerSocket serverSocket;

/**
 * The client socket
 */
private Socket clientSocket;

/**
 * The application this object is listening for
 */
private String application;

/**
 * The machine to send the event
 */
private String host;

/**
 * The port to bind to
 */
private int port;

/**
 * The list of ApplicationEventListeners
 */
private Vector listeners;

/**
 * An application event communication object
 * @param application the application this object is listening for
 * @param host the host listening for events
 * @param port the port to listen to
 */
public ApplicationEventHandler(String application, String host, int port)
{
	this.application = application;
	this.host = host;
	this.port = port;
	
	serverSocket = null;
	clientSocket = null;

	listeners = new Vector();
}

/**
 * Allows a listener to a (filtered) stream of events
 * @param appListener an ApplicationEventListener object
 */
public void addApplicationEventListener(ApplicationEventListener appListener)
{
    listeners.add(appListener);
}

/**
 * Disables a listener to a stream of events
 * @param appListener an ApplicationEventListener object
 */
public void removeApplicationEventListener(ApplicationEventListener appListener)
{
	listeners.remove(appListener);
}

/**
 * Creates and starts a connection to catch events from other applications
 * @return true if the server socket is listening, false otherwise
 */
public boolean connect()
{
    // Binding fails if the port is already in use, and then the thread is never started.
    // ApplicationShell then forwards its file over the port and exits.
    try
    {
	    serverSocket = new ServerSocket(port);
    }
    catch (IOException ex)
    {
		return false;
    }
	
	start();
	return true;
}

/**
 * Part of this-as-a-thread: accepts and handles incoming connections
 */
public void run()
{
	// Serves one connection at a time. Each is read line by line until the sender closes it, then
	// closed, with a one-second pause before the next accept.
	while(true)
	{
		try
		{
			clientSocket = serverSocket.accept();
		}
		catch (IOException ex)
		{
			System.out.println("Error accepting socket connection: " + ex);
			// A failed accept or input stream ends the loop, and with it the thread, for good. A
			// read error only drops the current connection.
			break;
		}
			
		BufferedReader in = null;
		try 
		{
			in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
		} 
		catch (IOException ex) 
		{
			System.out.println("Error opening input stream: " + ex);
			break;
		}
	        
		String inputLine;
		try
		{
			while ((inputLine = in.readLine()) != null)
			{
				// Each line is one event. Lines that do not parse, or that name another
				// application, are skipped.
				ApplicationEvent applicationEvent = parseString(inputLine);
				if (applicationEvent != null)
				{
					notifyListeners(applicationEvent);
				}
			}
		}
		catch (IOException ex)
		{
			System.out.println("Error reading input stream: " + ex);
		}
	        
		try 
		{
			in.close();
			clientSocket.close();
		} 
		catch (IOException ex)
		{
			System.out.println("Error closing socket or input stream: " + ex);
		}
	
		try
		{
			sleep(1000);
		}
		catch (InterruptedException ex)
		{
			System.out.println("Thread interrupted: " + ex);
		}
	}
}

/**
 * Takes an incoming application event and turns it into an ApplicationEvent object, if possible
 * The event format is as follows; 1) the application name, 2) an event identifier, 3) any appropriate parameters.
 * If the application name matches the name we're listening for, it creates and returns the
 * ApplicationEvent object. If this is not our application name, ignore the event and return null.
 * @param inputString the string to parse
 * @return an ApplicationEvent object if the event is destined for us, null otherwise
 */
private ApplicationEvent parseString(String inputString)
{
	// the application name may hold spaces ("StandardWriter Demo"): split only what follows it
	String[] rest = inputString.startsWith(this.application + " ") ? inputString.substring(this.application.length() + 1).split(" ", 2) : new String[0];
	// With application Foo, "Foo 7 a b.txt" gives Foo, 7 and "a b.txt", the limit of 2 keeping the
	// spaces in the parameters. "Foo 7 " still parses with empty parameters. "Foo 7", or a line
	// not starting with "Foo ", yields null.
	String[] strings = (rest.length < 2) ? rest : new String[] {this.application, rest[0], rest[1]};
	if (strings.length < 3)
	{
		return null;
	}

	String application = strings[0];
	String eventTypeString = strings[1];
	String eventParameters = strings[2];
	if (!application.equals(this.application))
	{
		return null;
	}

	int eventType;
	try
	{
		// A non-numeric event type drops the line.
		eventType = Integer.parseInt(eventTypeString);
	}
	catch (NumberFormatException ex)
	{
		return null;
	}
	return new ApplicationEvent(application, eventType, eventParameters);
}

/**
 * Notify each member of the listener list
 * @param applicationEvent for this listener to know about
 */
private void notifyListeners(ApplicationEvent applicationEvent)
{
	// Runs on this handler's thread, not the Swing event thread, so listeners that touch
	// components must pass that work to the event thread.
	ApplicationEventListener listener;
	int listenerCount = listeners.size();
	
	for (int i = 0; i < listenerCount; i++)
	{
		listener = (ApplicationEventListener) listeners.elementAt(i);
		listener.processApplicationEvent(applicationEvent);
	}
}

/**
 * Create an ApplicationEvent string and send it out the pipe
 * @param eventType the type of event to send
 * @param parameters the parameters to be encoded into the string
 */
public void sendEvent(int eventType, String parameters)
{
	// Opens a fresh connection per event, writes one line in the format parseString reads, and
	// closes it. Any failure is printed and the event is lost.
	Socket socket = null;
	try
	{
		socket = new Socket(host, port);
	}
	catch (IOException ex)
	{
		System.out.println("Error connecting to server socket: " + ex);
		return;
	}
		
	PrintWriter out = null;
	try
	{
		// Auto-flush makes println send the line before the close.
		out = new PrintWriter(socket.getOutputStream(), true);
	}
	catch (IOException ex)
	{
		System.out.println("Error opening output stream: " + ex);
		return;
	}

	StringBuffer message = new StringBuffer(application + " " + eventType + " " + parameters);
	out.println(message.toString());
	
	try
	{
		out.close();
		socket.close();
	}
	catch (IOException ex)
	{
		System.out.println("Error closing socket or output stream: " + ex);
		return;
	}
}
}
