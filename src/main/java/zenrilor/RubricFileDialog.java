package zenrilor;

import java.awt.Component;
import java.io.File;

/**
 * The open/save dialog StandardWriter uses for rubric and zipped rubric
 * files (a WinFileDialog, or a MacFileDialog on PowerPC Macs).<p>
 * The show methods return 0 when the user approves the dialog.
 */
public interface RubricFileDialog {

    /** 
     * Shows an open rubric dialog.
     * @param parent The parent component from which to show this dialog.
     * @return 0 if a rubric file was chosen.
     */
    public int showOpenRubricDialog (Component parent);

    /** 
     * Shows a save rubric dialog.
     * @param parent The parent component from which to show this dialog.
     * @return 0 if a file was chosen.
     */
    public int showSaveRubricDialog (Component parent);

    /** 
     * Shows a save rubric dialog with a Modality choice.
     * @param parent The parent component from which to show this dialog.
     * @param modalityNum The rubric modality selected first.
     * @return 0 if a file was chosen.
     */
    public int showSaveRubricDialog (Component parent, int modalityNum);

    /** 
     * Shows an open compressed rubric dialog (zip and rubric files).
     * @param parent The parent component from which to show this dialog.
     * @return 0 if a file was chosen.
     */
    public int showOpenCompressedDialog (Component parent);

    /** 
     * Shows a save compressed rubric dialog (zip files).
     * @param parent The parent component from which to show this dialog.
     * @return 0 if a file was chosen.
     */
    public int showSaveCompressedDialog (Component parent);

    /**
     * Sets the directory the next dialog shows.
     * @param dir The directory.
     */
    public void setCurrentDirectory (File dir);

    /**
     * Returns the file chosen in the last dialog.
     * @return The selected file.
     */
    public File getSelectedFile ();

    /**
     * Sets the file selected when the next dialog opens.
     * @param file The file.
     */
    public void setSelectedFile (File file);

    /**
     * Sets the title of the dialogs; "" gives back the usual title.
     * @param title The title.
     */
    public void setTitle (String title);

    /**
     * Returns the user's desktop directory.
     * @return The desktop directory, or null if there is none.
     */
    public File getDesktop ();

    /**
     * Reads the current directory again.
     */
    public void rescanCurrentDirectory ();

    /**
     * Returns the modality chosen in the last save rubric dialog.
     * @return The modality number.
     */
    public int getModality ();
}
