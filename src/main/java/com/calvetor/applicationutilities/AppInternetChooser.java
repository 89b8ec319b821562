/*
 * An abstract dialog that shows local files with one extension beside a list of objects a subclass
 * fetches from a database, and lets the user move, view and delete items on either side. The
 * constructor loads a database driver and fetches the online objects, builds the local panel,
 * arrow column and online panel, then centres and shows itself. Button clicks reach
 * actionPerformed as action-command strings, and a shared mouse listener enables the buttons from
 * each list's selection. Subclasses do the database work, and after an upload, download or delete
 * the affected list is rebuilt from localDir or a fresh getOnlineObjects call. findObjects,
 * overwriteOption and OverwriteDialog help subclasses handle duplicate titles, passing the chosen
 * object back through overwriteObject.
 */
package com.calvetor.applicationutilities;

import com.calvetor.ui.filedialog.CustomFileFilter;
import com.calvetor.ui.filedialog.winfilechooser.WinDirectoryComboBoxModel;
import com.calvetor.ui.filedialog.winfilechooser.WinDirectoryComboBoxRenderer;
import com.calvetor.ui.filedialog.winfilechooser.WinDirectoryModel;
import com.calvetor.ui.filedialog.winfilechooser.WinFileRenderer;
import com.calvetor.ui.filedialog.winfilechooser.WinFileView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.filechooser.FileSystemView;

