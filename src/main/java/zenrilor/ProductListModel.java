package zenrilor;

import com.calvetor.util.SortedVector;

import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A sorted vector that is also a Swing list model. Only addOrdered and remove(int) tell listeners
 * of a change, so other inherited mutators leave attached lists showing stale rows.
 */
public class ProductListModel
			extends SortedVector
			implements ListModel {

	private Vector listeners;

	public ProductListModel() {
		super( ASCENDING );
		listeners = new Vector();
	}

	// Accessors
	public boolean titleExists( String title ) {
		int size = this.size();
		for( int i=0; i<size; i++ ) {
			Product foundProduct = (Product)elementAt( i );
			String foundTitle = foundProduct.getTitle();
			// The match is exact and case-sensitive, unlike getProductIndex. A null title throws
			// here.
			if( title.equals( foundTitle ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The match ignores case, so a title can be found here but not by titleExists. Returns -1 when
	 * no title matches.
	 */
	public int getProductIndex( String title ) {
		int size = this.size();
		for( int i=0; i<size; i++ ) {
			Product foundProduct = (Product)elementAt( i );
			String foundTitle = foundProduct.getTitle();
			if ( title.equalsIgnoreCase( foundTitle ) ) {
				return i;
			}
		}
		return -1;
	}

	// Interface implementation for - ListModel
	public int getSize() {
		return size();
	}

	public Object getElementAt( int index ) {
		return elementAt( index );
	}

	/**
	 * An event is fired only for a non-negative index from the superclass; otherwise listeners
	 * hear nothing.
	 */
	public int addOrdered( Object object ) {
		//-- Call superclass method.
		int index = super.addOrdered( object );

		//-- Notify list data listeners
		if( index >= 0 ) {
			this.notifyListenersAdded( index );
		}
		return index;
	}

	/**
	 * Listeners are told only after the element is gone, so a list repainting in response already
	 * sees the new size.
	 */
	public Object remove( int index ) {
		//-- Call superclass method.
		Object object = super.remove( index );

		//-- Notify list data listeners
		this.notifyListenersRemoved( index );
		return object;
	}

	public void addListDataListener( ListDataListener l ) {
		listeners.add( l );
	}

	public void removeListDataListener( ListDataListener l ) {
		listeners.remove( l );
	}

	private void notifyListenersAdded( int index ) {
		//-- Notify all list data listeners that something was added.
		int size = listeners.size();

		if( size < 1 ) {
			//-- Since there are no ListDataListeners, there really isn't
			//-- any point in continuing on.
			return;
		}

		//-- Create a list data event to send to the listeners.
		ListDataEvent event = new ListDataEvent( this, ListDataEvent.INTERVAL_ADDED,
								index, index );

		for( int i=0; i<size; i++ ) {
			ListDataListener listener = (ListDataListener)listeners.elementAt( i );
			listener.intervalAdded( event );
		}
	}

	private void notifyListenersRemoved( int index ) {
		//-- Notify all list data listeners that something was removed.
		int size = listeners.size();

		if( size < 1 ) {
			//-- Since there are no ListDataListeners, there really isn't
			//-- any point in continuing on.
			return;
		}

		//-- Create a list data event to send to the listeners.
		ListDataEvent event = new ListDataEvent( this, ListDataEvent.INTERVAL_REMOVED,
								index, index );

		for( int i=0; i<size; i++ ) {
			ListDataListener listener = (ListDataListener)listeners.elementAt( i );
			listener.intervalRemoved( event );
		}
	}


}
