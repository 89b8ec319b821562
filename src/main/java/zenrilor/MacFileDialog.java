package zenrilor;

import com.calvetor.multiuser.User;
import com.calvetor.multiuser.UserList;

import java.io.File;

import javax.swing.JFrame;

/**
 * The rubric file dialog used on PowerPC Macs.  It is the WinFileDialog
 * with the rubric modalities, starting in the first shortcut directory.
 */
class MacFileDialog extends WinFileDialog {

    /** 
     * Creates a Mac File Dialog object.
     * @param parentFrame A reference to the parent frame that calls this dialog.
     * @param shortcuts Directories offered to the user; the first is shown first.
     */
    public MacFileDialog(JFrame parentFrame, File[] shortcuts) {
        super(parentFrame, RubricManager.RUBRIC_MODALITY_STRINGS);
        // The first shortcut is required. An empty array throws ArrayIndexOutOfBoundsException
        // before the dialog is shown.
        setCurrentDirectory(shortcuts[0]);
    }

    /** 
     * Creates a multi-user Mac File Dialog object.
     * @param parentFrame A reference to the parent frame that calls this dialog.
     * @param shortcuts Directories offered to the user; the first is shown first.
     * @param user The current user.
     * @param userList The list of users.
     */
    public MacFileDialog(JFrame parentFrame, File[] shortcuts, User user, UserList userList) {
        super(parentFrame, user, userList, RubricManager.RUBRIC_MODALITY_STRINGS);
        // Same rule: shortcuts must hold at least one directory.
        setCurrentDirectory(shortcuts[0]);
    }
}
