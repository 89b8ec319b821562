package extensions.standards.ui;

/**
 *	This class is an interface to handle the notification of the
 *	choosing of a new set of standards.
 *
 **/

public interface StandardsEventListener {
	/**
	 * Receives an event whose getStandards holds the newly chosen set.
	 */
	public void standardsUpdated(StandardsEvent event);
}
