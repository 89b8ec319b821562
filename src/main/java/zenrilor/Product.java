package zenrilor;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.persistence.PersistentObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/////////////////////////////////////////////////////////////////////
//
// Product
//
/////////////////////////////////////////////////////////////////////
public class Product
		extends PersistentObject
		implements Comparable {

	// Version numbers used to identify the Application
 	//  version in which a file was produced.
	public static String FILE_VERSION = "PF-02.00.00";
	/**
	 * This is written into every saved product. A loaded product keeps the file's own value in
	 * applicationVersion.
	 */
	public static String APPLICATION_VERSION = "02.00.00";

	// Fields
	private String applicationVersion, fileVersion;
	protected String title, description, authors;
	protected int modality;
	protected AttributeDataInputStream inputStream;

	public Product() {
		//-- Create a new, empty product
	}

	public Product( String name, int modality ) {
		//-- Create a new product with the given attributes.
		this.title = name;
		this.modality = modality;
	}
	
	public Product( String filename ) {
		this( new File( filename) );
	}	
		 
	/**
	 * If the file is missing or a read fails, the error is printed and the product keeps its
	 * default fields.
	 */
	public Product( File file ) {
		//-- Create a new product using data from the given file
		inputStream = null;
		try {
			//Create an input stream for the product file
			FileInputStream inStream = new FileInputStream( file );
			inputStream = new AttributeDataInputStream( inStream );
		}
		catch( FileNotFoundException e ) {
			System.out.println( "File " +file.getPath()+
									" not found: " +e );
			// Leaves inputStream null, so nothing is read.
			return;
		}
		try {
			// Load the data from the stream into the product.
			readAttributes( inputStream );
		}
		catch( IOException e ) {
			// Catch any exceptions
			System.out.println( "Error loading " +file.getPath()+
									": " +e );
		}
	}

	/**
	 * Read errors are reported through StandardWriter, and the object is still constructed.
	 */
	public Product( AttributeDataInputStream inputStream ) {
		this.inputStream = inputStream;
		try {
			// Load the data from the stream into the product.
			this.readAttributes( inputStream );

		}
		catch( IOException e ) {
			// Catch any exceptions
			StandardWriter.processError( "Error reading product data.", e );
		}
	}


	/**
	 * Attribute names not listed here are skipped, so a product with extra attributes still loads
	 * its known fields.
	 */
	protected void processAttribute( AttributeData attribute, 
								 AttributeDataInputStream inputStream ) {
		// Determine which attribute was loaded, and set the
		//  corresponding product field.
		String attributeName = attribute.getAttributeName();
		if (attributeName.equals( "APPLICATION_VERSION" )) {
			applicationVersion = attribute.getStringValue();
		}
		else if (attributeName.equals( "FILE_VERSION" )) {
			fileVersion = attribute.getStringValue();
		}
		else if (attributeName.equals( "TITLE" )) {
			title = attribute.getStringValue();
		}
		else if (attributeName.equals( "MODALITY" )) {
			modality = attribute.getIntegerValue();
		}
		else if (attributeName.equals( "AUTHORS" )) {
			authors = attribute.getStringValue();
		}
		else if (attributeName.equals( "DESCRIPTION" )) {
			description = attribute.getStringValue();
		}
	}


	protected void writeAttributes( AttributeDataOutputStream outputStream ) {
		// The count written first must equal the attributes that follow. That is four always, plus
		// one each for non-empty AUTHORS and DESCRIPTION, giving 4 to 6. These conditions must
		// match the ones below.
		int numAttributes = 4;
		if( authors!=null && authors.length()>0 ) numAttributes++;
		if( description!=null && description.length()>0 ) numAttributes++;

		try {
			outputStream.writeInt( numAttributes );

			// One AttributeData is reused, so each attribute must be written before the next
			// setAttribute overwrites it.
			AttributeData attribute = new AttributeData();
			attribute.setAttribute( "APPLICATION_VERSION", APPLICATION_VERSION );
			outputStream.writeAttribute( attribute );
	
			attribute.setAttribute( "FILE_VERSION", FILE_VERSION );
			outputStream.writeAttribute( attribute );
	
			attribute.setAttribute( "TITLE", title );
			outputStream.writeAttribute( attribute );
	
			attribute.setAttribute( "MODALITY", modality );
			outputStream.writeAttribute( attribute );

			//-- Don't write empty AUTHORS attributes
			if( authors!=null && authors.length()>0 ) {
				attribute.setAttribute( "AUTHORS", authors);
				outputStream.writeAttribute( attribute );
			}

			//-- Don't write empty DESCRIPTION attributes
			if( description!=null && description.length()>0 ) {
				attribute.setAttribute( "DESCRIPTION", description );
				outputStream.writeAttribute( attribute );
			}
		}	
		catch( IOException e ) {
			StandardWriter.processError( "Error saving product data.", e );
		}
	}


	// Accessors
	public String getTitle() {
		return( title );
	}

	public int getModality() {
		return (modality);
	}

	public String getModalityString() {
		// modality indexes RUBRIC_MODALITY_STRINGS and must lie within that array.
		return( RubricManager.RUBRIC_MODALITY_STRINGS[modality] );
	}

	public String getDescription() {
		return description;
	}

	public String getAuthors() {
		return authors;
	}

	// Mutators
	public void setTitle( String title ) {
		this.title = title;
	}

	public void setModality( int modality ) {
		this.modality = modality;
	}

	public void setDescription( String description) {
		this.description = description;	
	}

	public void setAuthors( String authors ) {
		this.authors = authors;
	}

	// Overrides
	public String toString() {
		return( this.getTitle() );
	}

	/**
	 * The argument must be a Product, and both titles must be non-null. Otherwise the cast or the
	 * comparison throws.
	 */
	public int compareTo( Object object ) {
		//--Compares another Product's title to this object's, ignoring case.
		//--If the Products have the same title, it returns 0.
		//--If the other Product is "less than" this object,
		//--   it returns a number greater than 0.
		//--If the other Product is "greater than" this object,
		//--  it returns a number less than 0.
		String objectTitle = ((Product)object).getTitle();
		return title.compareToIgnoreCase( objectTitle );
	}

	/**
	 * This takes a Product rather than Object, so lookups that call equals(Object) do not use it.
	 * Two products are equal when they have the same modality and the same title ignoring case.
	 */
	public boolean equals( Product product ) {
		if( this.modality != product.getModality() ) {
			return false;
		}
	
		if ( this.compareTo( product )==0 ) {
			return true;
		}
		else {
			return false;
		}
	}


	// Class Methods
	public AttributeDataOutputStream save( String filename ) {
		//-- Write this product to individual file.  This is
		//-- typically used for saving a product as a
		//-- new file or individual file.

		//-- Set up the output stream
		AttributeDataOutputStream outputStream = null;
		// If the file cannot be opened, the error is reported and null is returned without
		// writing. The returned stream is still open, and the caller closes it.
		try {
			FileOutputStream fileStream = new FileOutputStream( filename );
			outputStream = new AttributeDataOutputStream( fileStream );
		}
		catch( FileNotFoundException e ) {
			//-- Show error message
			StandardWriter.processError( "Product file "+filename+" not found.", e );
			return null;
		}

		//-- Write the product attributes to the stream
		writeAttributes( outputStream );

		//-- Return the stream to the calling method
		return outputStream;
	}

	/**
	 * Writes only this product's attributes into the shared stream. Any count or record framing
	 * belongs to the caller.
	 */
	public void save( AttributeDataOutputStream stream ) {
		//-- Save into a data sequence of an existing file.  This is
		//-- the typical way of saving to a multi-product file.
		writeAttributes( stream );
	}
}

//-- END ---------------------------------------------------------------------
