package extensions.standards;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>Title: LearningStandardsManagerWindowAdapter</p>
 * <p>Description: Window adapter used to quit the standards manager
 * when the user closes its window.<p>
 */

final class LearningStandardsManagerWindowAdapter extends WindowAdapter {

	final LearningStandardsManager manager;


	/**
	 * Constructor
	 * @param manager The outside standards manager
	 */
	LearningStandardsManagerWindowAdapter(LearningStandardsManager manager) {
		this.manager = manager;
	}


	/**
	 * Event handler for a closing window
	 * @param event Event that caused handler to be executed
	 */
	public void windowClosing(WindowEvent event) {
		// Closing the window goes through quit, so the bounds and the selected index are saved
		// before exit.
		manager.quit();
	}

} // end of LearningStandardsManagerWindowAdapter.java class definition
