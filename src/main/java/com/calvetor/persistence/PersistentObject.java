package com.calvetor.persistence;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;

import java.io.EOFException;
import java.io.IOException;

/////////////////////////////////////////////////////////////////////
//
// PersistentObject
//
// An object that is saved as a block of tagged attributes: the
// number of attributes, then each attribute.  A subclass writes its
// block in writeAttributes and takes each attribute back in
// processAttribute, which may read a nested object from the stream.
//
/////////////////////////////////////////////////////////////////////
public abstract class PersistentObject {

	protected void readAttributes( AttributeDataInputStream inputStream )
			throws IOException {
		//-- Read the attribute count, then hand each attribute
		//-- to the subclass.
		int numAttributes = inputStream.readInt();
		// The count is read first. A count of zero or less reads no attributes and returns
		// straight away.
		for( int i=0; i<numAttributes; i++ ) {
			AttributeData attribute = new AttributeData();
			// A null from readAttribute means the stream ended before the count was reached. The
			// message counts from 1, e.g. "Attribute 3 of 5 missing".
			if( inputStream.readAttribute( attribute )==null ) {
				throw new EOFException( "Attribute " +(i+1)+ " of "
						+numAttributes+ " missing" );
			}
			// The subclass gets the stream so it can read a nested object right after its
			// attribute. It must read that object whole, because the next loop pass reads the next
			// attribute from the same position.
			processAttribute( attribute, inputStream );
		}
	}

	protected abstract void processAttribute( AttributeData attribute,
								AttributeDataInputStream inputStream );

	protected abstract void writeAttributes( AttributeDataOutputStream outputStream );
}

//-- END ---------------------------------------------------------------------
