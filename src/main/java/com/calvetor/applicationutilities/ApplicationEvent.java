package com.calvetor.applicationutilities;

/**
 *	A class for representing inter-application events. This class transports messages
 *	between application instances. Applications will need to have clients and servers (or
 * proxy servers) running to accept and transport such events;
 * see ApplicationEventHandler on sample code on how to send a sniff a port and generate and transport application events;
 * see ApplicationEventListener for and example of how to discriminate and handle events of this type
 *
 */
public class ApplicationEvent
{
/**
 * The event identifier for "open" events
 */
public static int OPEN_EVENT = 1;

/**
 * The application generating this event
 */
private String application;

/**
 * The event type
 */
private int eventType;

/**
 * The event data string
 */
private String eventParameters;

/**
 * The constructor
 * @param application the application generating this event
 * @param eventType the event type
 * @param eventParameters the event data string
 */
public ApplicationEvent(String application, int eventType, String eventParameters)
{
	// Values are stored as given, with no null or type checks. With no setters shown, an event is
	// fixed after construction.
	this.application = application;
	// Any int is accepted; OPEN_EVENT is the only identifier defined here.
	this.eventType = eventType;
	this.eventParameters = eventParameters;
}

/**
 * Application accessor
 * @return the application generating this event
 */
public String getApplication()
{
	return application;
}

/**
 * Communications type accessor
 * @return the event type
 */
public int getEventType()
{
	return eventType;
}

/**
 * Communications data accessor
 * @return the event data string
 */
public String getEventParameters()
{
	return eventParameters;
}
}
