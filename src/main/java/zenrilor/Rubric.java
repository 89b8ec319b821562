package zenrilor;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.ui.coverpage.CoverPageModel;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

import zenrilor.layout.RubricLayoutSpecification;

/////////////////////////////////////////////////////////////////////
//
// Rubric
//
// A product made into a rubric: its parts, rating columns,
// standards, layout specification and cover page.  Each rubric is
// saved to its own file, <path><title>.rbc, which holds the product
// block followed by the rubric block.
//
/////////////////////////////////////////////////////////////////////
public class Rubric
		extends Product {

	// Status values
	public static final int NEW = 0;		// made from a product or copied, not saved yet
	public static final int SAVED = 1;		// read from or saved to its file

	// Version of the rubric block
	public static String RUBRIC_FILE_VERSION = "RF-02.00.00";

	// Fields
	private String path;					// directory, with a trailing separator
	/**
	 * Stays NEW for a made or copied rubric until saveRubric succeeds.
	 */
	private int status = NEW;
	private boolean edited = false;
	private String savedTitle;				// title when loaded or last saved
	private Vector parts = new Vector();
	private Vector ratingColumns = new Vector();
	private Object[] standards = null;		// "CODE: description" strings, or null
	private RubricLayoutSpecification layoutSpec;
	private CoverPageModel coverPageModel;
	private Vector partsNotInBank = new Vector();
	private Vector attributesNotInBank = new Vector();

	public Rubric( String dir, String filename ) {
		//-- Read only the header (title, modality, description) of the
		//-- rubric file, for the list of rubrics.  The rest is read when
		//-- the rubric is opened.  The title is the file name without
		//-- ".rbc": that is how the list finds the file again.
		path = dir;
		// Set even when the header cannot be read, so a broken file still lists as saved.
		status = SAVED;
		File file = new File( dir, filename );
		try {
			AttributeDataInputStream inputStream =
					new AttributeDataInputStream( new FileInputStream( file ) );
			try {
				readAttributes( inputStream );
			}
			finally {
				inputStream.close();
			}
		}
		catch( IOException e ) {
			// The error is only logged, so the rubric still appears in the list, titled from its
			// file name.
			StandardWriter.logError( "Error reading rubric header " +file.getPath(), e );
		}
		title = stripExtension( filename );
		savedTitle = title;
	}

	public Rubric( String dir, String filename, RubricManager rubricManager ) {
		//-- Load the whole rubric from the given directory and file,
		//-- and check its parts against the part bank.
		path = dir;
		load( new File( dir, filename ), rubricManager );
	}

	public Rubric( File file, RubricManager rubricManager ) {
		//-- Load the whole rubric from the given file, and check its
		//-- parts against the part bank.
		path = file.getParent() + File.separator;
		load( file, rubricManager );
	}

	public Rubric( Product product, String dir, RubricLayoutSpecification layoutSpec ) {
		//-- Create a new, empty rubric for the given product
		title = product.getTitle();
		modality = product.getModality();
		description = product.getDescription();
		authors = product.getAuthors();
		path = dir;
		this.layoutSpec = layoutSpec;
		coverPageModel = new CoverPageModel();
		savedTitle = title;
	}

	/**
	 * The copy is marked edited and keeps status NEW. Its bank lists stay empty, because checkBank
	 * runs only on load.
	 */
	public Rubric( Rubric rubric ) {
		//-- Copy the given rubric and everything in it, e.g. to save
		//-- it under a new title.  The copy is new and not yet saved.
		title = rubric.getTitle();
		modality = rubric.getModality();
		description = rubric.getDescription();
		authors = rubric.getAuthors();
		path = rubric.getPath();
		int size = rubric.getNumParts();
		for( int i=0; i<size; i++ ) {
			parts.add( new Part( rubric.getPart( i ) ) );
		}
		size = rubric.getNumRatingColumns();
		for( int i=0; i<size; i++ ) {
			ratingColumns.add( new RatingColumn( rubric.getRatingColumn( i ) ) );
		}
		if( rubric.getStandards()!=null ) {
			standards = rubric.getStandards().clone();
		}
		layoutSpec = new RubricLayoutSpecification( rubric.getLayoutSpecification() );
		coverPageModel = new CoverPageModel( rubric.getCoverPageModel() );
		savedTitle = title;
		edited = true;
	}


	protected void processAttribute( AttributeData attribute,
								 AttributeDataInputStream inputStream ) {
		// Determine which attribute was loaded.  Nested objects
		//  read their own data from the stream.
		String attributeName = attribute.getAttributeName();
		if (attributeName.equals( "RUBRIC_PART" )) {
			parts.add( new Part( inputStream ) );
		}
		else if (attributeName.equals( "RUBRIC_RATING_COLUMN" )) {
			ratingColumns.add( new RatingColumn( inputStream ) );
		}
		else if (attributeName.equals( "RUBRIC_STANDARD" )) {
			//-- Append the standard to those read so far
			int numStandards = (standards==null) ? 0 : standards.length;
			Object[] moreStandards = new Object[ numStandards+1 ];
			if( standards!=null ) {
				System.arraycopy( standards, 0, moreStandards, 0, numStandards );
			}
			moreStandards[ numStandards ] = attribute.getStringValue();
			standards = moreStandards;
		}
		else if (attributeName.equals( "RUBRIC_LAYOUT_SPEC" )) {
			layoutSpec = new RubricLayoutSpecification( inputStream );
		}
		else if (attributeName.equals( "RUBRIC_COVER_PAGE" )) {
			coverPageModel = new CoverPageModel( inputStream );
		}
		else {
			//-- The product's attributes (and RUBRIC_FILE_VERSION)
			super.processAttribute( attribute, inputStream );
		}
	}


	protected void writeAttributes( AttributeDataOutputStream outputStream ) {
		//-- The product block first
		super.writeAttributes( outputStream );

		//-- Then the rubric block.  A nested object follows its
		//-- identifier with its own data.
		int numParts = parts.size();
		int numColumns = ratingColumns.size();
		int numStandards = (standards==null) ? 0 : standards.length;
		try {
			// The count is 1 for the version, plus parts, columns and standards, plus 2 for the
			// layout and the cover page. For example, 3 parts, 4 columns and 2 standards give 12.
			// Any new attribute must be counted here, or the reader will stop early.
			outputStream.writeInt( 1 + numParts + numColumns + numStandards + 2 );

			// One attribute object is reused; each setAttribute replaces its name and value before
			// it is written.
			AttributeData attribute = new AttributeData();
			attribute.setAttribute( "RUBRIC_FILE_VERSION", RUBRIC_FILE_VERSION );
			outputStream.writeAttribute( attribute );

			for( int i=0; i<numParts; i++ ) {
				attribute.setAttribute( "RUBRIC_PART" );
				outputStream.writeAttribute( attribute );
				getPart( i ).save( outputStream );
			}

			for( int i=0; i<numColumns; i++ ) {
				attribute.setAttribute( "RUBRIC_RATING_COLUMN" );
				outputStream.writeAttribute( attribute );
				getRatingColumn( i ).save( outputStream );
			}

			for( int i=0; i<numStandards; i++ ) {
				attribute.setAttribute( "RUBRIC_STANDARD", standards[i].toString() );
				outputStream.writeAttribute( attribute );
			}

			attribute.setAttribute( "RUBRIC_LAYOUT_SPEC" );
			outputStream.writeAttribute( attribute );
			// layoutSpec and coverPageModel must be set. Only the loading, product and copy
			// constructors set them.
			layoutSpec.save( outputStream );

			attribute.setAttribute( "RUBRIC_COVER_PAGE" );
			outputStream.writeAttribute( attribute );
			coverPageModel.save( outputStream );
		}
		catch( IOException e ) {
			throw new UncheckedIOException( e );	// save() reports it and returns null
		}
	}


	// Accessors
	public String getPath() {
		return path;
	}

	public int status() {
		return status;
	}

	public boolean isEdited() {
		//-- True if the rubric was changed since it was loaded or saved:
		//-- through its own mutators or setEdited(), by an edit of one
		//-- of its parts, or by a new title (the cover page sets it).
		if( edited ) {
			return true;
		}
		// The title comparison is null-safe, so a rename through the cover page counts as an edit.
		if( title==null ? savedTitle!=null : !title.equals( savedTitle ) ) {
			return true;
		}
		int size = parts.size();
		for( int i=0; i<size; i++ ) {
			// A part's updated flag counts as an edit until saveRubric clears it.
			if( getPart( i ).isUpdated() ) {
				return true;
			}
		}
		return false;
	}

	public Vector getPartsNotInBank() {
		//-- Parts (Part) of a loaded rubric that the bank does not have
		return partsNotInBank;
	}

	public Vector getAttributesNotInBank() {
		//-- For each bank part lacking some of the rubric part's
		//-- attributes: a PartContainer with those attributes
		return attributesNotInBank;
	}

	public RubricLayoutSpecification getLayoutSpecification() {
		return layoutSpec;
	}

	public CoverPageModel getCoverPageModel() {
		return coverPageModel;
	}

	public int getNumParts() {
		return parts.size();
	}

	public Part getPart( int index ) {
		return (Part)parts.elementAt( index );
	}

	public Part getPart( String name ) {
		//-- The part with the given name, ignoring case, or null
		int size = parts.size();
		for( int i=0; i<size; i++ ) {
			Part part = getPart( i );
			if( name.equalsIgnoreCase( part.getName() ) ) {
				return part;
			}
		}
		return null;
	}

	public Vector getPartsVector() {
		//-- The rubric's own vector of parts, in rubric order
		return parts;
	}

	public int getNumRatingColumns() {
		return ratingColumns.size();
	}

	public RatingColumn getRatingColumn( int index ) {
		return (RatingColumn)ratingColumns.elementAt( index );
	}

	public Object[] getRatingColumns() {
		return ratingColumns.toArray();
	}

	public Object[] getStandards() {
		return standards;
	}

	// Mutators
	public void setPath( String dir ) {
		this.path = dir;
	}

	public void setEdited() {
		edited = true;
	}

	public void setModality( int modality ) {
		super.setModality( modality );
		edited = true;
	}

	public void addNewPart( Part part ) {
		//-- Append the part to the end of the rubric
		parts.add( part );
		edited = true;
	}

	public Part removePart( int index ) {
		edited = true;
		return (Part)parts.remove( index );
	}

	public void insertPart( Part part, int index ) {
		parts.insertElementAt( part, index );
		edited = true;
	}

	public void addRatingColumn( RatingColumn column ) {
		ratingColumns.add( column );
		edited = true;
	}

	public void removeRatingColumn( int index ) {
		ratingColumns.remove( index );
		edited = true;
	}

	public void setStandards( Object[] standards ) {
		this.standards = standards;
		edited = true;
	}


	// Class Methods
	public void saveRubric() {
		//-- Write the whole rubric to <path><title>.rbc
		File dir = new File( path );
		// The result of mkdirs is ignored; a directory that cannot be made shows up as a failed
		// write below.
		dir.mkdirs();
		File file = new File( dir, StandardWriter.addRubricExtension( title ) );
		// On failure status, edited and the part flags are left as they were, so the rubric still
		// reads as unsaved.
		if( save( file.getPath() )==null ) {
			return;
		}

		//-- Now nothing is left unsaved
		status = SAVED;
		edited = false;
		savedTitle = title;
		int size = parts.size();
		for( int i=0; i<size; i++ ) {
			getPart( i ).setUpdated( false );
		}
	}

	/**
	 * The returned stream is already closed, so it serves only as a success signal.
	 */
	public AttributeDataOutputStream save( String filename ) {
		//-- Write the whole rubric to the given file and close it.
		//-- Returns the closed stream, or null if the file could not
		//-- be written.
		AttributeDataOutputStream outputStream = null;
		try {
			outputStream = new AttributeDataOutputStream( new FileOutputStream( filename ) );
			try {
				writeAttributes( outputStream );
			}
			finally {
				outputStream.close();
			}
		}
		catch( IOException | UncheckedIOException e ) {
			StandardWriter.processError( "Error saving rubric " +filename+ ".", e );
			return null;
		}
		return outputStream;
	}

	private void load( File file, RubricManager rubricManager ) {
		//-- Read the product block and the rubric block
		try {
			AttributeDataInputStream inputStream =
					new AttributeDataInputStream( new FileInputStream( file ) );
			try {
				// The first call reads the product block and the second the rubric block, the same
				// order writeAttributes writes them.
				readAttributes( inputStream );
				readAttributes( inputStream );
			}
			finally {
				inputStream.close();
			}
		}
		catch( IOException | UncheckedIOException e ) {
			// The error is reported, but loading goes on, so the defaults below fill whatever was
			// not read.
			StandardWriter.processError( "Error loading rubric " +file.getPath()+ ".", e );
		}

		//-- What the file did not hold gets its default
		if( title==null ) {
			title = stripExtension( file.getName() );
		}
		if( layoutSpec==null ) {
			layoutSpec = new RubricLayoutSpecification( new Font( "Dialog", Font.PLAIN, 12 ) );
		}
		if( coverPageModel==null ) {
			coverPageModel = new CoverPageModel();
		}
		// SAVED even after a failed read.
		status = SAVED;
		savedTitle = title;

		// checkBank appends to the bank lists without clearing them. Load runs only from
		// constructors, so they are filled once.
		checkBank( rubricManager );
	}

	private void checkBank( RubricManager rubricManager ) {
		//-- Mark each part, and each attribute of a linked part, as in
		//-- the bank or not, and collect those that are not.
		int size = parts.size();
		for( int i=0; i<size; i++ ) {
			Part part = getPart( i );
			// A part is in the bank only when the manager returns a matching bank part.
			Part bankPart = rubricManager.getPart( part );
			part.setInBank( bankPart!=null );
			if( bankPart==null ) {
				partsNotInBank.add( part );
				continue;
			}

			Vector attributes = new Vector();
			int numAttributes = part.getNumAttributes();
			for( int j=0; j<numAttributes; j++ ) {
				Attribute attribute = part.getAttribute( j );
				// The flag is set on the rubric's own attribute, not on the bank part's.
				attribute.setInBank( bankHasAttribute( bankPart, attribute ) );
				if( !attribute.inBank() ) {
					attributes.add( attribute );
				}
			}
			if( attributes.size()>0 ) {
				// Added only for parts with at least one attribute missing from the bank.
				attributesNotInBank.add( new PartContainer( part, bankPart, attributes.toArray() ) );
			}
		}
	}

	private static boolean bankHasAttribute( Part bankPart, Attribute attribute ) {
		//-- Same name, ignoring case
		int size = bankPart.getNumAttributes();
		for( int i=0; i<size; i++ ) {
			if( bankPart.getAttribute( i ).equals( attribute ) ) {
				return true;
			}
		}
		return false;
	}

	private static String stripExtension( String filename ) {
		//-- The file name without ".rbc"
		String extension = StandardWriter.FILE_EXT;
		// Only the file name is lower-cased, so with FILE_EXT ".rbc", "Essay.RBC" also becomes
		// "Essay".
		if( filename.toLowerCase().endsWith( extension ) ) {
			return filename.substring( 0, filename.length()-extension.length() );
		}
		return filename;
	}
}

//-- END ---------------------------------------------------------------------
