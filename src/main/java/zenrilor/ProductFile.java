package zenrilor;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.io.NonSequentialFile.NonSequentialFile;
import com.calvetor.util.SortedVector;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

//-----------------------------------------------------------------------------
// CLASS ProductFile
//-----------------------------------------------------------------------------

public class ProductFile
						extends NonSequentialFile {
	private static final String logfile = "standardwriter.log";

	// Version numbers used to identify the Application
 	//  version in which a file was produced.
	public static String FILE_VERSION = "PF-01.00.00";
	public static String APPLICATION_VERSION = "02.00.00";
	/**
	 * HEADER_SIZE follows from these string lengths: 20 plus 8 characters here, and 13 plus 11 for
	 * the file version. That makes 52 characters times CHAR_SIZE, plus INT_SIZE. Changing a
	 * version string's length changes the header size given to the base class.
	 */
	private static int APP_VER_ATT_SIZE = "APPLICATION_VERSION ".length()*CHAR_SIZE +
									   		APPLICATION_VERSION.length()*CHAR_SIZE;
	private static int FILE_VER_ATT_SIZE = "FILE_VERSION ".length()*CHAR_SIZE +
									   		FILE_VERSION.length()*CHAR_SIZE;

	private static int HEADER_SIZE = APP_VER_ATT_SIZE + FILE_VER_ATT_SIZE + INT_SIZE;

	// HEADER Variables
	private String fileVersion=null;
	private String appVersion=null;



	// Constructor
	public ProductFile( File file, String mode )
												throws IOException {
		super( file, mode, HEADER_SIZE );
		readFileHeader();
	}


	public ProductFile( String name, String mode )
												throws IOException {
		super( name, mode, HEADER_SIZE );
		readFileHeader();
	}


	//-- Methods
	public void writeProducts( SortedVector products, String modality )
										   throws IOException {
		// Each modality is its own record. Everything written before closeRecord belongs to it.
		openRecord( modality );

		// Products are serialized into memory first, so the record gets one write: an int count
		// followed by each product's attributes.
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		AttributeDataOutputStream stream = new AttributeDataOutputStream( bytesOut );

		// Write how many products there are this modality
		int size = products.size();
		stream.writeInt( size );

		// write each product to the stream
		for ( int i=0; i<size; i++ ) {
			Product product = (Product)products.elementAt( i );
			product.save( stream );
        }

		// write the data out to the file
		write( bytesOut.toByteArray() );
		bytesOut.close();

		closeRecord();
	}


	public void readProducts( SortedVector products, String modality )
										   throws IOException {
		// open the data for this modality
		openRecord( modality );

		// read the data for this modality from the file into a byte array
		byte[] product_array = new byte[ (int)openRecord.getBytesUsed() ];
		read( product_array );

		// put the byte array into an attribute stream
		ByteArrayInputStream bytesIn = new ByteArrayInputStream( product_array );
		AttributeDataInputStream stream = new AttributeDataInputStream( bytesIn );

		//-- Find out how many products there are for this modality in the file
		int numProducts = stream.readInt();

		// Each Product constructor consumes its own attributes from the shared stream, so products
		// are read in the order and number written.
		for( int i=0; i<numProducts; i++ ) {
			//-- Create a product from the next set of attributes in the stream
			Product product = new Product( stream );

			//-- Save the product to the given vector
			products.addOrdered( product );
		}

		//-- Close the data reading streams
		stream.close();

		//-- Close this record
		closeRecord();
	}


	/**
	 * The layout must fit HEADER_SIZE: an int count of 2, then the two version attributes.
	 */
	public void writeFileHeader() throws IOException {
		//-- Write the file version to the header for this file.
		//-- The file version provides information about how this
		//-- file is saved and loaded so that backwards compatibility
		//-- can be preserved.

		//-- Create the stream to write to
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		AttributeDataOutputStream stream = new AttributeDataOutputStream( bytesOut );

		// Set up the reusable attribute data object
		AttributeData attribute = new AttributeData();

		//-- Write how many attributes are in this header
		stream.writeInt( 2 );

		// Write application version
		attribute.setAttribute( "APPLICATION_VERSION",  APPLICATION_VERSION );
		stream.writeAttribute( attribute );

		// Write file version
		attribute.setAttribute( "FILE_VERSION",  FILE_VERSION );
		stream.writeAttribute( attribute );

		//-- Add the header to the file
		addCustomHeader( bytesOut.toByteArray() );	

		// Cleanup
		stream.close();
	}


	/**
	 * Fills appVersion and fileVersion from the file's contents, not from these constants. Unknown
	 * attribute names are skipped.
	 */
	public void readFileHeader() throws IOException {
		byte[] header = new byte[ HEADER_SIZE ];
		getCustomHeader( header );

		//-- Create a new input stream from the given data bytes
		ByteArrayInputStream bytesIn = new ByteArrayInputStream( header );
		AttributeDataInputStream stream = new AttributeDataInputStream( bytesIn );

		//-- Set up the attribute data object to be reused
		AttributeData attribute = new AttributeData();

		//-- Find out how many attributes are in this file.
		int numAttributes = stream.readInt();

		//-- Read all of the known attributes
		for( int i=0; i<numAttributes; i++ ) {
			//-- Identify the attribute
			String attributeName = stream.readAttribute( attribute );

			//-- Determine which attribute was loaded, and set the document settings.
			if( attributeName.equals( "APPLICATION_VERSION" ) ) {
				appVersion = attribute.getStringValue();
			}
			else if( attributeName.equals( "FILE_VERSION" ) ) {
				fileVersion = attribute.getStringValue();
			}
		}

		stream.close();
	}

	// ACCESSOR Methods
	public String getFileVersion()  { return fileVersion; }
	public String getAppVersion()  { return appVersion; }
	public long getProductQty()  { return numRecords; }


	//=========================================
	//  Private logging methods
	//  standardwriter.log
	//=========================================
	private void logError( String message ) {
	try {
			//Append a timestamped error entry to the log file.
			PrintWriter output = new PrintWriter(
							new BufferedWriter(
								new FileWriter( logfile, true ) ) );
			output.println("[timestamp]");
			Date date = new Date();
			output.println(date.toString());
			output.println("[class]");
			output.println("ProductFile");
			output.println("[message]");
			output.println(message);
			output.println();
			output.close();
		} catch( Exception ignore ) { }
	}

}
