package extensions.standards.ui;

/**
 *	This class is used to notify listeners that a new set of standards
 *	has been selected.
 *
 **/

public class StandardsEvent {

	private Object[] standards;

	public StandardsEvent(Object[] array) {
		// Keeps the caller's array itself, not a copy; null is accepted.
		standards = array;
	}

	public Object[] getStandards() {
		return standards;
	}
}
