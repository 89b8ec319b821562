package com.calvetor.applicationutilities;

/**
 * This interface is used during Inter-application communications. ApplicationEventListener is used in conjunction
 * with ApplicationEventHandler to process and parse incoming Inter-application messages. If an application needs to communicate
 * with other applications, it implements an ApplicationEventHandler and any number of ApplicationEventListeners
 *
 */
public interface ApplicationEventListener
{
/**
 * Implementations receive every event and must discriminate by getEventType and getApplication
 * themselves.
 */
public void processApplicationEvent(ApplicationEvent appEvent);
}
