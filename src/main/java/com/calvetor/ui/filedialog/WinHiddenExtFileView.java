package com.calvetor.ui.filedialog;

import com.calvetor.ui.filedialog.winfilechooser.WinFileView;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileSystemView;

/**
 * A file view that shows file names without their extension, as the
 * Windows Explorer does for known file types. Directory names are shown
 * whole.
 */
public class WinHiddenExtFileView extends WinFileView {

	/**
	 * Creates a file view on the default file system and locale.
	 */
	public WinHiddenExtFileView() {
		super(FileSystemView.getFileSystemView(), Locale.getDefault());
	}

	/**
	 * @return the name of the file without its extension
	 */
	public String getName(File f) {
		String name = super.getName(f);
		int index = name.lastIndexOf('.');
		// index > 0 keeps names starting with a dot whole: ".profile" stays. Only the last
		// extension goes: "a.tar.gz" shows as "a.tar". Directories such as "v1.2" stay whole.
		if (index > 0 && !f.isDirectory()) {
			name = name.substring(0, index);
		}
		return name;
	}
}