/** Creates a dialog that allows users to download or upload objects from an online database.
*/
public abstract class AppInternetChooser extends JDialog implements ActionListener {
/**
 * These are the return codes of overwriteOption. NEW, OVERWRITE and CANCEL equal the indices 0, 1
 * and 2 of the three option labels, so the index from showOptionDialog maps straight onto them,
 * and -1 matches what JOptionPane returns when the dialog is closed without a choice.
 */
public static int NEW_OPTION=0;
public static int OVERWRITE_OPTION=1;
public static int CANCEL_OPTION=2;
public static int CLOSE_OPTION=-1;

/**
 * Both lists show 10 rows of 18 pixels each, so the two scroll panes get the same height.
 */
protected static int ROW_COUNT=10;
protected static int FIXED_CELL_HEIGHT=18;
/**
 * The log file name is appended directly to localPath, so localPath must end with a separator for
 * the log to sit inside that directory.
 */
protected static String LOG_FILE="InternetModuleErrorLog.txt";
/**
 * The icon subdirectory, resolved under the working directory through imagePath in createIcon.
 */
protected static String ICON_PATH="InternetChooserIcons"+File.separator;

protected JFrame frame;
protected JList localList;
protected JList onlineList;
private Font boldFont;
private JButton rightArrow;
private JButton leftArrow;
private JButton deleteLocal;
private JButton deleteOnline;
private JButton viewOnline;
/**
 * An instance of the nested mouse listener class below, not Swing's selection interface; one
 * instance is shared by both lists.
 */
private ListSelectionListener listListener;
private JComboBox directoryComboBox;
private WinDirectoryComboBoxModel directoryComboBoxModel;	
protected String localPath;
protected File errorFile;
private String imagePath;
/**
 * The array from the last successful getOnlineObjects call; onlineList displays it and findObjects
 * searches it.
 */
protected Object[] onlineObjects;
private WinDirectoryModel dirModel;
/**
 * Set by overwriteOption or OverwriteDialog to the object the user chose to replace, for the
 * subclass to read after an OVERWRITE_OPTION result.
 */
protected DBObject overwriteObject;
private CustomFileFilter filenameFilter;
/**
 * The directory now listed. It starts at localPath and changes through the combo box, the up and
 * home buttons, and double-clicks on a directory.
 */
protected File localDir;
private Locale locale;
private WinFileView fileView;
protected JLabel localLabel;
protected JLabel onlineLabel;
/**
 * Measured from the directory combo box in createLocalList and reused as a strut in the online
 * toolbar so the two toolbars line up; createLocalList must therefore run before createOnlineList.
 */
private int pulldownHeight;
private String objectName;
private String fileExtension;
protected String agency;
private FileSystemView fileSystemView;
protected int accessType;

/**
  *A constructor used to create an <code>AppInternetChooser</code> object.
  *@param frame a <code>JFrame</code> object to be used as reference for centering the dialog
  *@param objectName a <code>String</code> object with a generic name for an object whose
  *contents will be uploaded from disk to the database or vice-versa.
  *@param fileExtension  a <code>String</code> object containing the extension for the underlying file type (including the
  *'.' character).
  *@param agency a <code>String</code> object containing the name of the agency whose data is being accessed.
  *@param localPath a <code>String</code> object containing the path to the directory where files on the local
  *disk drive are stored.
  *@param accessType an <code>int</code> value representing the user's access level to the database.
*/
public AppInternetChooser(JFrame frame, String objectName, String fileExtension, String agency, String localPath, int accessType){
// JDialog(Frame, String) makes a non-modal dialog; for objectName "Map" the title becomes
// "Upload/Download Maps".
super(frame, "Upload/Download "+objectName+"s");
this.objectName=objectName;
this.fileExtension=fileExtension;
this.localPath=localPath;
this.frame=frame;
this.agency=agency;
this.accessType=accessType;

	// The working directory plus a separator; createIcon prefixes every icon path with it.
	imagePath=System.getProperty("user.dir")+File.separator;
	errorFile=new File(localPath+LOG_FILE);
	// If the driver fails to load, the constructor returns before any component is built, so the
	// dialog stays empty and is never shown; a null result from getOnlineObjects below ends
	// construction the same way.
	if (!AppDatabaseAccess.loadDriver(errorFile)) return;
	locale = getLocale();
	fileSystemView = FileSystemView.getFileSystemView();
	fileView = new WinFileView(fileSystemView, locale);
	// This runs inside the superclass constructor, so a subclass implementation sees its own
	// fields before its constructor body has set them; only fields assigned above are ready.
	onlineObjects=getOnlineObjects();
	
	if (onlineObjects==null) return;
	
	localDir=new File(localPath);
	filenameFilter=new CustomFileFilter(fileExtension, objectName+" File");
	// A bold version of the dialog font, used for both list headings.
	boldFont = getFont();
	boldFont = boldFont.deriveFont(Font.BOLD);
	// A single listener for both lists; it tells them apart by the event's source component.
	listListener=new ListSelectionListener(this);
	
	// Lays out the local panel, the arrow column and the online panel from left to right with
	// 5-pixel gaps.
	Box main=new Box(BoxLayout.X_AXIS);
	main.add(Box.createHorizontalStrut(5));
	main.add(createLocalList());
	main.add(Box.createHorizontalStrut(5));
	main.add(createUploadPanel());
	main.add(Box.createHorizontalStrut(5));
	main.add(createOnlineList());
	main.add(Box.createHorizontalStrut(5));
	// refreshLocalList touches localList, deleteLocal and rightArrow, so it can only run after all
	// three panels exist.
	refreshLocalList();
	JPanel buttonPanel=new JPanel();
	// The button's action command defaults to its text "Done", which actionPerformed turns into
	// dispose.
	JButton ok=new JButton("Done");
	ok.addActionListener(this);
	buttonPanel.add(ok);

	Container content=getContentPane();
	content.add(buttonPanel, BorderLayout.SOUTH);
	content.add(main, BorderLayout.CENTER);
	pack();
	
	// Centres on the frame's size. For example, an 800x600 frame and a 500x300 dialog give (150,
	// 150), which setLocation treats as screen coordinates.
	Dimension screenSize=frame.getSize();
	Dimension dialogSize=getPreferredSize();
	int x=(screenSize.width-dialogSize.width)/2;
	int y=(screenSize.height-dialogSize.height)/2;
	setLocation(x, y);
	// The dialog is non-modal, so show returns at once.
	show();
}


/**
  *This method must be used to prepare a <code>DBObject</code> object array with all of the DBObjects currently in
  *the database.  This array is used by <code>AppInternetChooser</code> to display the online list of DBObjects and 
  *by other methods to determine if a given title already exists.
  *@return an array of <code>DBObject</code> objects corresponding to all of the <code>DBObject</code> objects 
  *currently in the database, or null if they could not be retrieved.
*/
protected abstract Object[] getOnlineObjects();

/**
  *This method is called from within <code>AppInternetChooser</code> to delete the selected DBObject from the online
  *database.
*/
protected abstract void deleteObjectFromDatabase();

/**
  *This method is called from within <code>AppInternetChooser</code> to download the selected DBObject and save it to
  *the local disk.
*/
protected abstract void downloadObjectFromDatabase(DBObject downloadObject);

/**
  *Displays the contents of the given DBObject.
*/
protected abstract void viewObject(DBObject viewObject);

/**
  *This method is invoked when the user tries to upload a file from the local hard disk to the database.
  *Implementations can use <code>findObjects</code> and <code>overwriteOption</code> to handle objects
  *that already exist with the same title.
*/
protected abstract void uploadFileToDatabase(File uploadFile);

/**
  *Creates an <code>ImageIcon</code> from the name of an icon file stored in the icon directory
  *under the user.dir property.
*/
protected ImageIcon createIcon(String iconName){
// ImageIcon throws nothing for a missing file; the icon simply has no image.
ImageIcon icon=null;
	icon=new ImageIcon(imagePath+ICON_PATH+iconName);
	return icon;
}

/**
 * Both arrows start disabled; ListSelectionListener enables each one once its source list has a
 * selection.
 */
private Box createUploadPanel(){
Box centerPanel=new Box(BoxLayout.Y_AXIS);

	ImageIcon rightArrowIcon=createIcon("rightarrow.gif");
	rightArrow=new JButton(rightArrowIcon);
	rightArrow.setActionCommand("Upload");
	rightArrow.addActionListener(this);
	rightArrow.setMargin(new Insets(1, 1, 1, 1));
	rightArrow.setToolTipText("Upload "+objectName+" to internet");
	rightArrow.setEnabled(false);
	centerPanel.add(rightArrow);
    centerPanel.add(Box.createVerticalStrut(15));
	
	ImageIcon leftArrowIcon=createIcon("leftarrow.gif");
	leftArrow=new JButton(leftArrowIcon);
	leftArrow.setActionCommand("Download");
	leftArrow.addActionListener(this);
	leftArrow.setMargin(new Insets(1, 1, 1, 1));
	leftArrow.setToolTipText("Download "+objectName+" from internet");
	centerPanel.add(leftArrow);
	leftArrow.setEnabled(false);

	return centerPanel;
}

private Box createLocalList(){
// Takes the label text from the look and feel's file chooser resources for this locale, matching
// the standard chooser's "look in" label.
String dirString=UIManager.getString("FileChooser.lookInLabelText", locale);
JToolBar toolbar=new JToolBar();
	toolbar.setFloatable(false);
	toolbar.setRollover(true);

JLabel dirLabel=new JLabel(dirString);
	toolbar.add(dirLabel);
	directoryComboBox=new JComboBox();
	dirLabel.setLabelFor(directoryComboBox);
	// The combo model is built from localDir and replaced wholesale on every directory change
	// rather than updated in place.
	directoryComboBoxModel=new WinDirectoryComboBoxModel(localDir);
	directoryComboBox.setModel(directoryComboBoxModel);
	directoryComboBox.setActionCommand("Set Local Dir");
	directoryComboBox.addActionListener(this);
	WinDirectoryComboBoxRenderer renderer=new WinDirectoryComboBoxRenderer(fileView, directoryComboBox);
	directoryComboBox.setRenderer(renderer);
	directoryComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	directoryComboBox.setAlignmentY(Component.CENTER_ALIGNMENT);
	directoryComboBox.setMaximumRowCount(8);	
	toolbar.add(directoryComboBox);		

	toolbar.add(Box.createRigidArea(new Dimension(5, 1)));	
	// A 5-pixel right margin spaces the icon buttons apart in the toolbar.
	Insets insets=new Insets(0, 0, 0, 5);
	ImageIcon upFolderIcon=createIcon("parent.gif");
	JButton upFolderButton=new JButton(upFolderIcon);
	upFolderButton.setActionCommand("Up One Dir");
	upFolderButton.addActionListener(this);
	upFolderButton.setToolTipText("Up one directory");
	upFolderButton.setAlignmentX(Component.LEFT_ALIGNMENT);
	upFolderButton.setAlignmentY(Component.CENTER_ALIGNMENT);
	upFolderButton.setMargin(insets);
	upFolderButton.setFocusPainted(false);
	upFolderButton.setBorderPainted(false);
	upFolderButton.setRolloverEnabled(true);
	toolbar.add(upFolderButton);

	ImageIcon homeFolderIcon=createIcon("home.gif");
	JButton homeFolderButton=new JButton(homeFolderIcon);
	homeFolderButton.setActionCommand("Reset Local Dir");
	homeFolderButton.addActionListener(this);
	homeFolderButton.setToolTipText("Back to default "+objectName+" directory");
	homeFolderButton.setAlignmentX(Component.LEFT_ALIGNMENT);
	homeFolderButton.setAlignmentY(Component.CENTER_ALIGNMENT);
	homeFolderButton.setMargin(insets);
	homeFolderButton.setFocusPainted(false);
	homeFolderButton.setBorderPainted(false);
	homeFolderButton.setRolloverEnabled(true);
	toolbar.add(homeFolderButton);

	ImageIcon deleteIcon=createIcon("delete.gif");
	deleteLocal=new JButton(deleteIcon);
	deleteLocal.setEnabled(false);
	deleteLocal.setActionCommand("Delete Local");
	deleteLocal.addActionListener(this);
	deleteLocal.setToolTipText("Delete local "+objectName);
	deleteLocal.setAlignmentX(Component.LEFT_ALIGNMENT);
	deleteLocal.setAlignmentY(Component.CENTER_ALIGNMENT);
	deleteLocal.setMargin(insets);
	deleteLocal.setFocusPainted(false);
	deleteLocal.setBorderPainted(false);
	deleteLocal.setRolloverEnabled(true);
	toolbar.add(deleteLocal);

	localLabel=new JLabel("Local "+objectName+"s");
	localLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
	localLabel.setFont(boldFont);
	
	localList=new JList();
	localList.setCellRenderer(new WinFileRenderer(fileView));
	localList.setFixedCellHeight(FIXED_CELL_HEIGHT);
	localList.setVisibleRowCount(ROW_COUNT);
	// With single selection, getSelectedValue yields the one file that upload and delete act on.
	localList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	localList.addMouseListener(listListener);
	
	JScrollPane scrollpane=new JScrollPane(localList);

	Dimension size=directoryComboBox.getPreferredSize();
	pulldownHeight=size.height;
	// The strut keeps this toolbar at least as tall as the combo box; the online toolbar reuses
	// the same height.
	toolbar.add(Box.createVerticalStrut(pulldownHeight));
	JPanel filePanel=new JPanel(new BorderLayout(0, 3));
	filePanel.add(toolbar, BorderLayout.NORTH);
	filePanel.add(scrollpane, BorderLayout.CENTER);
		
	Box localPanel=new Box(BoxLayout.Y_AXIS);
    localPanel.add(Box.createVerticalStrut(5));
    localPanel.add(localLabel);
	localPanel.add(Box.createVerticalStrut(5));
	localPanel.add(filePanel);

	return localPanel;
}
private Box createOnlineList(){
	JToolBar toolbar=new JToolBar();
	toolbar.setFloatable(false);
	toolbar.setRollover(true);

	Insets insets=new Insets(0, 0, 0, 5);
	ImageIcon viewOnlineIcon=createIcon("view.gif");
	viewOnline=new JButton(viewOnlineIcon);
	viewOnline.setEnabled(false);
	viewOnline.setActionCommand("View Online");
	viewOnline.addActionListener(this);
	viewOnline.setToolTipText("View "+objectName);
	viewOnline.setAlignmentX(Component.LEFT_ALIGNMENT);
	viewOnline.setAlignmentY(Component.CENTER_ALIGNMENT);
	viewOnline.setMargin(insets);
	viewOnline.setFocusPainted(false);
	viewOnline.setBorderPainted(false);
	viewOnline.setRolloverEnabled(true);
	toolbar.add(viewOnline);

	ImageIcon deleteIcon=createIcon("delete.gif");
	deleteOnline=new JButton(deleteIcon);
	deleteOnline.setEnabled(false);
	deleteOnline.setActionCommand("Delete Online");
	deleteOnline.addActionListener(this);
	deleteOnline.setToolTipText("Delete "+objectName+" from database");
	deleteOnline.setAlignmentX(Component.LEFT_ALIGNMENT);
	deleteOnline.setAlignmentY(Component.CENTER_ALIGNMENT);
	deleteOnline.setMargin(insets);
	deleteOnline.setFocusPainted(false);
	deleteOnline.setBorderPainted(false);
	deleteOnline.setRolloverEnabled(true);
	toolbar.add(deleteOnline);

	onlineLabel=new JLabel("Online "+objectName+"s");
	onlineLabel.setFont(boldFont);
	onlineLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

	// Built directly from the onlineObjects array; later refreshes swap in a new array through
	// setListData.
	onlineList=new JList(onlineObjects);
	// Draws each entry with the system icon for fileExtension and the entry's toString text.
	onlineList.setCellRenderer(new OnlineUnitRenderer(this));
	onlineList.setFixedCellHeight(FIXED_CELL_HEIGHT);
	onlineList.setVisibleRowCount(ROW_COUNT);
	onlineList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	onlineList.addMouseListener(listListener);
	JScrollPane scrollpane=new JScrollPane(onlineList);

	toolbar.add(Box.createVerticalStrut(pulldownHeight));
	JPanel filePanel=new JPanel(new BorderLayout(0, 3));
	filePanel.add(toolbar, BorderLayout.NORTH);
	filePanel.add(scrollpane, BorderLayout.CENTER);
		
	Box onlinePanel=new Box(BoxLayout.Y_AXIS);
    onlinePanel.add(Box.createVerticalStrut(5));
    onlinePanel.add(onlineLabel);
	onlinePanel.add(Box.createVerticalStrut(5));
	onlinePanel.add(filePanel);

	return onlinePanel;
}

/**
  *Dispatches the action commands of the dialog's buttons and directory combo box.
*/
public void actionPerformed(ActionEvent evt){
// Commands are matched as exact strings against those given to setActionCommand or taken from
// button text, so renaming one means changing both places; an unmatched command does nothing.
String command=evt.getActionCommand();

	// Selecting a combo entry jumps to that directory; the "Up One Dir" branch passes the parent,
	// which FileSystemView returns as null at a root, and setLocalDirectory then returns without
	// change.
	if (command.equals("Set Local Dir"))
		setLocalDirectory((File)directoryComboBox.getSelectedItem());
	else if (command.equals("Reset Local Dir"))
		resetLocalDirectory();
	else if (command.equals("Up One Dir")) 
		setLocalDirectory(fileSystemView.getParentDirectory(localDir));
	else if (command.equals("Delete Local"))
		deleteLocalFile();
	else if (command.equals("Delete Online"))
		deleteOnlineObject();
	else if (command.equals("Upload"))
		uploadUnit();
	else if (command.equals("Download"))
		downloadUnit();
	else if (command.equals("View Online"))
		viewObject((DBObject)onlineList.getSelectedValue());
	else if (command.equals("Done"))
		dispose();
}

private void deleteLocalFile(){
// Expects a selected file, since the delete button is enabled only after a click leaves localList
// with a selection.
String path=localDir.getPath()+File.separator;
File file=(File)localList.getSelectedValue();
String filename=file.getName();
int result;
String prompt="Are you sure you want to delete the "+objectName+" "+filename+"?";

	result=JOptionPane.showConfirmDialog(this, prompt, "Delete "+objectName, JOptionPane.YES_NO_OPTION);
	// Any answer other than Yes, including closing the prompt, cancels the delete.
	if (result!=JOptionPane.YES_OPTION) return;
	
File deleteFile=new File(path+filename);
	if (deleteFile.exists()) deleteFile.delete();
	// Rebuilds the list whether or not a file was removed; this also disables the delete and
	// upload buttons.
	refreshLocalList();
}

private void deleteOnlineObject(){
// The selected object gives the title for the prompt. deleteObjectFromDatabase takes no argument,
// so implementations must read onlineList's selection, which is still set when it runs.
DBObject object=(DBObject)onlineList.getSelectedValue();
int result;	
String prompt="Are you sure you want to delete the "+objectName+" "+object.getTitle()+" from the database?";

	result=JOptionPane.showConfirmDialog(this, prompt, "Delete "+objectName, JOptionPane.YES_NO_OPTION);
	if (result!=JOptionPane.YES_OPTION) return;

	deleteObjectFromDatabase();

	// setListData installs a new model and clears the selection, so the three online buttons are
	// disabled to match.
	refreshOnlineList();
	deleteOnline.setEnabled(false);
	viewOnline.setEnabled(false);
	leftArrow.setEnabled(false);
}

private void setLocalDirectory(File file){
	// A null file, as from the parent of a root, leaves the directory unchanged.
	if (file==null) return;
	
	localDir=file;
	File prev=null;
	// Climbs to the nearest traversable ancestor; for example, C:\a\b.txt yields C:\a. The loop
	// stops when a traversable directory is found or getParentDirectory returns the same reference
	// as the step before.
	while (!isTraversable(localDir) && (prev!=localDir)) {
		prev=localDir;
		localDir=fileSystemView.getParentDirectory(localDir);
	}
	directoryComboBoxModel=new WinDirectoryComboBoxModel(localDir);
	directoryComboBox.setModel(directoryComboBoxModel);
	refreshLocalList();
}

/**
 * Returns true only when fileView answers Boolean.TRUE; a null file or a null answer counts as not
 * traversable.
 */
public boolean isTraversable(File f) {
Boolean traversable = null;
	if (f != null) traversable = fileView.isTraversable(f);
	if (traversable != null && traversable.booleanValue()) return true;
	return false;
}

private void resetLocalDirectory(){
	// Returns to the directory given to the constructor.
	localDir=new File(localPath);
	directoryComboBoxModel=new WinDirectoryComboBoxModel(localDir);
	directoryComboBox.setModel(directoryComboBoxModel);
	refreshLocalList();
}

private void refreshLocalList(){
	// Lists localDir through the extension filter; the new model clears the selection, so delete
	// and upload are disabled.
	dirModel=new WinDirectoryModel(fileSystemView, localDir, filenameFilter);
	localList.setModel(dirModel);
	deleteLocal.setEnabled(false);
	rightArrow.setEnabled(false);
}

private void refreshOnlineList(){
	onlineObjects=getOnlineObjects();
	// When fetching fails, the previous array and list contents are kept.
	if (onlineObjects==null) return;	
	onlineList.setListData(onlineObjects);
}

private void uploadUnit(){
	// The button is disabled and the selection cleared before uploading, so the user must click a
	// file again to re-enable upload.
	rightArrow.setEnabled(false);
	File file=(File)localList.getSelectedValue();
	localList.clearSelection();
	if (file==null) return;
	
	uploadFileToDatabase(file);	
	// Refetches so the new entry appears and findObjects searches the updated array.
	refreshOnlineList();

	deleteLocal.setEnabled(false);
}

private void downloadUnit(){
// Mirrors uploadUnit: it disables the arrow and clears the selection, and a null selection does
// nothing.
leftArrow.setEnabled(false);
DBObject object=(DBObject)onlineList.getSelectedValue();
	
	onlineList.clearSelection();
	if (object==null) return;
	
	downloadObjectFromDatabase(object);
	// Rebuilds the local list so a file saved into localDir shows up.
	refreshLocalList();

	deleteOnline.setEnabled(false);
	viewOnline.setEnabled(false);
}

/**
  *Determines the method to be used when uploading a new file to the database and there are one or more DBObjects already there with that
  *title.  If multiple objects with the same title already exist then the user can select one of them to overwrite.
  *Otherwise, the caller can overwrite the single object with the same title.
*/
protected int overwriteOption(Object[] objects){
// Callers pass a non-empty result of findObjects. The result is the chosen index, except that for
// several matches an overwrite choice is replaced by OverwriteDialog's result: OVERWRITE_OPTION
// after Ok with a selection, otherwise CANCEL_OPTION.
JPanel messagePanel=new JPanel();
String[] labelArray=new String[3];
int result=CANCEL_OPTION;
String message;

	if (objects.length==1) {
		labelArray[0]="Upload as a new "+objectName;
		labelArray[1]="Overwrite existing "+objectName;
		labelArray[2]="Cancel upload";
		message="A "+objectName+" with that title already exists.  Please select one of the following actions.";
	}
	else {
		labelArray[0]="Upload as a new "+objectName;
		labelArray[1]="Select an existing "+objectName+" to overwrite";
		labelArray[2]="Cancel upload";
		message="Multiple "+objectName+"s with that title already exist.  Please select one of the following actions.";
	}
JLabel messageLabel=new JLabel(message);
	messagePanel.add(messageLabel);
	// The label array becomes three buttons, so the returned index is 0, 1 or 2, or -1 if the
	// dialog is closed.
	result=JOptionPane.showOptionDialog(this, messagePanel, "Warning", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, labelArray, null);
	// With exactly one match, the overwrite target is that match and needs no further choice.
	if (result==OVERWRITE_OPTION && objects.length==1) overwriteObject=(DBObject)objects[0];
	else if (result==OVERWRITE_OPTION && objects.length>1) {
		// OverwriteDialog is modal, so showDialog blocks until Ok or Cancel disposes it.
		OverwriteDialog dialog=new OverwriteDialog(this, objects);
		result=dialog.showDialog();
	}
	return result;
}

/**
  *Searches the currently loaded online objects and returns all with the provided title.
*/
protected Object[] findObjects(String title){
// Compares titles with a case-sensitive equals on a non-null title, searching only the array from
// the last getOnlineObjects call; with no match the result is an empty array.
Vector foundObjects=new Vector();

	for (int i=0;i<onlineObjects.length;i++) {
		DBObject object=(DBObject)onlineObjects[i];
		if (title.equals(object.getTitle())) foundObjects.add(object);
	}
	return foundObjects.toArray();
}

/**
 * Updates the button states on mouse clicks, from each list's selection at the moment of the
 * click.
 */
static class ListSelectionListener extends MouseInputAdapter {
final AppInternetChooser chooser;

