package zenrilor;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts .gif, .jpeg and .jpg, ignoring case.
 */
public class BulletFilenameFilter implements FilenameFilter
{
    /**
     * Tests if a specified file should be included in a file list.
     *
     * @param dir  the directory in which the file was found.
     * @param name the name of the file.
     * @return     true if and only if the name should be included
     *             in the file list; false otherwise.
     */
    public boolean accept(File dir, String name)
    {
	// Take everything from the last dot for extension testing
	int index = name.lastIndexOf('.');

	// Names without a dot have no extension and are rejected.
	if (index < 0)
	    return false;

	// The substring keeps the dot. "a.tar.gif" yields ".gif".
	String extension = name.substring(index);

	if (extension.equalsIgnoreCase(".gif"))
	    return true;
	else if (extension.equalsIgnoreCase(".jpeg"))
	    return true;
	else if (extension.equalsIgnoreCase(".jpg"))
	    return true;
	else
	    return false;
    }
}
