package extensions.standards;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>Title: LearningStandardsManagerClosure</p>
 * <p>Description: Window adapter used to quit the standards manager
 * when the user closes its window.<p>
 */

final class LearningStandardsManagerClosure extends WindowAdapter {

	final LearningStandardsManager manager;


	/**
	 * Constructor
	 * @param manager The outside standards manager
	 */
	LearningStandardsManagerClosure(LearningStandardsManager manager) {
		this.manager = manager;
	}


	/**
	 * Event handler for a closing window
	 * @param event Event that caused handler to be executed
	 */
	public void windowClosing(WindowEvent event) {
		manager.quit();
	}

} // end of LearningStandardsManagerClosure.java class definition