	ListSelectionListener(AppInternetChooser chooser){
		super();
		this.chooser=chooser;
	}

	public void mouseClicked(MouseEvent e){
	Component source=e.getComponent();
	
	    // Each click recomputes the enabled state of the buttons for the clicked list from whether
	    // it now has a selection.
	    if (source==chooser.localList) {
			chooser.rightArrow.setEnabled(!chooser.localList.isSelectionEmpty());
			chooser.deleteLocal.setEnabled(!chooser.localList.isSelectionEmpty());
	    }
	    else if (source==chooser.onlineList) {
			chooser.leftArrow.setEnabled(!chooser.onlineList.isSelectionEmpty());
			chooser.deleteOnline.setEnabled(!chooser.onlineList.isSelectionEmpty());
			chooser.viewOnline.setEnabled(!chooser.onlineList.isSelectionEmpty());
		}

		// Double-clicking a directory in the local list opens it
		if (e.getClickCount()==2 && source==chooser.localList && !chooser.localList.isSelectionEmpty()) {
			// Maps the click point to a row of dirModel, the current local model; only a directory
			// changes localDir, and a double-clicked file does nothing.
			int index=chooser.localList.locationToIndex(e.getPoint());
			File file=chooser.dirModel.getElementAt(index);
			if (file.isDirectory()) chooser.setLocalDirectory(file);
		}
	}
}

/**
  *This class creates a dialog window to handle the 'overwrite by choice' option.
*/
static class OverwriteDialog extends JDialog implements ActionListener {
final AppInternetChooser chooser;
private int result;
private JList list;
JButton ok;
JButton view;
private JButton cancel;

