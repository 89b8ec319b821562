/*
 * Accepts a name only when the text from its last dot is exactly ".jar", matched case-sensitively.
 */
package extensions.standards.ui;

import java.io.File;
import java.io.FilenameFilter;

public class StandardsFileFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {

		// get extension
		int index = name.lastIndexOf('.');
		if (index < 0) {
			return false;
		}

		String ext = name.substring(index);
		if (ext.equals(".jar")) {
			return true;
		}
		return false;
	}
}
