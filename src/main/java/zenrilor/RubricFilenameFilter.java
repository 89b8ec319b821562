package zenrilor;

import java.io.File;
import java.io.FilenameFilter;

/////////////////////////////////////////////////////////////////////
//
// RubricFilenameFilter
//
// Accepts the rubric files (".rbc") of a directory listing.
//
/////////////////////////////////////////////////////////////////////
public class RubricFilenameFilter
		implements FilenameFilter {

	/**
	 * Accepts only names whose last dot starts ".rbc" in any case, so "Essay.RBC" passes while
	 * "Essay.rbc.bak" and "Essay" do not.
	 */
	public boolean accept( File dir, String name ) {
		//-- Take everything from the last dot for extension testing
		int index = name.lastIndexOf( '.' );
		if( index < 0 ) {
			return false;
		}
		return name.substring( index ).equalsIgnoreCase( StandardWriter.FILE_EXT );
	}
}

//-- END ---------------------------------------------------------------------
