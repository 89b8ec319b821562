package zenrilor;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.persistence.PersistentObject;

import java.io.IOException;
import java.util.Vector;

/////////////////////////////////////////////////////////////////////
//
// Part
//
// A part of a rubric (a row of the rubric table) or of the part
// bank: a name, a modality and a list of attributes.  A rubric part
// is linked to the bank part of the same name and modality.
//
/////////////////////////////////////////////////////////////////////
public class Part
		extends PersistentObject
		implements Comparable {

	// Fields
	private String name;
	private int modality;
	private boolean standard = false;		// part shipped with the program
	private boolean inBank = true;			// linked to a bank part (not saved)
	private boolean updated = false;		// edited since the rubric was saved (not saved)
	private Vector attributes = new Vector();

	public Part( String name ) {
		//-- Create a new part with the given name and no attributes
		this.name = name;
	}

	public Part( Part part ) {
		//-- Copy the given part and each of its attributes
		this.name = part.getName();
		this.modality = part.getModality();
		// The updated flag is not copied, so the copy starts as unedited.
		this.standard = part.standard();
		this.inBank = part.inBank();
		int size = part.getNumAttributes();
		for( int i=0; i<size; i++ ) {
			// Each attribute is copied, so editing the copy's attributes leaves the original's
			// alone.
			attributes.add( new Attribute( part.getAttribute( i ) ) );
		}
	}

	/**
	 * A part read from a stream starts linked to the bank and unedited, because those flags are
	 * not saved.
	 */
	public Part( AttributeDataInputStream inputStream ) {
		try {
			// Load the data from the stream into the part.
			readAttributes( inputStream );
		}
		catch( IOException e ) {
			StandardWriter.processError( "Error reading part data.", e );
		}
	}


	protected void processAttribute( AttributeData attribute,
								 AttributeDataInputStream inputStream ) {
		// Determine which attribute was loaded, and set the
		//  corresponding part field.
		String attributeName = attribute.getAttributeName();
		if (attributeName.equals( "PART_NAME" )) {
			name = attribute.getStringValue();
		}
		else if (attributeName.equals( "PART_MODALITY" )) {
			modality = attribute.getIntegerValue();
		}
		else if (attributeName.equals( "PART_STANDARD" )) {
			standard = attribute.getBooleanValue();
		}
		else if (attributeName.equals( "PART_ATTRIBUTE" )) {
			//-- The attribute's own data follows in the stream
			attributes.add( new Attribute( inputStream ) );
		}
	}


	protected void writeAttributes( AttributeDataOutputStream outputStream ) {
		//-- An attribute without a name writes nothing, so it is
		//-- left out of the count.
		Vector namedAttributes = new Vector();
		int size = attributes.size();
		for( int i=0; i<size; i++ ) {
			Attribute attribute = (Attribute)attributes.elementAt( i );
			// A null or empty name is skipped here, so the count above matches what is written.
			if( attribute.getName()!=null && attribute.getName().length()>0 ) {
				namedAttributes.add( attribute );
			}
		}

		try {
			int numNamed = namedAttributes.size();
			// The three fixed fields plus one PART_ATTRIBUTE entry per named attribute. For
			// example, 2 named attributes give 5. Each attribute's own data follows its entry and
			// is not counted here.
			outputStream.writeInt( 3 + numNamed );

			AttributeData attribute = new AttributeData();
			attribute.setAttribute( "PART_NAME", name );
			outputStream.writeAttribute( attribute );

			attribute.setAttribute( "PART_MODALITY", modality );
			outputStream.writeAttribute( attribute );

			attribute.setAttribute( "PART_STANDARD", standard );
			outputStream.writeAttribute( attribute );

			//-- Each attribute: an identifier, then the attribute's data
			for( int i=0; i<numNamed; i++ ) {
				attribute.setAttribute( "PART_ATTRIBUTE" );
				outputStream.writeAttribute( attribute );
				((Attribute)namedAttributes.elementAt( i )).save( outputStream );
			}
		}
		catch( IOException e ) {
			StandardWriter.processError( "Error saving part data.", e );
		}
	}


	// Accessors
	public String getName() {
		return name;
	}

	public int getModality() {
		return modality;
	}

	public boolean standard() {
		return standard;
	}

	public boolean inBank() {
		return inBank;
	}

	public boolean isUpdated() {
		return updated;
	}

	public Object[] getAttributes() {
		return attributes.toArray();
	}

	public Attribute getAttribute( int index ) {
		return (Attribute)attributes.elementAt( index );
	}

	public int getNumAttributes() {
		return attributes.size();
	}

	public String getAttributeString() {
		//-- All attribute names, separated by ", "
		return joinAttributes( false );
	}

	public String getDisplayAttributeString() {
		//-- The names of the attributes shown in the rubric, separated by ", "
		return joinAttributes( true );
	}

	// Mutators
	public void setName( String name ) {
		this.name = name;
		updated = true;
	}

	public void setModality( int modality ) {
		this.modality = modality;
		updated = true;
	}

	public void setStandard( boolean standard ) {
		// Unlike the name, modality and attribute mutators, this flag and the two below do not
		// mark the part as updated.
		this.standard = standard;
	}

	public void setInBank( boolean inBank ) {
		this.inBank = inBank;
	}

	public void setUpdated( boolean updated ) {
		this.updated = updated;
	}

	public void addAttribute( Attribute attribute ) {
		attributes.add( attribute );
		updated = true;
	}

	public void insertAttribute( Attribute attribute, int index ) {
		attributes.insertElementAt( attribute, index );
		updated = true;
	}

	public Attribute removeAttribute( int index ) {
		// The flag is set before the removal. An index out of range therefore still leaves the
		// part marked updated.
		updated = true;
		return (Attribute)attributes.remove( index );
	}


	// Overrides
	public int compareTo( Object object ) {
		//-- Compares another Part's name to this part's, ignoring case.
		String objectName = ((Part)object).getName();
		// A null name on either part throws NullPointerException.
		return name.compareToIgnoreCase( objectName );
	}

	/**
	 * This overloads equals rather than overriding equals(Object). Only calls typed as Part reach
	 * it.
	 */
	public boolean equals( Part part ) {
		//-- The same part: same modality and same name, ignoring case.
		//-- (equals(Object) stays identity, which the table models use.)
		if( this.modality != part.getModality() ) {
			return false;
		}
		return this.compareTo( part )==0;
	}


	// Class Methods
	public void correlateAttributes( Part rubricPart ) {
		//-- Called on the bank part.  Afterwards this part and the
		//-- rubric part have the same attributes in the same order,
		//-- so that the part edit dialog can pair them by index.
		//-- Bank attributes missing from the rubric part are appended
		//-- to it, hidden; rubric attributes missing from the bank
		//-- are copied into it; the bank takes the rubric's order.
		Vector unmatched = new Vector( rubricPart.attributes );
		int size = attributes.size();
		for( int i=0; i<size; i++ ) {
			Attribute bankAttribute = (Attribute)attributes.elementAt( i );
			// Taking the match out of unmatched pairs each rubric attribute at most once, even
			// when names repeat.
			if( removeByName( unmatched, bankAttribute.getName() )==null ) {
				Attribute copy = new Attribute( bankAttribute );
				copy.setDisplay( false );
				rubricPart.attributes.add( copy );
			}
		}

		// After the first loop every bank attribute has a same-named rubric attribute, so this
		// pass uses up every bank attribute and drops none.
		Vector bankAttributes = new Vector( attributes );
		Vector ordered = new Vector();
		size = rubricPart.attributes.size();
		for( int i=0; i<size; i++ ) {
			Attribute rubricAttribute = (Attribute)rubricPart.attributes.elementAt( i );
			Attribute bankAttribute = removeByName( bankAttributes, rubricAttribute.getName() );
			if( bankAttribute==null ) {
				// A new copy, so the bank and the rubric never share one Attribute object.
				bankAttribute = new Attribute( rubricAttribute );
			}
			ordered.add( bankAttribute );
		}
		attributes = ordered;
	}

	public void save( AttributeDataOutputStream stream ) {
		//-- Save into a data sequence of an existing file or rubric.
		writeAttributes( stream );
	}

	private static Attribute removeByName( Vector list, String attributeName ) {
		//-- Remove and return the first attribute with the given name
		//-- (ignoring case), or null if there is none.
		int size = list.size();
		for( int i=0; i<size; i++ ) {
			Attribute attribute = (Attribute)list.elementAt( i );
			// Every attribute in the list needs a non-null name. A null attributeName never
			// matches.
			if( attribute.getName().equalsIgnoreCase( attributeName ) ) {
				return (Attribute)list.remove( i );
			}
		}
		return null;
	}

	/**
	 * Gives "" when nothing qualifies. With attributes a and b it gives "a, b".
	 */
	private String joinAttributes( boolean displayedOnly ) {
		StringBuffer buffer = new StringBuffer();
		String separator = "";
		int size = attributes.size();
		for( int i=0; i<size; i++ ) {
			Attribute attribute = (Attribute)attributes.elementAt( i );
			if( displayedOnly && !attribute.display() ) {
				continue;
			}
			buffer.append( separator ).append( attribute.getName() );
			separator = ", ";
		}
		return buffer.toString();
	}
}

//-- END ---------------------------------------------------------------------