	public OverwriteDialog(AppInternetChooser chooser, Object[] units){
	// The third argument makes the dialog modal, owned by the chooser's frame.
	super(chooser.frame, "Choose "+chooser.objectName+" to overwrite", true);
	
		this.chooser=chooser;
		result=CANCEL_OPTION;
		// Closing the window does nothing, so only Ok or Cancel can end the dialog; result stays
		// CANCEL_OPTION unless Ok succeeds.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Container contentPane=getContentPane();

		list=new JList(units);
		// Any click enables Ok and View, even one that selects nothing, so actionPerformed checks
		// for a null selection again.
		list.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(MouseEvent e){
				ok.setEnabled(true);
				view.setEnabled(true);
			}
		});
		JScrollPane scrollpane=new JScrollPane(list);
		contentPane.add(scrollpane, BorderLayout.CENTER);
		
		JPanel rightButtonPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The "Ok" and "Cancel" commands default to the button text that actionPerformed matches.
		ok=new JButton("Ok");
		cancel=new JButton("Cancel");
		ok.addActionListener(this);
		cancel.addActionListener(this);
		rightButtonPanel.add(ok);
		rightButtonPanel.add(cancel);
		ok.setEnabled(false);
		
		JPanel leftButtonPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		view=new JButton("View "+chooser.objectName);
		view.setActionCommand("View");
		view.addActionListener(this);
		leftButtonPanel.add(view);
		view.setEnabled(false);
		
