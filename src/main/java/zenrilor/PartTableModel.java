package zenrilor;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

//-----------------------------------------------------------------------------
// CLASS PartTableModel
//-----------------------------------------------------------------------------

public class PartTableModel
				extends AbstractTableModel {
	/**
	 * Raw Vector of Part rows in display order. Getters cast each element to Part.
	 */
	private Vector parts;
	private String[] columnNames = {"Parts", "Attributes"};



	//-- Constructor
	public PartTableModel() {
		resetModel();
	}

	public PartTableModel( Vector parts ) {
		//-- Copy the given vector of parts into a new vector.
		//-- This prevents any changes to the given vector from affecting this vector,
		//-- and vice-versa.
		this.parts = new Vector( parts );
	}


	//-- Accessors
	public void resetModel() {
		parts = new Vector();
	}

	/**
	 * The size is only the initial capacity, so the model is still empty afterwards. Neither reset
	 * fires a table event.
	 */
	public void resetModel( int size ) {
		parts = new Vector( size );
	}

	public int addPart( Part part ) {
		// Duplicates are found through Vector.indexOf. A match returns the existing row and fires
		// no event.
		int index = parts.indexOf( part );
		if( index >= 0 ) {
			//-- There is already a part that matches the given part.
			//-- Just return the index of it.
			return index;
		}
		else {
			//-- Add the part to the table.
			index = parts.size();
			parts.add( part );
			this.fireTableRowsInserted( index, index );
		}
		return index;
	}

	/**
	 * Inserts before the first row that compares greater, so equal parts go after existing ones.
	 * For rows comparing as 1, 2, 2, a part comparing as 2 lands at index 3. Duplicates are not
	 * checked here.
	 */
	public int addPartSorted( Part part ) {
		int size = parts.size();
		int insertionPoint;
		for ( insertionPoint=0; insertionPoint<size; insertionPoint++ ) {
			Part partAtIndex = (Part)parts.elementAt( insertionPoint );
			String partName = partAtIndex.getName();
			int comparison = partAtIndex.compareTo( part );
			if ( comparison > 0 ) {
				//-- Insert the new part before this part.
				parts.insertElementAt( part, insertionPoint );
				this.fireTableRowsInserted( insertionPoint, insertionPoint );
				return insertionPoint;
			}
		}

		// The loop ran to the end, so insertionPoint equals size and the row is appended.
		parts.add( part );
		this.fireTableRowsInserted( insertionPoint, insertionPoint );
		return insertionPoint;
	}

	/**
	 * The index must be within 0 to size, or insertElementAt throws.
	 */
	public void insertPart( Part part, int index ) {
		// Only insert the part if not already in table.
		if ( parts.contains( part )) {
			return;
		}

		parts.insertElementAt( part, index );
		this.fireTableRowsInserted( index, index );
	}

	public Part removePart( int index ) {
		Part part = this.getPart( index );
		parts.removeElementAt( index );
		this.fireTableRowsDeleted( index, index );
		return part;
	}

	/**
	 * The part must already be in the table. Its matching row is replaced by the given object.
	 */
	public void replacePart( Part partToBeReplaced ) {
		int index = this.indexOf( partToBeReplaced );
		parts.set( index, partToBeReplaced );
		this.fireTableRowsUpdated( index, index );
	}

	public void addParts( Vector parts ) {
		// The table gets a copy of the vector, so later changes to the caller's vector do not
		// reach it.
		this.parts = new Vector( parts );
		//-- Notify that the table may have changed.
		this.fireTableDataChanged();
	}


	//-- Overrides
	public String getColumnName( int col ) {
		return ( columnNames[col] );
	}

	public int getRowCount() {
		return( parts.size() );
	}

	public int getColumnCount() {
		return( columnNames.length );
	}

	public Class getColumnClass( int columnIndex ) {
		return String.class;
	}


	public Part getPart( int index ) {
		//-- get the part at the given location
		return ( ( Part )parts.elementAt( index ) );
	}

	public int indexOf( Part part ) {
		//-- get the index of the given part if it is in the table.
		//-- Otherwise, return -1.
		int size = parts.size();
		for( int i=0; i<size; i++ ) {
			Part partInTable = (Part)parts.elementAt( i );
			if( partInTable.equals( part ) ) {
				return i;
			}
		}
		return -1; 
	}

	/**
	 * Names match ignoring case, and the first matching row wins.
	 */
	public Part getPart( String partName ) {
		//-- get the part with the given name if it is in the table.
		//-- Otherwise, return null.
		int size = parts.size();
		for( int i=0; i<size; i++ ) {
			Part partInTable = (Part)parts.elementAt( i );
			if( partName.equalsIgnoreCase( partInTable.getName() ) ) {
				return partInTable;	
			}
		}
		return null;
	}

	/**
	 * Both columns return the whole Part, whatever col is.
	 */
	public Object getValueAt( int row, int col ) {
		Part part = (Part)parts.elementAt( row );
		return part;
	}

	public boolean isCellEditable( int row, int col ) {
		return( false );
	}
}
