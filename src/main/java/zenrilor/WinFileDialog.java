package zenrilor;

import com.calvetor.multiuser.MultiUserFileFilter;
import com.calvetor.multiuser.User;
import com.calvetor.multiuser.UserList;
import com.calvetor.ui.filedialog.CustomFileFilter;
import com.calvetor.ui.filedialog.WinHiddenExtFileView;
import com.calvetor.ui.filedialog.winfilechooser.WinFileChooser;

import java.awt.Component;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * This class displays a open/save dialog to select zip, or rubric files.<p>
 * The open-rubric and save-rubric dialogs show rubric files only.  The
 * save-rubric dialog given a modality also shows a <code>Modality</code>
 * choice listbox.<br>
 * The open-compressed-rubric dialog shows zip and rubric files.<br>
 * The save-compressed-rubric dialog shows rubric zip files only.
 */
public class WinFileDialog
                        extends    WinFileChooser
                        implements RubricFileDialog{
    private JList list;
    private boolean fileError = false;
    private boolean dirError = false;
    private String errString = "";
    private WinHiddenExtFileView view;
    private FileFilter rubricFileFilter,
                       compressedFileFilter,
                       compressedRubricFilter;
    private Rubric rubric;
    private JComboBox modalityComboBox;
    private JLabel modalityLabel;
    private Component spacer;

    /** 
     * Creates and returns a Win File Dialog object.
     * @param parentFrame A reference to the parent frame that calls this dialog.
     * @param modalities Used to populate the Modality "combo box".
     */
    public WinFileDialog(JFrame parentFrame, String[] modalities) {
        super(parentFrame, FileSystemView.getFileSystemView(), null);


        // Screen elements: different combinations enabled as needed.
        // They are: modality label, modality combo box, and spacer panel at
        // the top of the dialog.
        modalityComboBox = new JComboBox(modalities);
        modalityLabel = new JLabel("Modality");
        spacer = Box.createHorizontalStrut(1);


        // Remove the accept-all-files file filter.
        FileFilter storedFilter = getAcceptAllFileFilter();
        // With accept-all removed, only the filters added by the show methods are offered.
        removeChoosableFileFilter(storedFilter);

        rubricFileFilter = new CustomFileFilter(".rbc",
                               "StandardWriter Rubric File");
        compressedFileFilter = new CustomFileFilter(".zip",
                                   "StandardWriter compressed rubric zip file");
        String[] filters = {".zip",".rbc"};
        // This one filter accepts both .zip and .rbc, so the open-compressed dialog lists plain
        // rubric files too.
        compressedRubricFilter = new CustomFileFilter(filters,
                                                      "StandardWriter rubric file");


        // Set up the file view used for the file list.
        view = new WinHiddenExtFileView();
        this.setFileView(view);
    }

    /** 
     * Creates and returns a Win File Dialog object.  This multi-user version uses
     * multi-user file filters for the rubric and zip files.
     * @param parentFrame A reference to the parent frame that calls this dialog.
     * @param user The current user.
     * @param userList The list of users.
     * @param modalities Used to populate the Modality "combo box".
     */
    public WinFileDialog(JFrame parentFrame, User user, UserList userList, String[] modalities) {
         // Same layout as the other constructor. Only the filter class differs: the multi-user
         // filters also take the current user and user list.
         super(parentFrame, FileSystemView.getFileSystemView(), null);

         // Screen elements: different combinations enabled as needed.
         // They are: modality label, modality combo box, and spacer panel at
         // the top of the dialog.
         modalityComboBox = new JComboBox(modalities);
         modalityLabel = new JLabel("Modality");
         spacer = Box.createHorizontalStrut(1);


         // Remove the accept-all-files file filter.
         FileFilter storedFilter = getAcceptAllFileFilter();
         removeChoosableFileFilter(storedFilter);

         rubricFileFilter = new MultiUserFileFilter(".rbc",
                               "StandardWriter Rubric File", user, userList);
         compressedFileFilter = new MultiUserFileFilter(".zip",
                                   "StandardWriter compressed rubric zip file", user, userList);
         String[] filters = {".zip",".rbc"};
         compressedRubricFilter = new MultiUserFileFilter(filters,
                                                       "StandardWriter rubric file", user, userList);


         // Set up the file view used for the file list.
         view = new WinHiddenExtFileView();
         this.setFileView(view);
    }


    /** 
     * Shows an open compressed rubric dialog.
     * @param parent The parent component from which to show this dialog.
     * @return The option chosen in the dialog.
     */
    public int showOpenCompressedDialog (Component parent){
        // The same chooser is reused for every dialog, so the filters are reset on each call.
        // Without this, filters from earlier calls would pile up in the type list.
        removeAllChoosableFileFilters();
        addChoosableFileFilter(compressedRubricFilter);
        // This drops the modality controls that an earlier save-with-modality call may have added.
        removeComponents(modalityLabel, modalityComboBox, spacer);
    
        String title = "Open:";
        String button = "Open Zipped Rubric";
        String buttonToolTip = null;

        return super.showOpenDialog(parent, title, button, buttonToolTip);
    }

    /** 
     * Shows an open rubric dialog.
     * @param parent The parent component from which to show this dialog.
     * @param initialFile The rubric file to select initially.
     * @return The option chosen in the dialog.
     */
    public int showOpenRubricDialog (Component parent, File initialFile){
        removeAllChoosableFileFilters();
        addChoosableFileFilter(rubricFileFilter);
        removeComponents(modalityLabel, modalityComboBox, spacer);
        // The rubric filter and hidden modality controls match the no-file overload; only the
        // initial selection differs.
        return super.showOpenDialog(parent, initialFile);
    }

    /** 
     * Shows an open rubric dialog.
     * @param parent The parent component from which to show this dialog.
     * @return The option chosen in the dialog.
     */
    public int showOpenRubricDialog (Component parent){
        removeAllChoosableFileFilters();
        addChoosableFileFilter(rubricFileFilter);
        removeComponents(modalityLabel, modalityComboBox, spacer);

        return super.showOpenDialog(parent);
    }

    /** 
     * Shows a save rubric dialog.
     * @param parent The parent component from which to show this dialog.
     * @return The option chosen in the dialog.
     */
    public int showSaveRubricDialog (Component parent){
        removeAllChoosableFileFilters();
        addChoosableFileFilter(rubricFileFilter);
        removeComponents(modalityLabel, modalityComboBox, spacer);
        return super.showSaveDialog(parent);
    }

    /** 
     * Shows a save rubric dialog.
     * @param parent The parent component from which to show this dialog.
     * @param modalityNum The rubric modality.
     * @return The option chosen in the dialog.
     */
    public int showSaveRubricDialog (Component parent, int modalityNum){
        removeAllChoosableFileFilters();
        addChoosableFileFilter(rubricFileFilter);
        // This is the only dialog that shows the modality controls. Every other show method
        // removes them again.
        addComponents(modalityLabel, modalityComboBox, false, true, spacer, false, false);
        
        // modalityNum indexes RUBRIC_MODALITY_STRINGS, so an index out of range throws. If that
        // string is not among the modalities given to the constructor, the non-editable combo box
        // keeps its previous selection.
        modalityComboBox.setSelectedItem(RubricManager.RUBRIC_MODALITY_STRINGS[modalityNum]);
        
        return super.showSaveDialog(parent);
    }

    /** 
     * Shows a save compressed rubric dialog.
     * @param parent The parent component from which to show this dialog.
     * @return The option chosen in the dialog.
     */
    public int showSaveCompressedDialog (Component parent){
        removeAllChoosableFileFilters();
        addChoosableFileFilter(compressedFileFilter);
        removeComponents(modalityLabel, modalityComboBox, spacer);
        return super.showSaveDialog(parent, "Zipped Rubric:", "Save Zip File", "Save To:");
    }
    

    /**
     * Returns the current selected modality setting.
     * @return The current modality selection.
     */
    public int getModality (){
        // The combo box keeps its last selection even while hidden. The value is therefore only
        // meaningful after showSaveRubricDialog(parent, modalityNum).
        return RubricManager.getModality((String)modalityComboBox.getSelectedItem());
    }
    
    /** 
     * This method will cleanup all resources used by it.  After
     * this method is called, the object will no longer be usable.
     */
    public void dispose (){
        //Remove all the file filters.
        removeAllChoosableFileFilters();
        
        //Remove the file view.
        setFileView(null);
        
        //Remove object references.
        rubricFileFilter = null;
        view = null;
        
        // The filters and file view are cleared before the superclass releases the chooser. After
        // this, no show method may be called.
        super.dispose();
    }

}