		JPanel buttonPanel=new JPanel();
		buttonPanel.add(leftButtonPanel);
		buttonPanel.add(rightButtonPanel);		
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		pack();
		
		// Centres on the owner frame's size, in the same way as the chooser.
		Dimension screenSize=chooser.frame.getSize();
		Dimension dialogSize=getPreferredSize();
		int x=(screenSize.width-dialogSize.width)/2;
		int y=(screenSize.height-dialogSize.height)/2;
		setLocation(x, y);
	}
	public void actionPerformed(ActionEvent evt){
	String command=evt.getActionCommand();
	
		if (command.equals("Cancel")) dispose();
		else if (command.equals("Ok")) {
			DBObject object=(DBObject)list.getSelectedValue();
			// Ok with no selection leaves the dialog open.
			if (object==null) return;
			chooser.overwriteObject=object;
			result=OVERWRITE_OPTION;
			dispose();
		}
		else if (command.equals("View")) {
			DBObject object=(DBObject)list.getSelectedValue();
			if (object==null) return;
			// Viewing leaves this dialog open, so the user can compare candidates before choosing.
			chooser.viewObject(object);
		}
	}
	
	/**
	 * For this modal dialog, show blocks until dispose, then the result set by actionPerformed is
	 * returned.
	 */
	public int showDialog(){
		show();
		return result;
	}
}

/**
  *Renders online objects with the system icon for the chooser's file extension.
*/
static class OnlineUnitRenderer extends DefaultListCellRenderer {
final AppInternetChooser chooser;
private int editX;
private Icon icon;
	
	public OnlineUnitRenderer(AppInternetChooser chooser){
		super();
		this.chooser=chooser;

		editX=20;
		try {
			// Creates a temporary file with the extension (for example ".map" gives something like
			// temp123.map) only to ask the file system for that type's icon, then deletes it. If
			// creation throws, the exception is swallowed and icon is left null.
			File file=File.createTempFile("temp", chooser.fileExtension);
			icon=chooser.fileSystemView.getSystemIcon(file);
			file.delete();
		} catch (IOException e) {}
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
		// The superclass call applies the selection and focus colours and borders; the text is
		// then reset to value.toString, so each object's toString decides what the list shows.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setText(value.toString());	
		setIcon(icon);
			
		if (isSelected) editX=icon.getIconWidth()+4;
		return this;
	}
}
}
