package zenrilor;

import com.calvetor.applicationutilities.AppSplash;
import com.calvetor.applicationutilities.ApplicationShell;
import com.calvetor.applicationutilities.SuperUserOptions;
import com.calvetor.autoupdate.AutoUpdate;
import com.calvetor.io.CompressedInputFile;
import com.calvetor.io.CompressedOutputFile;
import com.calvetor.io.IOUtilities;
import com.calvetor.multiuser.UserDialog;
import com.calvetor.scheduler.ScheduledEvent;
import com.calvetor.scheduler.Scheduler;
import com.calvetor.spellchecker.SpellChecker;
import com.calvetor.ui.CustomTab;
import com.calvetor.ui.CustomTabs;
import com.calvetor.ui.Splash;
import com.calvetor.ui.UIErrorHandler;
import com.calvetor.ui.coverpage.CoverPageModel;
import com.calvetor.ui.dynamic.DynamicModel;

import extensions.standards.ui.StandardsDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import zenrilor.filetool.SWFileTool;
import zenrilor.layout.RubricLayoutScreen;
import zenrilor.layout.RubricLayoutSpecification;

/**
 * Main application window. It owns the toolbar, the menus, and a tab strip that switches between
 * the product list and a desktop holding one RubricFrame per open rubric. It also handles menu
 * commands, rating-column spinner changes and rubric frame activation.
 */
public class StandardWriter extends ApplicationShell implements ActionListener, ChangeListener, InternalFrameListener {

	/**
	 * Appended by addRubricExtension and the import paths; every check against it is
	 * case-sensitive.
	 */
	public static String FILE_EXT = ".rbc";
	/**
	 * Upper bound of the rating-columns spinner and of setRatingColumnsSelector; the spinner
	 * offers 0 through this value.
	 */
	public static int NUM_RATING_COLUMNS = 6;

	public static String RATING_COLUMN_HEADINGS = "ratingColumnHeadings.txt";
	private static final String ERROR_FILE = "swerrorlog.log";

	public static final String PRODUCT_SCREEN			= "Product Possibilities";
	public static final String RUBRIC_SCREEN			= "Rubric Screen";
	public static final String EDIT_RUBRIC_SCREEN		= "Edit Rubric Screen";
	public static final String LAYOUT_RUBRIC_SCREEN	= "Layout Rubric Screen";
	public static final String COVER_PAGE_SCREEN		= "Cover Page";

	private static final int PRODUCT_SCREEN_INDEX		= 0;
	private static final int RUBRIC_SCREEN_INDEX			= 1;
	/**
	 * Tab indices follow the addTab order in createScreenPanel: Product Possibilities 0, Cover
	 * Page 1, Edit Rubric 2, Layout Rubric 3. RUBRIC_SCREEN is a card name, not a tab, so
	 * RUBRIC_SCREEN_INDEX and this constant both address tab 1. Enabling or disabling
	 * RUBRIC_SCREEN_INDEX therefore governs the Cover Page tab.
	 */
	private static final int COVER_PAGE_SCREEN_INDEX			= 1;

	private static final int EDIT_RUBRIC_SCREEN_INDEX	= 2;
	private static final int LAYOUT_RUBRIC_SCREEN_INDEX	= 3;

	/**
	 * Set by the constructor and null before an instance exists. Each value ends with
	 * File.separator so file names can be appended directly. RUBRIC_DIR is compared against
	 * Rubric.getPath() including that trailing separator.
	 */
	public static String BULLET_DIR;
	public static String DATA_FILE_DIR;
	public static String RUBRIC_DIR;

	// Application Icon
	private static ImageIcon winicon;

	// Rubric file menu actions
	private SaveAction saveAction;
	private SaveAsAction saveAsAction;

	// Product Actions
	private NewProductAction newProductAction;
	private DeleteProductAction deleteProductAction;

	// open and close rubric actions
	private OpenAction openAction;
	private CloseAction closeAction;
	private PrintAction printAction;

	// Import and Export Rubrics
	private ExportRubricAction exportRubricAction;
	private ImportRubricAction importRubricAction;

	// Up/Download Rubrics over Web
	private UploadDownloadRubricAction uploadDownloadRubricAction;

	// Font actions
	private FontComponentAction fontComponentAction;
	private FontFamilyAction fontFamilyAction;
	private FontSizeAction fontSizeAction;
	private FontBoldAction fontBoldAction;
	private FontItalicAction fontItalicAction;
	private FontColorAction fontColorAction;

	// Bullet Actions
	private BulletAction bulletAction;
	private BulletColorAction bulletColorAction;

	// Slider Display Actions
	private SliderDisplayAction sliderDisplayAction;

	private UpdateNowAction updateNowAction;
	private UpdateScheduleAction updateScheduleAction;

	private RubricManager rubricManager;

	private SWCustomTabs screenTabs;
	private ProductScreen productScreen;
	private JDesktopPane rubricScreens;
	private CardLayout screens;
	private JMenu rubricMenu;
	private SWCoverPage coverpage;

	private JLabel ratingColumnsSelectorLabel;
	private JSpinner ratingColumnsSelector;
	private JLabel fontFamilyLabel;
	private JToggleButton fontBoldButton;
	private JToggleButton fontItalicButton;
	private ToolbarPulldown fontComponentPulldown;
	private ToolbarPulldown fontFamilyPulldown;
	private ToolbarPulldown fontSizePulldown;
	private ColorButton fontColorButton;
	private ToolbarPulldown bulletPulldown;
	private JButton bulletColorButton;
	private ColorDripIcon bulletColorIcon;
	private JLabel bulletLabel;
	private JToggleButton sliderDisplayButton;

	private RubricFileDialog fileDialog;

	private DynamicModel ratingColumnListModel;

	private SpellChecker spellChecker;

	private RubricLayoutSpecification layoutSpec;
	private boolean initializingLayoutComponents;

	/**
	 * Filled by setBulletIcons while the toolbar is built; getBullet requires it to exist. Indices
	 * 0 to 4 hold the drawn bullets and the rest hold image files.
	 */
	public static Bullet[] bullets;

	private StandardsDialog standardsDialog;

	private Properties superuserProperties;

	private boolean firstRun;

	private Scheduler scheduler;

	private boolean test;

	/**
	 * Order matters here. Resource directories are set first, since the rating headings model, the
	 * bullet list and the cover page data files are built from them. The toolbar and screen panel
	 * come before the first-run import, and the window is shown before any startup rubric is
	 * opened.
	 */
	public StandardWriter(Splash splash, SWRegistration registration, String rubricFile, boolean test) {
		super(splash, registration, rubricFile, "localhost", 4445);
		
		this.test = test;
		
		if(test){
			String title = this.getTitle();
			this.setTitle(title + " - Test");
		}

		// determine resource directory locations
		BULLET_DIR = localResourcePath + "bullets" + File.separator;
		RUBRIC_DIR = localpath + "rubrics" + File.separator;
		DATA_FILE_DIR = localResourcePath + "data files" + File.separator;

		// Get superuser properties
		if(SWRegistration.superUser()){
		  superuserProperties = new Properties();
		  loadProperties(superuserProperties, "superuserProperties");
		  
		  // Override multiuser properties from superuser options
		  String multiuserString = superuserProperties.getProperty("standardwriter.superuser.multiuser", Boolean.toString(multiUser));
		  // The stored string overrides the registration setting; a value other than "true"
		  // (ignoring case) turns multi-user mode off. This runs before multiUser chooses the file
		  // dialog variant and gates the scheduler below.
		  multiUser = Boolean.valueOf(multiuserString); 
		}
		  
		// load Rubric Manager
		rubricManager = new RubricManager();

		// Get application icon
		winicon = new ImageIcon(iconPath + "sw.jpg");

		// read in text file to create a list model for the rating
		// columns combo box
		ratingColumnListModel = new DynamicModel(localResourcePath + RATING_COLUMN_HEADINGS,
				DynamicModel.ASCENDING);

		// create the spell checker
		String dicPath = localpath + "dictionary" + File.separator;
		spellChecker = new SpellChecker(this, dicPath);

		this.setIconImage(winicon.getImage());

		// create standards Dialog
		splash.setText("Loading standards...");
		standardsDialog = StandardsDialog.createStandardsDialog(this, null,
				"rubric", applicationProperties, appLabel, appName);

		// Create toolbar for buttons
		getContentPane().add(createToolBar(), BorderLayout.NORTH);

		// Create panel for switching between product possibilities screen
		// and rubric screen
		getContentPane().add(createScreenPanel(), BorderLayout.CENTER);

		// create rubric file dialog
		if (arch.equals("ppc")) {
	    // On the "ppc" architecture the Mac dialog is used, with the rubric directory as a
	    // shortcut. All other architectures get the Windows dialog, which also receives the
	    // modality names. In multi-user mode both variants are also given the current user and the
	    // user list.
	    File[] shortcuts = {new File(RUBRIC_DIR)};
	    if(multiUser){
	      fileDialog = new MacFileDialog(this, shortcuts, user, users);
	    } else {
        fileDialog = new MacFileDialog(this, shortcuts);
	    }
		} else {
			if(multiUser){
			  fileDialog = new WinFileDialog(this, user, users, RubricManager.RUBRIC_MODALITY_STRINGS);
			} else {
			  fileDialog = new WinFileDialog(this, RubricManager.RUBRIC_MODALITY_STRINGS);
			}
		}

		// create default layout specification from a 12 point version of the frame font
		StyleContext.getDefaultStyleContext();
		Font font = this.getFont();
		font = (font != null) ? font.deriveFont(12.0f) : new Font("Dialog", Font.PLAIN, 12);	// null until the frame has a peer
		layoutSpec = new RubricLayoutSpecification(font);

		// If this is the first run for this installation, import rubrics from
		// StandardWriter 1.0
		String label = registration.getAppLabel();
		// A missing key defaults to "true", so a fresh installation counts as a first run.
		// Boolean.valueOf treats anything other than "true" (in any case) as false.
		String firstrunString = applicationProperties.getProperty(
				appLabel + ".firstrun", Boolean.toString(true));
		firstRun = (Boolean.valueOf(firstrunString)).booleanValue();
		if (firstRun) {
			// Runs after layoutSpec exists because the converter is given it. The rubric manager
			// was built above, before this import runs, and the closing message asks for a
			// restart.
			importFromStandardWriter();
			// The flag is cleared whether or not an old installation was found and whether or not
			// the user accepted, so the offer appears at most once. It reaches disk when quit()
			// stores the application properties.
			applicationProperties
					.setProperty(label + ".firstrun", Boolean.toString(false));
		}

		splash.dispose();
		this.setVisible(true);
		
		// The scheduler exists only for single-user, non-demo installs; getScheduler returns null
		// otherwise. createMenuBar builds the Update menu under the same test.
		if(!multiUser && !demo){
		  
		  scheduler = new Scheduler(errorHandler);
		  // Checked first so that a restart does not add a second "Update" event. main() later
		  // asks the scheduler whether this event is due.
		  if(!scheduler.eventExists("Update")){
			  ScheduledEvent event = new ScheduledEvent("Update", ScheduledEvent.MONTHLY);
			  scheduler.addEvent(event);
		  }
		}
		
		// Opened only after setVisible, because viewRubric sizes the new frame to the desktop
		// pane's current size, which is zero until the window has been laid out.
		if(startupFile != null){
	  	this.open(startupFile);
  	}
	}

	public Scheduler getScheduler(){
		return scheduler;
	}

	/**
	 * Gets the spell checker
	 *
	 * @return
	 */
	public SpellChecker getSpellChecker() {
		return spellChecker;
	}

	/**
	 * Gets standards dialog
	 *
	 * @return
	 */
	public StandardsDialog getStandardsDialog() {
		return standardsDialog;
	}

	/**
	 * Get layout specification
	 *
	 * @return
	 */
	public RubricLayoutSpecification getDefaultLayoutSpec() {
		return layoutSpec;
	}

	/**
	 * Check for and import from StandardWriter 1.0
	 *
	 */
	private void importFromStandardWriter() {
		// Imports rubrics from an older StandardWriter installation found next to this one.
		// Nothing happens if no installation or RubricCollection file is found, or if the user
		// declines.
		File tcp = getTCPDir();
		if (tcp == null) {
			return;
		}
		File rubricFile = IOUtilities.findFile("RubricCollection", tcp);
		if (rubricFile == null) {
			return;
		}

		// ask if user wants to import rubrics
		String message = "StandardWriter 1.0 rubrics were found.\nWould you"
				+ " like to import these into StandardWriter 2.0?";
		int result = JOptionPane.showConfirmDialog(this, message,
				"Import Rubrics", JOptionPane.YES_NO_OPTION);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		SWFileTool filetool = new SWFileTool(RUBRIC_DIR, layoutSpec);
		filetool.readOldRubricFile(rubricFile.getPath(), SWFileTool.READ_RUBRICS);
		filetool.writeRubrics(RUBRIC_DIR);

		// inform user that conversion was successful
		message = "StandardWriter 1.0 rubrics have been imported.\nYou must"
				+ " restart StandardWriter for the Rubrics to be visible";
		JOptionPane.showMessageDialog(this, message);
	}

	/**
	 * Gets the top level directory of the older StandardWriter installation
	 * directory if it exists.
	 *
	 * @return
	 */
	private File getTCPDir() {
		// Looks for a "StandardWriter" entry in the parent of this installation's directory, then
		// a "tcp" entry inside it. Returns null when the first is absent.
		File currentDir = new File(this.localpath);
		File parent = currentDir.getParentFile();
		File oldInstall = IOUtilities.findFile("StandardWriter", parent);
		if (oldInstall == null) {
			return null;
		}
		return IOUtilities.findFile("tcp", oldInstall);
	}

	/**
	 * Must run before createToolBar, which wraps these actions in buttons and enables or disables
	 * them.
	 */
	protected void initActions() {
		super.initActions();
		// Rubric file menu actions
		saveAction = new SaveAction(this, "Save Rubric", iconPath
				+ "save.gif");
		saveAsAction = new SaveAsAction(this, "Save Rubric As", blankIcon);

		// Product actions
		newProductAction = new NewProductAction(this, "New Product", iconPath
				+ "new.gif");
		deleteProductAction = new DeleteProductAction(this, "Delete Product",
				iconPath + "delete.gif");

		// open and close rubric actions
		openAction = new OpenAction(this, "Open Rubric",
				iconPath + "open.gif");
		closeAction = new CloseAction(this, "Close Rubric",
				iconPath + "close.gif");
		printAction = new PrintAction(this, "Print Rubric", iconPath + "print.gif");

		// Import and Export Rubrics
		importRubricAction = new ImportRubricAction(this, "Open Zipped Rubric",
				blankIcon);
		exportRubricAction = new ExportRubricAction(this, "Save As Zipped Rubric",
				blankIcon);

		// Up/Download over Web
		uploadDownloadRubricAction = new UploadDownloadRubricAction(this, "Upload/Download Rubrics");

		// Font actions
		fontComponentAction = new FontComponentAction(this, "Font Component");
		fontFamilyAction = new FontFamilyAction(this, "Font Family");
		fontSizeAction = new FontSizeAction(this, "Font Size");
		fontBoldAction = new FontBoldAction(this, "Font Bold", iconPath
				+ "bold.gif");
		fontItalicAction = new FontItalicAction(this, "Font Italic", iconPath
				+ "italic.gif");
		fontColorAction = new FontColorAction(this, "Font Color");

		// Bullet actions
		bulletAction = new BulletAction(this, "Attribute bullets");
		bulletColorIcon = new ColorDripIcon();

		// Slider Display Action
		sliderDisplayAction = new SliderDisplayAction(this, "Display Slider",
				new SliderIcon(16, 16, this.getBackground()));

		// Update actions
		updateNowAction = new UpdateNowAction(this, "Update Now");
		updateScheduleAction = new UpdateScheduleAction(this, "Update Schedule");
	}

	/**
	 * Covers the rating-columns control and the close and save actions, which only apply while a
	 * rubric frame is selected.
	 */
	public void enableEditButtons(boolean enable) {
		ratingColumnsSelectorLabel.setEnabled(enable);
		ratingColumnsSelector.setEnabled(enable);
		closeAction.setEnabled(enable);
		saveAction.setEnabled(enable);
		saveAsAction.setEnabled(enable);
	}

	public void enableLayoutButtons(boolean enable) {
		fontFamilyLabel.setEnabled(enable);
		fontComponentPulldown.setEnabled(enable);
		fontFamilyPulldown.setEnabled(enable);
		fontSizePulldown.setEnabled(enable);
		fontBoldButton.setEnabled(enable);
		fontItalicButton.setEnabled(enable);
		fontColorButton.setEnabled(enable);

		bulletPulldown.setEnabled(enable);
		bulletLabel.setEnabled(enable);

		// setSelected does not send an ActionEvent, so displaySlider is not run by this call.
		sliderDisplayButton.setSelected(enable);
		sliderDisplayButton.setEnabled(enable);

		printAction.setEnabled(enable);
	}

	/**
	 * Sets the buttons for products
	 *
	 * @param enable
	 */
	public void enableProductButtons(boolean enable) {
		// enableRubricButtons toggles the same two actions, so whichever of the two methods runs
		// last decides their state.
		this.deleteProductAction.setEnabled(enable);
		this.exportRubricAction.setEnabled(enable);
	}

	/**
	 * Sets the buttons for rubrics
	 *
	 * @param enable
	 */
	public void enableRubricButtons(boolean enable) {
		this.deleteProductAction.setEnabled(enable);	// a rubric is deleted with its file
		this.exportRubricAction.setEnabled(enable);
	}

	/**
	 * Creates the menu bar.
	 *
	 */
	protected void createMenuBar() {
		// Quit is removed here and added back at the end so it stays the last File item.
		super.createMenuBar();

		// remove superclass help and edit menus
		menuBar.remove(helpMenu);
		menuBar.remove(editMenu);

		// Set up the Application menu
		fileMenu.remove(quitItem);

		if (multiUser){
			// Re-added below, after the import and export items.
			fileMenu.remove(changePasswordItem);
			fileMenu.remove(0); // remove the first item
		}
		
		fileMenu.add(new JMenuItem(newProductAction));
		fileMenu.add(new JMenuItem(openAction));
		fileMenu.add(new JMenuItem(closeAction));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(deleteProductAction));
		fileMenu.addSeparator();
		// A menu item built from text uses that text as its action command, and actionPerformed
		// matches "Page Setup..." literally. The two must stay in step, as must "Superuser
		// Options".
		fileMenu.add(this.createMenuItem("Page Setup...", blankIcon));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(saveAction));
		fileMenu.add(new JMenuItem(saveAsAction));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(exportRubricAction));
		fileMenu.add(new JMenuItem(importRubricAction));
		fileMenu.addSeparator();
		
		if (multiUser){
			fileMenu.add(changePasswordItem);
			fileMenu.addSeparator();
		}

		if(SWRegistration.superUser()){
		  fileMenu.add(this.createMenuItem("Superuser Options", null));
		  fileMenu.addSeparator();
		}
		
		fileMenu.add(quitItem);
		
		// This is the same condition under which the constructor creates the scheduler that
		// UpdateScheduleAction uses.
		if(!multiUser && !demo){
			JMenu updateMenu = new JMenu("Update");
			updateMenu.add(new JMenuItem(updateScheduleAction));
			updateMenu.addSeparator();
			updateMenu.add(new JMenuItem(updateNowAction));
			menuBar.add(updateMenu);
		}
		
		// Create rubric menu. Items are added when a rubric is opened
		rubricMenu = new JMenu("Rubrics");
		
		if (uploadEnabled){
		// Create and add the Internet menu
			JMenu internet = new JMenu("Internet");
			internet.add(new JMenuItem(uploadDownloadRubricAction));
			menuBar.add(internet);
		}
		
		// Added after the optional Update and Internet menus, with Help moved back to the end.
		menuBar.add(rubricMenu);
		menuBar.add(helpMenu);

	}
	
	protected void configureUsers(){
		  String [] directories = new String[]{"rubrics",
		  																		 "dictionary",
		  																		 "resources",
		  																		 "resources" + File.separator + "data files",
		  																		 "resources" + File.separator + "bullets"
		  																		 };
		  		
	    new UserDialog(this, users, maxUsers, uploadEnabled, directories, registration.getAppLabel());    
	}

	/**
	 * Helper method for adding menu items
	 *
	 * @param text
	 * @param icon
	 * @return
	 */
	private JMenuItem createMenuItem(String text, Icon icon) {
		// The item's text becomes its action command, which actionPerformed dispatches on.
		JMenuItem item = new JMenuItem(text, icon);
		item.addActionListener(this);
		return item;
	}

	/**
	 * Creates a toolbar for layout buttons.
	 *
	 * @return Returns a tool bar.
	 */
	private JToolBar createToolBar() {
		JToolBar toolbar;
		ImageIcon productIcon;
		ImageIcon rubricIcon;

		// Create a toolbar
		toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.setRollover(true);

		productIcon = new ImageIcon(iconPath + "product.gif");
		rubricIcon = new ImageIcon(iconPath + "rubric.gif");

		// initToolButton clears the action's name, so these buttons show only their icon and the
		// tooltip carries the text.
		toolbar.add((JButton) initToolButton(new JButton(newProductAction), "Create new product name"));
		toolbar.add((JButton) initToolButton(new JButton(deleteProductAction), "Delete product or rubric from list"));
		toolbar.add((JButton) initToolButton(new JButton(openAction), "Open Rubric"));
		toolbar.addSeparator();
		toolbar.add((JButton) initToolButton(new JButton(closeAction), "Close Current Rubric"));
		toolbar.add((JButton) initToolButton(new JButton(saveAction), "Save Current Rubric"));
		toolbar.addSeparator();
		toolbar.add((JButton) initToolButton(new JButton(printAction), "Print current Rubric"));
		toolbar.addSeparator();

		// Add rating components to toolbar
		toolbar.add(createRatingsPanel());
		toolbar.addSeparator();

		// Add font components to toolbar
		this.fontFamilyLabel = new JLabel(new ImageIcon(iconPath + "font.gif"));
		fontFamilyLabel.setToolTipText("Font styles and formatting");
		toolbar.add(fontFamilyLabel);

		// ToolbarPulldown registers this window as a listener, and setAction then attaches the
		// specific action, so both receive each selection.
		fontComponentPulldown = new ToolbarPulldown(this, RubricLayoutSpecification.FONT_TYPE_STRINGS, "Font Type");
		fontComponentPulldown.setAction(this.fontComponentAction);
		toolbar.add(fontComponentPulldown);

		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fonts = env.getAvailableFontFamilyNames();

		fontFamilyPulldown = new ToolbarPulldown(this, fonts, "Font Type");
		fontFamilyPulldown.setAction(this.fontFamilyAction);
		toolbar.add(fontFamilyPulldown);

		// initLayoutComponents selects a size by Integer.toString of the rubric's size. A size
		// missing from this list leaves the previous entry selected, since the box is not
		// editable. setFontSize parses the chosen string back with Integer.parseInt.
		String[] fontSizes = { "8", "9", "10", "11", "12", "14",
				"16", "18", "20", "22", "24", "26", "28", "36", "48" };
		this.fontSizePulldown = new ToolbarPulldown(this, fontSizes, "Font Size");
		fontSizePulldown.setAction(fontSizeAction);
		toolbar.add(fontSizePulldown);

		fontBoldButton = (JToggleButton) initToolButton(new JToggleButton(fontBoldAction), "Bold");
		fontBoldButton.setSelected(false);
		toolbar.add(fontBoldButton);

		fontItalicButton = (JToggleButton) initToolButton(new JToggleButton(fontItalicAction), "Italic");
		fontItalicButton.setSelected(false);
		toolbar.add(fontItalicButton);

		fontColorButton = (ColorButton) initToolButton(new ColorButton(fontColorAction), "Color");
		toolbar.add(fontColorButton);

		// Add bullet components to toolbar
		toolbar.addSeparator();

		// Must run before the bullet pulldown is created, since it fills the static bullets array
		// the pulldown is built from.
		setBulletIcons();

		bulletPulldown = new ToolbarPulldown(this, bullets,
				"Attribute bullets");
		this.bulletPulldown.setRenderer(new BulletRenderer());
		this.bulletPulldown.setAction(this.bulletAction);

		this.bulletLabel = new JLabel("Bullets:");
		bulletLabel.setLabelFor(this.bulletPulldown);
		toolbar.add(bulletLabel);
		toolbar.add(bulletPulldown);

		// Add slider display button to toolbar
		toolbar.addSeparator();

		this.sliderDisplayButton = (JToggleButton) initToolButton(new JToggleButton(this.sliderDisplayAction), "Show/Hide Rating Column Slider");
		this.sliderDisplayButton.setSelected(false);
		toolbar.add(this.sliderDisplayButton);

		// turn off all appropriate controls
		toolbar.addSeparator();
		// All controls start disabled and are enabled when a rubric frame is opened or selected.
		// These calls touch every control created above, so they must stay last.
		this.enableEditButtons(false);
		this.enableProductButtons(false);
		this.enableRubricButtons(false);
		this.enableLayoutButtons(false);

		return toolbar;
	}

	/**
	 * Builds the bullet list: five drawn bullets followed by the image bullets
	 * found in the bullet directory.
	 */
	private void setBulletIcons() {
		BulletFilenameFilter filter = new BulletFilenameFilter();
		File bulletDir = new File(BULLET_DIR);
		String[] bulletFiles = bulletDir.list(filter);
		// The five drawn bullets come first, and images follow in the order File.list returns
		// them, which is unspecified. Example: three image files give an array of 8, with image k
		// at bullets[5 + k], so the third file lands at index 7.
		int numBulletIcons = 5;
		int numImageIcons = bulletFiles.length;
		int numBullets = numImageIcons + numBulletIcons;
		bullets = new Bullet[numBullets];
		bullets[0] = new Bullet(new BlankBulletIcon(0,0), "SWBlankBullet");
		bullets[1] = new Bullet(new CircleBulletIcon(), "SWCircleBullet");
		bullets[2] = new Bullet(new FilledCircleBulletIcon(), "SWFilledCircleBullet");
		bullets[3] = new Bullet(new BoxBulletIcon(), "SWBoxBullet");
		bullets[4] = new Bullet(new FilledBoxBulletIcon(), "SWFilledBoxBullet");
		for (int i = numBulletIcons; i < numBullets; i++) {
			bullets[i] = new Bullet(BULLET_DIR, bulletFiles[i - numBulletIcons]);
		}
	}

	private JButton createToggleButton(ImageIcon icon, String toolText) {
		JButton button = new JButton(icon);
		button.setFocusPainted(false);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setToolTipText(toolText);
		button.setActionCommand(toolText);
		button.addActionListener(this);
		return button;
	}

	private AbstractButton initToolButton(AbstractButton button, String toolText) {
		button.setText("");
		button.setFocusPainted(false);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setToolTipText(toolText);
		return button;
	}

	/**
	 * Create panel for rating column combo boxes.
	 *
	 */
	private JPanel createRatingsPanel() {
		// Create a panel to hold headings for rating columns.
		JPanel ratingColumnsSelectorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		ratingColumnsSelectorLabel = new JLabel("Rating Columns: ");
		ratingColumnsSelectorPanel.add(ratingColumnsSelectorLabel);

		Integer[] ratingColumns = new Integer[NUM_RATING_COLUMNS + 1];
		for(int i = 0; i <= NUM_RATING_COLUMNS; i++){
			ratingColumns[i] = new Integer(i);
		}

		// Starts at 0 and is bounded to 0..NUM_RATING_COLUMNS in steps of 1.
		SpinnerNumberModel ratingColumnsSelectorModel = 
		  new SpinnerNumberModel(0, 0, NUM_RATING_COLUMNS, 1);
		
		ratingColumnsSelector = new JSpinner(ratingColumnsSelectorModel);
		ratingColumnsSelector.addChangeListener(this);
		
		JSpinner.DefaultEditor editor = 
		  (JSpinner.DefaultEditor)ratingColumnsSelector.getEditor();
	  // The text field is read-only, so values come only from the arrows and stay inside the model
	  // bounds.
	  JFormattedTextField textField = editor.getTextField();
	  textField.setEditable(false);

		ratingColumnsSelectorPanel.add(ratingColumnsSelector);

		// Constrain height of panel.
		ratingColumnsSelectorPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Fixing the maximum to the preferred size keeps the toolbar from stretching this panel.
		ratingColumnsSelectorPanel.setMaximumSize(ratingColumnsSelectorPanel.getPreferredSize());

		return ratingColumnsSelectorPanel;
	}
	
	/**
	 * When the StandardWriter has been initialized, two components are displayed.
	 * Product
	 * Possibilities, and the rubric screen (this may be the coverpage screen, the
	 * edit rubric screen or the layout rubric screen). A panel is created and the
	 * components are switched using a card layout.
	 *
	 * @return panel containing product possibility screen and rubric screen.
	 *
	 */
	private JPanel createScreenPanel() {
		// The cover page is a single instance shared by all rubric frames; showRubricScreen
		// rebinds it to the selected rubric each time.
		CoverPageModel coverPageModel = new CoverPageModel();
		coverpage = new SWCoverPage(this, coverPageModel,
				DATA_FILE_DIR, DATA_FILE_DIR + "grades",
				DATA_FILE_DIR + "subjects",
				DATA_FILE_DIR + "states", applicationProperties);
		productScreen = new ProductScreen(this);
		JPanel rubricPanel = new JPanel(new BorderLayout());
		rubricScreens = new JDesktopPane();
		rubricScreens.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		rubricPanel.add(rubricScreens);

		// Two cards, PRODUCT_SCREEN and RUBRIC_SCREEN, serve four tabs. Tab 0 shows the product
		// card, and tabs 1 to 3 all show the rubric desktop.
		screens = new CardLayout(4, 4);
		screenTabs = new SWCustomTabs(this, screens);
		screenTabs.addScreen(productScreen, PRODUCT_SCREEN);
		screenTabs.addScreen(rubricPanel, RUBRIC_SCREEN);
		// The order of these calls fixes the tab index constants above.
		screenTabs.addTab(PRODUCT_SCREEN);
		screenTabs.addTab(COVER_PAGE_SCREEN);
		screenTabs.addTab(EDIT_RUBRIC_SCREEN);
		screenTabs.addTab(LAYOUT_RUBRIC_SCREEN);

		// initially disable rubric screen selectors
		screenTabs.setEnabledAt(RUBRIC_SCREEN_INDEX, false);
		screenTabs.setEnabledAt(EDIT_RUBRIC_SCREEN_INDEX, false);
		screenTabs.setEnabledAt(LAYOUT_RUBRIC_SCREEN_INDEX, false);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JSeparator(), BorderLayout.NORTH);
		panel.add(screenTabs, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Called when the Product Possibility Screen needs to be shown. This will be
	 * the default screen. The rubric tabs stay enabled only while rubrics are open.
	 *
	 */
	 private void showProductScreen(){
		// The rubric tabs stay usable only while at least one rubric frame is open. Edit and
		// layout controls are off on the product screen.
		boolean enable = true;

		JInternalFrame[] frames = rubricScreens.getAllFrames();
		if (frames.length < 1) {
			enable = false;
		}

		screenTabs.setEnabledAt(RUBRIC_SCREEN_INDEX, enable);
		screenTabs.setEnabledAt(EDIT_RUBRIC_SCREEN_INDEX, enable);
		screenTabs.setEnabledAt(LAYOUT_RUBRIC_SCREEN_INDEX, enable);

		this.enableEditButtons(false);
		this.enableLayoutButtons(false);
		newProductAction.setEnabled(true);
	 }

	/**
	 * Called when a rubric screen needs to be shown in the selected rubric frame.
	 * It may be the Cover Page, the Edit Rubric Screen or the Layout Rubric
	 * Screen.
	 *
	 */
	private void showRubricScreen(String screen) {
		// Without a selected frame nothing changes.
		RubricFrame frame = getSelectedFrame();

		if(frame == null){
			return;
		}
		this.enableEditButtons(true);
		newProductAction.setEnabled(false);

		Rubric rubric = frame.getRubric();

		// Screens are compared by reference, so callers must pass one of the screen constants
		// themselves. Any other string only enables the edit buttons.
		if (screen == COVER_PAGE_SCREEN) {
		  coverpage.setRubric(rubric);
			frame.setScreen(coverpage);
			enableLayoutButtons(false);
			// The cover page has no rating columns, so the spinner enabled above is switched off
			// again.
			ratingColumnsSelectorLabel.setEnabled(false);
			ratingColumnsSelector.setEnabled(false);
		} else if (screen == EDIT_RUBRIC_SCREEN) {
			// A new edit screen is built on every switch. Anything it holds beyond the Rubric
			// itself is not carried over.
			EditRubricScreen editRubricScreen = new EditRubricScreen(
					this, rubric, 
					ratingColumnListModel, 
					rubricScreens.getWidth());
			frame.setScreen(editRubricScreen);
			enableLayoutButtons(false);
			enableEditButtons(true);
		} else if (screen == LAYOUT_RUBRIC_SCREEN) {
			RubricLayoutScreen rubricLayoutScreen = new RubricLayoutScreen(rubric, applicationProperties);
			frame.setScreen(rubricLayoutScreen);
			// Resetting the component pulldown to its first entry makes initLayoutComponents load
			// that component's font settings.
			fontComponentPulldown.setSelectedIndex(0);
			initLayoutComponents();
			enableLayoutButtons(true);
			enableEditButtons(true);
		}
	}

	/**
	 * @returns the rubric manager for this StandardWriter Instance
	 */
	public RubricManager getRubricManager() {
		return rubricManager;
	}

	/**
	 * @return the desktop panel for rubric screens
	 */
	public JDesktopPane getRubricScreens() {
		return rubricScreens;
	}

	/**
	 * @param value index of rating column selector
	 */
	public void setRatingColumnsSelector(int value) {
		// Out-of-range values leave the spinner unchanged.
		if(value < 0 || value > this.NUM_RATING_COLUMNS){
			return;
		}
		
		// remove then re-add listener to prevent event firing when setting value
		ratingColumnsSelector.removeChangeListener(this);

		// set value
		ratingColumnsSelector.setValue(new Integer(value));

		// readd changelistener
		ratingColumnsSelector.addChangeListener(this);
	}

	/**
	 * Called to open a product when double clicked in the product panel. If a
	 * rubric has already been opened, then it is brought to the front.
	 *
	 * @param product
	 *          product or rubric to be opened
	 */
	public void openProduct(Product product) {
		// If an open frame's rubric title equals the product title, that frame is focused instead
		// of opening a second copy.
		JInternalFrame[] rubricarray = rubricScreens.getAllFrames();

		// look for an existing rubric with the same name
		for (int i = 0; i < rubricarray.length; i++) {
			RubricFrame rubricFrame = (RubricFrame) rubricarray[i];
			Rubric rubric = rubricFrame.getRubric();
			String rubricName = rubric.getTitle();
			if (rubricName.equals(product.getTitle())) {
				this.setFrameFocus(rubricName);
				return;
			}
		}

		// If no such rubric is found, create a new rubric frame screen
		Rubric newRubric = null;

		// if this is a rubric then it needs to be loaded from disk
		if (product instanceof Rubric) {
			// A stored rubric is loaded from RUBRIC_DIR under its title plus FILE_EXT. A plain
			// product instead gets a new rubric built from the default layout specification.
			newRubric = new Rubric(RUBRIC_DIR, product.getTitle() + FILE_EXT, rubricManager);
			if (newRubric == null) {
				JOptionPane.showMessageDialog(this, "Error loading rubric!");
				return;
			}
		}

		// otherwise a product was double clicked, so create a new rubric
		else {
			newRubric = new Rubric(product, RUBRIC_DIR, new RubricLayoutSpecification(layoutSpec));
		}

		viewRubric(newRubric);

	}
	
	/**
	 * Called to open a rubric from a filename passed in the main method.
	 *
	 * @param filename
	 *          string of rubric to be opened
	 */
	public void open(String filename) {

		// open startup file
		int index = filename.lastIndexOf(File.separator);

		// The index must be above 0. A name without a separator, or one whose only separator is
		// the first character, is ignored. Example with "/" as separator: "docs/Math.rbc" gives
		// path "docs/" and file "Math.rbc".
		if (index > 0){

			// separate the open path and the open file name
			String openpath = filename.substring(0, index + 1);
			String openfile = filename.substring(index + 1);

			this.openRubric(new File(openpath, openfile));

		}
	}

  	/**
	 * Open a rubric from the specified file
	 *
	 * @param file
	 */
	public void openRubric(File file) {

      // load the rubric from the given path
		Rubric rubric = new Rubric(file, rubricManager);
		
		if (rubric == null) {
			JOptionPane
					.showMessageDialog(this, "Error loading rubric!");
			return;
		}

		viewRubric(rubric);
	}

	/**
	 * Called to view a rubric.
	 *
	 * @param rubric
	 */
	public void viewRubric(Rubric rubric) {

		// clear product selections
		productScreen.clearSelections(null);
		// Order matters here. Tabs are enabled and Edit Rubric selected before the rubric card is
		// shown, and the frame is added to the desktop before it is resized to fill it.
		enableProductButtons(false);
		enableRubricButtons(false);
		newProductAction.setEnabled(false);

		// enable buttons
		screenTabs.setEnabledAt(RUBRIC_SCREEN_INDEX, true);
		screenTabs.setEnabledAt(EDIT_RUBRIC_SCREEN_INDEX, true);
		screenTabs.setEnabledAt(LAYOUT_RUBRIC_SCREEN_INDEX, true);
		screenTabs.setSelectedIndex(EDIT_RUBRIC_SCREEN_INDEX);

		// show rubric screen
		screens.show(screenTabs.getComponentPanel(), RUBRIC_SCREEN);

		// create a new edit rubric screen
		EditRubricScreen editRubricScreen = new EditRubricScreen(
				this, rubric, ratingColumnListModel, rubricScreens.getWidth());

		// create new rubric frame
		RubricFrame rubricFrame = new RubricFrame(this, rubric,
				ratingColumnListModel);

		// set size and icon of frame
		rubricFrame.setFrameIcon(blankIcon);
		rubricFrame.setScreen(editRubricScreen);
		rubricScreens.add(rubricFrame);
		rubricFrame.moveToFront();
		Dimension size = rubricScreens.getSize();
		rubricFrame.reshape(0,0, size.width, size.height);
		String path = rubric.getPath();
		// Rubrics outside RUBRIC_DIR are titled with their path in front. getRubricFrame,
		// addRubricToMenu and removeRubricFromMenu apply the same rule, and Rubrics menu text is
		// passed back to getRubricFrame, so all four must build titles the same way. The
		// comparison ignores case and only matches when getPath() ends with a separator, as
		// RUBRIC_DIR does.
		if (!RUBRIC_DIR.equalsIgnoreCase(path)) {
			rubricFrame.setFrameTitle(path + rubric.getTitle());
		}

		addRubricToMenu(rubric);

		// A veto is ignored; the frame stays open but may not be selected.
		try {
			rubricFrame.setSelected(true);
		} catch (java.beans.PropertyVetoException e) {
		}

		// Check for parts or attributes that were not found in the rubric
		// manager or banks.
		Vector partsNotInBank = rubric.getPartsNotInBank();
		Vector attributesNotInBank = rubric.getAttributesNotInBank();
		if (partsNotInBank == null && attributesNotInBank == null) {
			return;
		}

		// The add-to-bank dialog is offered only when at least one list has entries.
		if (partsNotInBank.size() <= 0 && attributesNotInBank.size() <= 0) {
			return;
		}
		new AddToBankDialog(partsNotInBank, attributesNotInBank, rubricManager,
				editRubricScreen.getPartTableModel(), editRubricScreen.getRubricTableModel());
	}

	/**
	 * Finds the open rubric frame whose title matches the given title.
	 */
	public RubricFrame getRubricFrame(String title) {
		// Returns null when no open frame matches; titles follow the rule used in viewRubric.
		JInternalFrame[] screens = rubricScreens.getAllFrames();
		for (int i = 0; i < screens.length; i++) {
			RubricFrame frame = (RubricFrame) screens[i];
			Rubric rubric = frame.getRubric();
			String path = rubric.getPath();
			String frameTitle;
			if (!RUBRIC_DIR.equalsIgnoreCase(path)) {
				frameTitle = path + rubric.getTitle();
			} else {
				frameTitle = rubric.getTitle();
			}
			if (title.equals(frameTitle)) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * Brings the rubric frame with the given title to the front.
	 */
	public void setFrameFocus(String text) {
		// Called with Rubrics menu text, so titles must follow the viewRubric rule. It switches to
		// the rubric card if the product card is showing, then selects the tab matching the
		// frame's current screen.
		if (productScreen.isVisible()) {
			screens.show(screenTabs.getComponentPanel(), RUBRIC_SCREEN);
		}
		RubricFrame frame = getRubricFrame(text);
		if (frame != null) {
			if (frame.screenType() == EDIT_RUBRIC_SCREEN) {
				screenTabs.setSelectedIndex(EDIT_RUBRIC_SCREEN_INDEX);
			} else if (frame.screenType() == COVER_PAGE_SCREEN) {
				screenTabs.setSelectedIndex(COVER_PAGE_SCREEN_INDEX);
			} else {
				screenTabs.setSelectedIndex(LAYOUT_RUBRIC_SCREEN_INDEX);
			}
			frame.moveToFront();
			try {
				frame.setSelected(true);
			} catch (PropertyVetoException e) {
			}
			// set the toolbar also when the frame was already selected (no activation event)
			internalFrameActivated(new InternalFrameEvent(frame, InternalFrameEvent.INTERNAL_FRAME_ACTIVATED));
			newProductAction.setEnabled(false);
		}
	}

	/**
	 * Given an open rubric, adds this rubric to the rubric menu
	 *
	 * @param rubric
	 */
	public void addRubricToMenu(Rubric rubric) {
		String path = rubric.getPath();
		String title;
		if (!RUBRIC_DIR.equalsIgnoreCase(path)) {
			 title = path + rubric.getTitle();
		} else {
			 title = rubric.getTitle();
		}

		JMenuItem item = new JMenuItem(title);
		// actionPerformed routes this command to setFrameFocus with the item text, so the text
		// doubles as the frame key. Two open rubrics with the same title add two identical items.
		item.setActionCommand("Rubric Menu");
		item.addActionListener(this);
		rubricMenu.add(item);
	}

	public void removeRubricFrame(RubricFrame frame) {
		Rubric rubric = frame.getRubric();
		removeRubricFromMenu(rubric);
		removeFrameFromDesktop(frame);
	}

	/**
	 * Given an open rubric, this method removes the rubric from
	 * the rubric menu
	 *
	 * @param rubric
	 */
	public void removeRubricFromMenu(Rubric rubric) {
		String path = rubric.getPath();
		String title;
		if (!RUBRIC_DIR.equalsIgnoreCase(path)) {
			 title = path + rubric.getTitle();
		} else {
			 title = rubric.getTitle();
		}
		// Only the first item with matching text is removed.
		int count = rubricMenu.getItemCount();
		for (int i = 0; i < count; i++) {
			JMenuItem item = rubricMenu.getItem(i);
			String text = item.getText();
			if (title.equals(text)) {
				rubricMenu.remove(i);
				break;
			}
		}
	}

	public void removeFrameFromDesktop(RubricFrame frame) {
		rubricScreens.getDesktopManager().closeFrame(frame);

		JInternalFrame[] frames = rubricScreens.getAllFrames();
		// When the last frame closes, the window returns to the product card and locks the rubric
		// tabs. Otherwise the selected tab follows the frame that is now selected.
		if (frames.length < 1) {
			screens.show(screenTabs.getComponentPanel(), PRODUCT_SCREEN);

			screenTabs.setSelectedIndex(PRODUCT_SCREEN_INDEX);
			screenTabs.setEnabledAt(RUBRIC_SCREEN_INDEX, false);
			screenTabs.setEnabledAt(EDIT_RUBRIC_SCREEN_INDEX, false);
			screenTabs.setEnabledAt(LAYOUT_RUBRIC_SCREEN_INDEX, false);
			this.enableEditButtons(false);
			this.enableLayoutButtons(false);
			newProductAction.setEnabled(true);
		} else {
			 RubricFrame nextFrame = getSelectedFrame();
			if (nextFrame.screenType == EDIT_RUBRIC_SCREEN) {
				screenTabs.setSelectedIndex(EDIT_RUBRIC_SCREEN_INDEX);
			} else if (nextFrame.screenType == COVER_PAGE_SCREEN) {
				screenTabs.setSelectedIndex(COVER_PAGE_SCREEN_INDEX);
			} else {
				screenTabs.setSelectedIndex(LAYOUT_RUBRIC_SCREEN_INDEX);
			}
		}
	}

	/**
	 * Append Rubric Extension
	 *
	 * @param filename
	 * @return
	 */
	public static String addRubricExtension(String filename) {
		// The check is case-sensitive: "Math" becomes "Math.rbc", "Math.rbc" is unchanged, and
		// "Math.RBC" becomes "Math.RBC.rbc".
		if (!filename.endsWith(FILE_EXT)) {
			filename = filename.concat(FILE_EXT);
		}
		return filename;
	}

	/**
	 * Closes all rubrics, saves the window bounds and properties, and exits.
	 *
	 */
	protected void quit() {

		// close all rubrics before calling System.exit(0)
		JInternalFrame[] rubricarray = rubricScreens.getAllFrames();
		// Each rubric may prompt to save. Window bounds and properties are stored only once every
		// rubric has agreed to close.
		for (int i = 0; i < rubricarray.length; i++) {
			RubricFrame rubricFrame = (RubricFrame) rubricarray[i];
			if (!rubricFrame.closeRubric()) return;	// Cancel keeps the program running
		}

		// Save window size and position
		Rectangle bounds = getBounds();
		applicationProperties.put("standardwriter.standardwriter.x", String.valueOf(bounds.x));
		applicationProperties.put("standardwriter.standardwriter.y", String.valueOf(bounds.y));
		applicationProperties.put("standardwriter.standardwriter.width", String.valueOf(bounds.width));
		applicationProperties.put("standardwriter.standardwriter.height", String.valueOf(bounds.height));

		String propsLabel;
		propsLabel = appLabel + "Properties";	// the name ApplicationShell loads
		storeProperties(applicationProperties, propsLabel);

		System.exit(0);
	}

	/**
	 * Create a user error dialog and display it to the user.
	 * @param message descriptive message of the error
	 * @param error exception thrown due to error
	 */
	public static void processError(String message, Exception error) {
		// Differs from logError(String, Exception) only in the final flag; this is the variant
		// documented as showing a dialog.
		UIErrorHandler.processError(new File(ERROR_FILE), new String[] {message}, error, true);
	} // end of processError


	/**
	 * Writes errors to the swerrorlog.log file.
	 *
	 * @param message error message
	 * @param method method in which the error occurred
	 */
	public static void logError(String message, String method){
		// Opened in append mode, so entries accumulate in ERROR_FILE, a relative name resolved
		// against the working directory. Each entry reads "date; method; message" followed by a
		// blank line. Any failure while logging is swallowed, so this never throws into the
		// caller.
		try {
			PrintWriter output =	new PrintWriter(new BufferedWriter(new FileWriter(ERROR_FILE, true)));

			Date date = new Date();

			// Output to the file
			output.print(date.toString());
			output.print("; ");
			output.print(method);
			output.print("; ");
			output.println(message);
			output.println();
			output.close();
		} catch (Exception e) { }
	} // end of logError

	/**
	 * Writes errors to the swerrorlog.log file.
	 *
	 * @param message error message
	 * @param error error object that was thrown during the error
	 */
	public static void logError(String message, Exception error){
		UIErrorHandler.processError(new File(ERROR_FILE), new String[] {message}, error, false);
	} // end of logError
	
	/**
	 * Main driver for the Standard Writer application.
	 *
	 * @param args either a rubric file to open, or "-u Test" for test mode
	 */
	public static void main(String[] args) {
		// Set before any Swing component exists, so every later component uses the system look and
		// feel.
		try {
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			StandardWriter.logError("Look and Feel was unsuccessful", e);
		}

		// instantiate registration for this instance of StandardWriter
		String path = System.getProperty("user.dir") + File.separator
				+ "resources" + File.separator + "icons"
				+ File.separator + "currlogo.gif";
		SWRegistration registration = new SWRegistration();

		// create splash screen and display
		Splash splash = AppSplash
		.createSplash(registration, path);
		String rubricFile = null;
		boolean test = false;
		
		// if a file was passed in command line, then this will control the opened file.
		if(args.length == 1){
			// Exactly one argument is taken as a rubric path. Exactly "-u Test" (flag in any case,
			// "Test" exact) selects test mode. Any other argument list is ignored.
			rubricFile = args[0];
		} else if(args.length == 2 && args[0].equalsIgnoreCase("-u") && args[1].equals("Test")){
			test = true;
		}
		
		// create StandardsWriter
		StandardWriter standardwriter = new StandardWriter(splash, registration, rubricFile, test);
		
		// check for updates
		if(!registration.multiUser() && !registration.isDemo()){
			// Only single-user, non-demo registrations check whether the scheduled update is due.
			Scheduler scheduler = standardwriter.getScheduler();
			if(scheduler.getAlert("Update")){
				update(standardwriter, standardwriter.getErrorHandler(), test, registration.getVersion());
			}
		}
	}

	public static void update(JFrame frame, UIErrorHandler errorHandler, boolean test, String version){
		String ftpPath = "/virtual/customer/updates.example/htdocs/updates/standardwriter";
		String updateVersionURL = "http://www.updates.example/updates/standardwriter";
		
		// Test mode points the updater at the test location instead of the release one.
		if(test){
			ftpPath = "/virtual/customer/updates.example/htdocs/updateTest/standardwriter";
			updateVersionURL = "http://www.updates.example/updateTest/standardwriter";
		}
		
		String ftpAddress = "ftp.updates.example";
		String login = "FTP_LOGIN";
		String password = "FTP_PASSWORD";

		new AutoUpdate(frame, 
										"StandardWriter", 
										version, 
										updateVersionURL, 
										ftpAddress, 
										login, 
										password, 
										ftpPath,
										errorHandler);

	}

	/**
	 * Handle menu events.
	 */
	public void actionPerformed(ActionEvent event) {
		// Menu items and the upload/download action send their text as the command; unrecognised
		// commands are ignored.
		String command = event.getActionCommand();
		if (command == null) {	// toolbar pulldowns: setAction cleared their command
			return;
		}
		if (command.equals("Page Setup...")) {
			setLayout();
		} else if (command.equals("Rubric Menu")) {
			JMenuItem item = (JMenuItem) event.getSource();
			setFrameFocus(item.getText());
		} else if(command.equals("Upload/Download Rubrics")){
			uploadDownloadRubrics();
		} else if(command.equals("Superuser Options")){
			setSuperuserOptions();
		}
	}
	
	private void setSuperuserOptions(){
	  new SuperUserOptions(this, 
	  		                 superuserProperties,
	  		                 mainpath + File.separator + "superuserProperties",
	  		                 registration);
	}

	/**
	 * Allows rubrics to be uploaded to or downloaded from the agency web site.
	 *
	 */
	private void uploadDownloadRubrics(){
		int accessType = registration.getDatabaseAccess();
		new SWInternetChooser(this, 
												"Rubric", 
												FILE_EXT, 
												registration.getAgency(),
												accessType);
	}

	/**
	 * Handles page setup function
	 */
	private void setLayout() {
		RubricLayoutSpecification spec;
		// On the product tab the default specification is changed, which new rubrics are built
		// from. On any other tab the selected rubric's own specification is changed.
		int screen = screenTabs.getSelectedIndex();
		RubricFrame currentFrame = null;

		if(screen == PRODUCT_SCREEN_INDEX){
			spec = layoutSpec;
		} else {
		  currentFrame = getSelectedFrame();
			Rubric rubric = currentFrame.getRubric();
			spec = rubric.getLayoutSpecification();
		}

		PrinterJob printJob = PrinterJob.getPrinterJob();
		// PrinterJob.pageDialog returns the format it was given when the user cancels, so
		// cancelling leaves the specification as it was.
		PageFormat pageFormat = printJob.pageDialog(spec.getPageFormat());
		spec.setPageFormat(pageFormat);
		
		// Only the layout screen is redrawn immediately.
		if(screen == LAYOUT_RUBRIC_SCREEN_INDEX){
			currentFrame.layoutScreen();
		}
	}

	/**
	 * Handles save function
	 */
	private void save() {
		RubricFrame currentRubric = getSelectedFrame();
		if(currentRubric == null){
			JOptionPane.showMessageDialog(this, "Click on a window then select \"Save\" to save the corresponding rubric");
			return;
		} else {
			currentRubric.saveRubric();
	  } 
	}

	private void printRubric(){
	RubricFrame currentRubric = getSelectedFrame();
		if(currentRubric == null){
			JOptionPane.showMessageDialog(this, "Click on a window then select \"Print\" to print the corresponding rubric");
			return;
		} else {
			currentRubric.printScreen();
	  } 
	}
	
	/**
	 * Handles save as function
	 */
	private void saveAs() {
		RubricFrame currentRubric = getSelectedFrame();
		if(currentRubric == null){
			JOptionPane.showMessageDialog(this, "Click on a window then select \"Save\" to save the corresponding rubric");
			return;
		} else {
			currentRubric.saveRubricAs();
	  } 
	}

	/**
	 * Handles open rubric function
	 */
	private void open() {
	  // A product selected on the product screen is opened directly; the file dialog is shown only
	  // when none is selected.
	  Product selectedProduct = productScreen.getSelectedProduct();
	  
	  if (selectedProduct != null){
	  	this.openProduct(selectedProduct);
	  } else {
	    // show dialog to user to select rubric
	  	File defaultDir = new File(this.RUBRIC_DIR);
	 		fileDialog.setCurrentDirectory(defaultDir);	  	
	 		int result = fileDialog.showOpenRubricDialog(this);
	    
			// Any result other than 0 ends without opening.
			if(result != 0){
				return;
			}

			File selectedFile = fileDialog.getSelectedFile();
			openRubric(selectedFile);
	  }
	}

	/**
	 * Exports selected rubric as zipped and compressed rubric
	 */
	private void exportRubric() {
		// if no rubric is selected, then return
		Product product = productScreen.getSelectedProduct();
		// Only stored rubrics can be exported; a plain product or no selection does nothing.
		if(!(product instanceof Rubric)){
			return;
		}

	  // get filename of product to export and give it default extension
		// of .zip
		File srcFile = new File(RUBRIC_DIR, 
		    product.getTitle() + StandardWriter.FILE_EXT);
		String srcName = srcFile.getName();
		String srcDir = srcFile.getParent() + File.separator;
		String destName = srcName;
		// Strips the last extension: "Math.rbc" gives "Math", which is proposed as "Math.zip".
		int index = srcName.lastIndexOf('.');
		if(index >= 0){
			destName = srcName.substring(0, index);
		}
		
		// Defaults to the desktop when the dialog knows one, otherwise to RUBRIC_DIR.
		File destDir = fileDialog.getDesktop();
		if(destDir == null){
			destDir = new File(RUBRIC_DIR);
		}

		// display compressed export dialog
		fileDialog.setCurrentDirectory(destDir);
		File destFile = new File(destDir, 
			  destName + ".zip");
		boolean cont = true;
		String destPath = null;
		// Repeats until the destination is new or overwrite is confirmed. "No" and closing the
		// confirm box reopen the save dialog, while Cancel aborts the export.
		while(cont){
			fileDialog.setSelectedFile(destFile);
			fileDialog.setTitle("Select location for zipped rubric");
			int result = fileDialog.showSaveCompressedDialog(this);
			fileDialog.setTitle("");

			// return if the dialog was not approved
			if(result != 0){
				return;
			}

			// validate destination filename
			destFile = fileDialog.getSelectedFile();
			destPath = destFile.getPath();
			// ".zip" is appended when missing; the check is case-sensitive.
			if (!destPath.endsWith(".zip")) {
				destPath = destPath.concat(".zip");
			}
			destFile = new File(destPath);	
			
			if(!destFile.exists()){
				break;
			} else {
				String message = "A file named " + destFile.getName() + " already exists.\nDo you wish to overwrite it with the exported rubric?";
				result = JOptionPane.showConfirmDialog(this, message);
				
				if(result == JOptionPane.YES_OPTION){
					break;
				} else if (result == JOptionPane.CANCEL_OPTION){
					return;
				}
			}
		}
		
	  try {
	    
	    // compress the rubric
	    String archiveDesc = "StandardWriter compressed rubric";
      // openZipFile checks for this entry comment. It must stay exactly equal to the string
      // compared there, or exported rubrics are rejected on import.
      String entryDesc = "StandardWriter rubric";
    	CompressedOutputFile.compressSingle(srcDir,
    			                                srcName,
    			                                destPath,
    			                                archiveDesc,
    			                                entryDesc);

	  } catch (IOException e){
	  	String message = "Error exporting rubric: " + e;
	  	JOptionPane.showMessageDialog(this, message);
	  }
	}
	
	/**
	 * Removes a product from the rubric manager.
	 * 
	 * @param title
	 */
	private void removeProduct(String title){
		// check for a extension
		int extIndex = title.lastIndexOf('.');
		// Strips the last extension: "Math.rbc" becomes "Math".
		if(extIndex >= 0){
			title = title.substring(0, extIndex);
		}
		
		// The product is removed from every modality it appears in.
		for(int modality = 0; modality < RubricManager.RUBRIC_MODALITY_NUMBER; modality++){
			int index = this.rubricManager.getProductIndex(title, modality);
			if(index >= 0){
				Product product = this.rubricManager.removeProduct(index, modality);
				// Only a removed entry that is not a loaded Rubric triggers saveProducts.
				if(!(product instanceof Rubric)){
				// no rubric object has been loaded, so this is an orphan in the
					// rubric manager. This must be removed.
					rubricManager.saveProducts();
				}
			}
		}
	}
	
	/**
	 * Imports zipped and compressed rubric from desktop.
	 */
	private void importRubric() {
		// display compressed open dialog
		File dir = fileDialog.getDesktop();
		if(dir == null){
			dir = new File(RUBRIC_DIR);
		}
		fileDialog.setCurrentDirectory(dir);
		fileDialog.setTitle("Select zipped rubric to open");
		int result = fileDialog.showOpenCompressedDialog(this);
		fileDialog.setTitle("");

		// return if the dialog was not approved
		if(result != 0){
			return;
		}

		File srcFile = fileDialog.getSelectedFile();
		String path = srcFile.getPath();
		// A plain rubric file is copied into RUBRIC_DIR; anything else is treated as a zip
		// archive.
		if (path.endsWith(FILE_EXT)) {
			// see that the destination file does not exist before overwriting
			// the existing file. Prompt the user
			File rubricFile = new File(RUBRIC_DIR,
					srcFile.getName());

			boolean cont = true;
			// Loops while the target exists. Yes removes the existing product entry and overwrites
			// it, No asks for another name, and Cancel aborts. Closing the confirm box behaves
			// like No.
			while(cont && rubricFile.exists()){
				String message = "A rubric named " + rubricFile.getName() + " already exists.\nDo you wish to overwrite it with the imported rubric?";
				result = JOptionPane.showConfirmDialog(this, message);
				
				if(result == JOptionPane.YES_OPTION){
					removeProduct(srcFile.getName());
					break;
				} else if (result == JOptionPane.CANCEL_OPTION){
					return;
				}
				
				fileDialog.setCurrentDirectory(new File(RUBRIC_DIR));
				fileDialog.setSelectedFile(rubricFile);
				result = fileDialog.showSaveRubricDialog(this);
				if(result != 0){
					return;
				}
				
				// validate destination filename
				rubricFile = fileDialog.getSelectedFile();
				path = rubricFile.getPath();
				if (!path.endsWith(FILE_EXT)) {
					path = path.concat(FILE_EXT);
				}	
				rubricFile = new File(path);
			}


			// copy the rubric into the rubric directory
			try {
				// Skipped when the chosen file already is the target, so a rubric is never copied
				// onto itself.
				if (!rubricFile.getAbsoluteFile().equals(srcFile.getAbsoluteFile())) {
					IOUtilities.copyFile(srcFile, rubricFile);
				}
			} catch (IOException e) {
				// A copy failure is only printed to standard output, and the import stops.
				System.out.println(e);
				return;
			}

			Rubric rubric = new Rubric(
					rubricFile.getParent() + File.separator,
					rubricFile.getName(), rubricManager);
			// The name always ends in FILE_EXT here, so a dot is present. The title is set to the
			// file name and saved, so the product list shows the name the file was stored under.
			String filename = rubricFile.getName().substring(0, rubricFile.getName().lastIndexOf('.'));
			if (!filename.equals(rubric.getTitle())) {
				rubric.setTitle(filename);
				rubric.saveRubric();
			}
			rubricManager.addProduct(rubric);
			viewRubric(rubric);
		} else {
		  openZipFile(dir, RUBRIC_DIR, srcFile);
		}
	}
	
	// Method to open a zip file
	public void openZipFile(File dir, String rubricPath, File srcFile){
		try {
			// get a single compressed filename stored inside the passed in
			// archive
			ZipEntry entry = CompressedInputFile
					.getSingleCompressedEntry(srcFile.getPath());

			// determine if compressed file is a compressed rubric
			String comment = entry == null ? null : entry.getComment();
			// Only archives whose single entry carries the comment written by exportRubric are
			// accepted. An archive without such an entry, or with any other comment, falls through
			// to the error message.
			if (comment != null && comment.equals("StandardWriter rubric")) {
				// see that the destination file does not exist before overwriting
				// the existing file. Prompt the user
				String name = entry.getName();
				// Only the last name component of the entry is kept, so directory parts inside the
				// entry name are dropped and the rubric is written directly into rubricPath.
				File rubricFile = new File(rubricPath, new File(name).getName());

				boolean cont = true;
				while (cont && rubricFile.exists()) {
					String message = "A rubric named " + name + " already exists.\nDo you wish to overwrite it with the imported rubric?";
					int result = JOptionPane.showConfirmDialog(this, message);

					if (result == JOptionPane.YES_OPTION) {
						removeProduct(name);
						break;
					} else if (result == JOptionPane.CANCEL_OPTION) {
						return;
					}

					fileDialog.setCurrentDirectory(new File(rubricPath));
					fileDialog.setSelectedFile(rubricFile);
					result = fileDialog.showSaveRubricDialog(this);
					if (result != 0) {
						return;
					}

					// validate destination filename
					rubricFile = fileDialog.getSelectedFile();
					String filePath = rubricFile.getPath();
					if (!filePath.endsWith(FILE_EXT)) {
						filePath = filePath.concat(FILE_EXT);
					}
					rubricFile = new File(filePath);
				}

				// uncompress the file
				String fileName = rubricFile.getPath();
				CompressedInputFile.uncompressSingle(srcFile.getPath(), fileName);

				// get the rubric
				Rubric rubric = new Rubric(rubricFile.getParent() + File.separator,
						rubricFile.getName(), rubricManager);
				
				// check new rubric title
				String filename = rubricFile.getName();
				// Strips the extension, e.g. "Math.rbc" gives "Math"; a name without a dot is used
				// whole.
				int index = filename.lastIndexOf('.');
				if(index >= 0){
					filename = filename.substring(0, index);
				}
				
				String title = rubric.getTitle();
				
				// if both titles do not match, change rubric title
				if (!filename.equals(title)) {
					rubric.setTitle(filename);
					rubric.saveRubric();
				}

				// open the rubric
				rubricManager.addProduct(rubric);
				viewRubric(rubric);

			} else {
				String message = "The file " + srcFile + " not contain a valid rubric.";
				JOptionPane.showMessageDialog(this, message);
				return;
			}

		} catch (IOException e) {
			String message = "Error importing rubric: " + e;
			JOptionPane.showMessageDialog(this, message);
		}
	}

	/**
	 * Handles close rubric function
	 */
	private void close() {
		RubricFrame currentRubricFrame = getSelectedFrame();
		if(currentRubricFrame == null){
			JOptionPane.showMessageDialog(this, "Click on a window then select \"Close\" to close the corresponding rubric");
			return;
		} else {
			currentRubricFrame.closeRubric();
	  } 
	}

	/**
	 * Initializes layout toolbar components to reflect the currently selected
	 * rubric layout specification.
	 *
	 */
	private void initLayoutComponents() {

		// While this flag is set, the font, bullet and slider handlers return at once, so
		// selecting values in the pulldowns here does not write them back to the rubric. Every
		// exit path must clear it, or later user edits would be ignored.
		initializingLayoutComponents = true;

		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			  // Cleared before this early return for the same reason.
			  initializingLayoutComponents = false;
			  return;
		}
		Rubric rubric = currentFrame.getRubric();
		RubricLayoutSpecification rubricLayoutSpec = rubric.getLayoutSpecification();
		String component = (String) fontComponentPulldown.getSelectedItem();
		int type = RubricLayoutSpecification.getFontType(component);
		fontFamilyPulldown.setSelectedItem(rubricLayoutSpec.getFontFamily(type));
		fontSizePulldown.setSelectedItem(Integer.toString(rubricLayoutSpec.getFontSize(type)));
		fontBoldButton.setSelected(rubricLayoutSpec.isBold(type));
		fontItalicButton.setSelected(rubricLayoutSpec.isItalic(type));
		fontColorButton.setColor(rubricLayoutSpec.getFontColor(type));
		Bullet bullet = rubricLayoutSpec.getBullet();
		if(bullet != null){
			setBulletMenu(bullet.getName());
		} else {
			// Without a bullet, index 0 (the blank bullet) is shown.
			bulletPulldown.setSelectedIndex(0);
		}
		initializingLayoutComponents = false;
	}

	/**
	 * Change font family of the selected item.
	 */
	private void setFontFamily() {
		// Each handler below returns while initLayoutComponents is setting the controls, and also
		// when no frame is selected.
		if (initializingLayoutComponents) {
			return;
		}
		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			  return;
		}
		String component = (String) fontComponentPulldown.getSelectedItem();
		String fontFamily = (String) fontFamilyPulldown.getSelectedItem();
		currentFrame.setFontFamily(component, fontFamily);
	}

	/**
	 * Change font size of the selected item.
	 */
	private void setFontSize() {
		if (initializingLayoutComponents) {
			return;
		}
		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			  return;
		}
		String component = (String) fontComponentPulldown.getSelectedItem();
		String fontSize = (String) fontSizePulldown.getSelectedItem();
		currentFrame.setFontSize(component, Integer.parseInt(fontSize));
	}

	/**
	 * Sets bold font of the selected item.
	 */
	private void setBold() {
		if (initializingLayoutComponents) {
			return;
		}
		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			  return;
		}
		String component = (String) fontComponentPulldown.getSelectedItem();
		boolean bold = fontBoldButton.isSelected();
		currentFrame.setBold(component, bold);
	}

	/**
	 * Sets italics font for the selected item.
	 */
	private void setItalic() {
		if (initializingLayoutComponents) {
			return;
		}
		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			  return;
		}
		String component = (String) fontComponentPulldown.getSelectedItem();
		boolean italic = fontItalicButton.isSelected();
		currentFrame.setItalic(component, italic);
	}

	/**
	 * Sets the font color of the selected item.
	 */
	private void setFontColor() {
		if (initializingLayoutComponents) {
			return;
		}
		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			  return;
		}
		
		String component = (String) fontComponentPulldown.getSelectedItem();
		String styleName = component;	// the pulldown holds the style names
		// Pulldown names are mapped to the style names of the default StyleContext; any other name
		// is looked up unchanged.
		if (component.equals("Rubric")) {
			styleName = "Rubric Font";
		} else if (component.equals("Parts")) {
			styleName = "Part Font";
		} else if (component.equals("Attributes")) {
			styleName = "Attribute Font";
		}

		StyleContext context = StyleContext.getDefaultStyleContext();
		Style currentStyle = context.getStyle(styleName);
		Color color = StyleConstants.getForeground(currentStyle);
		// The chooser starts from the style's current foreground. A cancelled chooser returns
		// null, and nothing changes.
		color = JColorChooser.showDialog(this, "Choose a font color.", color);
		if (color != null) {
			fontColorButton.setColor(color);
			currentFrame.setFontColor(component, color);
		}
	}

	/**
	 * Sets the attribute bullet of the selected rubric.
	 */
	private void setBullet() {
		if (initializingLayoutComponents) {
			return;
		}
		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			  return;
		}
		Bullet bullet = (Bullet) bulletPulldown.getSelectedItem();
		currentFrame.setBullet(bullet);
	}

	/**
	 * Sets the bullet color of the selected rubric.
	 */
	private void setBulletColor() {
		// Only drawn bullets can be recolored; image bullets and rubrics without a bullet are left
		// alone.
		if (initializingLayoutComponents) {
			return;
		}
		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			  return;
		}
		Rubric rubric = currentFrame.getRubric();
		RubricLayoutSpecification rubricLayout = rubric.getLayoutSpecification();
		Bullet bullet = rubricLayout.getBullet();
		if(bullet == null){
			return;
		} else {
		  // can only set color of non-graphic bullets
		  if (bullet.getIconType() != Bullet.BULLET_ICON) {
		    return;
		  }
		}
		// The chooser always starts from black, not from the bullet's current color.
		Color color = Color.black;
		color = JColorChooser.showDialog(this, "Choose a font color.", color);
		if(color != null){
			bulletColorIcon.setIconColor(color);
			bullet.setColor(color);
			currentFrame.layoutScreen();
		}
	}

	private void setBulletMenu(String name){
		Bullet bullet = getBullet(name);
		if(bullet == null){
			return;
		} else {
			bulletPulldown.setSelectedItem(bullet);
		}
	}

	/**
	 * Finds a bullet by name, ignoring case.
	 */
	public static Bullet getBullet(String name) {
		for (int i = 0; i < bullets.length; i++) {
			String bulletName = bullets[i].getName();
			// Matching is case-insensitive. A null name matches nothing and yields null, as does a
			// name not in the list.
			if (bulletName.equalsIgnoreCase(name)) {
				return bullets[i];
			}
		}
		return null;
	}

	/**
	 * Returns the file dialog box that was created for use in this instantiation
	 * of StandardWriter
	 */
	public RubricFileDialog getFileDialog(){
		return fileDialog;
	}

	/**
	 * Displays or hides the slider component.
	 *
	 */
	private void displaySlider() {
		if (initializingLayoutComponents) {
			return;
		}
		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			return;
			}
		// The edit screen has no slider, so the toggle is ignored there.
		if(currentFrame.screenType() == EDIT_RUBRIC_SCREEN){
			return;
		}
		RubricLayoutScreen screen = (RubricLayoutScreen) currentFrame.getScreen();
		screen.displaySlider(sliderDisplayButton.isSelected());
	}

	/**
	 * Handles spinner events for rating columns spinner
	 */
	public void stateChanged(ChangeEvent e) {

		// Pushes the spinner value to the selected frame. setRatingColumnsSelector detaches this
		// listener, so programmatic updates do not arrive here.
		RubricFrame currentFrame = getSelectedFrame();
		if(currentFrame == null){
			  return;
		}

		Integer columns = (Integer)ratingColumnsSelector.getValue();
		int numColumns = columns.intValue();

		currentFrame.setRatingColumns(numColumns);
	}

	/**
	 * Validate file name
	 *
	 * @param name
	 * @param parent
	 * @return
	 */
	public static boolean containsBadChars(String name, Component parent) {
		// check for bad characters
		boolean badChar = false;
		// Example: "Grade 5: Math" is rejected because of ':'. The scan stops at the first
		// forbidden character, the user is told, and true is returned. An empty name passes.
		char c = ' ';
		int length = name.length();
		for (int i = 0; (i < length) && (!badChar); i++) {
			c = name.charAt(i);
			switch (c) {
			case '\\':
				badChar = true;
				break;
			case '/':
				badChar = true;
				break;
			case ':':
				badChar = true;
				break;
			case ';':
				badChar = true;
				break;
			case '*':
				badChar = true;
				break;
			case '?':
				badChar = true;
				break;
			case '"':
				badChar = true;
				break;
			case '<':
				badChar = true;
				break;
			case '>':
				badChar = true;
				break;
			case '|':
				badChar = true;
				break;
			}
		}
		// notify user of file name problems
		if (badChar) {
			String[] message = new String[] {
							"Due to potential OS conflicts the following characters cannot"
									+ " be used in the title or filename:",
							"\\ / : ; * ? \" < > |" };
			JOptionPane.showMessageDialog(parent, message);
		}
		return badChar;
	}

	private RubricFrame getSelectedFrame(){
		// Every frame on the desktop is a RubricFrame; the result is null when none is selected.
		JInternalFrame frame = rubricScreens.getSelectedFrame();
		return (RubricFrame) frame;
	}
	
	public void internalFrameActivated(InternalFrameEvent e) {
		RubricFrame rubricFrame = (RubricFrame) e.getInternalFrame();
		Rubric rubric = rubricFrame.getRubric();

		// set number of rating columns selector
		setRatingColumnsSelector(rubric.getNumRatingColumns());

		// Order matters here. The spinner is set before the edit controls are enabled, and the
		// font controls are loaded before the layout buttons are enabled for the frame's screen.
		enableEditButtons(true);
		initLayoutComponents();
		// the toolbar follows the screen the frame shows; the cover page is shared by all frames
		enableLayoutButtons(rubricFrame.screenType() == LAYOUT_RUBRIC_SCREEN);
		// Rebinds the shared cover page to this frame's rubric.
		if (rubricFrame.screenType() == COVER_PAGE_SCREEN) {
			showRubricScreen(COVER_PAGE_SCREEN);
		}
	}

	/**
	 * Layout buttons are left as they are; the next activation resets them.
	 */
	public void internalFrameDeactivated(InternalFrameEvent e) {
		enableEditButtons(false);
	}

	public void internalFrameClosed(InternalFrameEvent e) {
	}

	/**
	 * closeRubric decides whether to save and close.
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
		RubricFrame rubricFrame = (RubricFrame) e.getInternalFrame();
		rubricFrame.closeRubric();
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	public void internalFrameIconified(InternalFrameEvent e) {
	}

	public void internalFrameOpened(InternalFrameEvent e) {
	}

	/**
	 * Tab strip that switches the card layout and the rubric screens on mouse clicks.
	 */
	static class SWCustomTabs extends CustomTabs {
		CardLayout layout;
		final StandardWriter writer;

		public SWCustomTabs(StandardWriter writer, CardLayout layout) {
			super();
			this.writer = writer;
			this.setComponentLayout(layout);
		}

		public void addScreen(JPanel screen, String name) {
			this.addComponentPanelComp(screen, name);
		}

		/**
		 * Clicks on disabled tabs and on the current tab are ignored. Tab 0 shows the product
		 * card; any other tab shows the rubric card and the matching screen of the selected frame.
		 */
		public void mouseClicked(MouseEvent event) {
			CustomTab selectedTab = (CustomTab) event.getComponent();

			// if the tab is not enabled then return
			if (!selectedTab.isEnabled()) {
				return;
			}

			int oldIndex = this.getSelectedIndex();
			int selectedIndex = this.getIndex(selectedTab);

			// if the selected index is the same as the old index, return without doing anything.
			if(selectedIndex == oldIndex){
				return;
			}

			if (selectedIndex == PRODUCT_SCREEN_INDEX) {
				writer.screens.show(this.componentPanel,
						PRODUCT_SCREEN);
				writer.showProductScreen();
			} else {
				writer.screens.show(this.componentPanel,
						RUBRIC_SCREEN);
				if (selectedIndex == COVER_PAGE_SCREEN_INDEX) {
					writer.showRubricScreen(COVER_PAGE_SCREEN);
				} else if (selectedIndex == EDIT_RUBRIC_SCREEN_INDEX) {
					writer.showRubricScreen(EDIT_RUBRIC_SCREEN);
				} else {
					writer.showRubricScreen(LAYOUT_RUBRIC_SCREEN);
				}
			}
			// Updated last, after the screen has switched.
			this.setSelectedIndex(selectedIndex);
		}
	}

	/**
	 * The actions below forward to the matching StandardWriter method. Menu items and buttons
	 * built from one action follow its enabled state, so disabling the action disables all of
	 * them.
	 */
	static class SaveAction extends AbstractAction {
		final StandardWriter writer;

		public SaveAction(StandardWriter writer, String name, String icon) {
			super(name, new ImageIcon(icon));
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.save();
		}
	}

	static class SaveAsAction extends AbstractAction {
		final StandardWriter writer;

		public SaveAsAction(StandardWriter writer, String name, Icon icon) {
			super(name, icon);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.saveAs();
		}
	}

	static class NewProductAction extends AbstractAction {
		final StandardWriter writer;

		public NewProductAction(StandardWriter writer, String name, String icon) {
			super(name, new ImageIcon(icon));
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			new ProductAddDialog(writer.productScreen, writer.rubricManager, writer.spellChecker);
		}
	}

	static class DeleteProductAction extends AbstractAction {
		final StandardWriter writer;

		public DeleteProductAction(StandardWriter writer, String name, String icon) {
			super(name, new ImageIcon(icon));
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.productScreen.deleteProduct();
		}
	}

	static class OpenAction extends AbstractAction {
		final StandardWriter writer;

		public OpenAction(StandardWriter writer, String name, String icon) {
			super(name, new ImageIcon(icon));
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.open();
		}
	}

	static class CloseAction extends AbstractAction {
		final StandardWriter writer;

		public CloseAction(StandardWriter writer, String name, String icon) {
			super(name, new ImageIcon(icon));
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.close();
		}
	}

	static class PrintAction extends AbstractAction {
		final StandardWriter writer;

		public PrintAction(StandardWriter writer, String name, String icon) {
			super(name, new ImageIcon(icon));
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.printRubric();
		}
	}

	static class FontComponentAction extends AbstractAction {
		final StandardWriter writer;

		public FontComponentAction(StandardWriter writer, String name) {
			super(name);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.initLayoutComponents();
		}
	}

	static class FontFamilyAction extends AbstractAction {
		final StandardWriter writer;

		public FontFamilyAction(StandardWriter writer, String name) {
			super(name);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.setFontFamily();
		}
	}

	static class FontSizeAction extends AbstractAction {
		final StandardWriter writer;

		public FontSizeAction(StandardWriter writer, String name) {
			super(name);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.setFontSize();
		}
	}

	static class FontBoldAction extends AbstractAction {
		final StandardWriter writer;

		public FontBoldAction(StandardWriter writer, String name, String icon) {
			super(name, new ImageIcon(icon));
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.setBold();
		}
	}

	static class FontItalicAction extends AbstractAction {
		final StandardWriter writer;

		public FontItalicAction(StandardWriter writer, String name, String icon) {
			super(name, new ImageIcon(icon));
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.setItalic();
		}
	}

	static class FontColorAction extends AbstractAction {
		final StandardWriter writer;

		public FontColorAction(StandardWriter writer, String name) {
			super(name);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.setFontColor();
		}
	}

	static class BulletAction extends AbstractAction {
		final StandardWriter writer;

		public BulletAction(StandardWriter writer, String name) {
			super(name);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.setBullet();
		}
	}

	static class BulletColorAction extends AbstractAction {
		final StandardWriter writer;

		public BulletColorAction(StandardWriter writer, String name, Icon icon) {
			super(name, icon);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.setBulletColor();
		}
	}

	static class SliderDisplayAction extends AbstractAction {
		final StandardWriter writer;

		public SliderDisplayAction(StandardWriter writer, String name, Icon icon) {
			super(name, icon);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.displaySlider();
		}
	}

	static class ExportRubricAction extends AbstractAction {
		final StandardWriter writer;

		public ExportRubricAction(StandardWriter writer, String name, Icon icon) {
			super(name, icon);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.exportRubric();
		}
	}

	static class ImportRubricAction extends AbstractAction {
		final StandardWriter writer;

		public ImportRubricAction(StandardWriter writer, String name, Icon icon) {
			super(name, icon);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.importRubric();
		}
	}
	static class UploadDownloadRubricAction extends AbstractAction {
		final StandardWriter writer;

		public UploadDownloadRubricAction(StandardWriter writer, String name) {
			super(name);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			writer.uploadDownloadRubrics();
		}
	}

	/**
	 * Toolbar combo box held at its preferred size.
	 */
	static class ToolbarPulldown extends JComboBox {
		final StandardWriter writer;

		public ToolbarPulldown(StandardWriter writer, Object[] items, String actionCommand) {
			super(items);
			this.writer = writer;
			this.setActionCommand(actionCommand);
			// After setAction the box notifies both its Action and this listener on each
			// selection. This listener then receives a null command, which actionPerformed
			// ignores.
			this.addActionListener(writer);
		}

		// Maximum size is preferred size.
		public Dimension getMaximumSize() {
			return this.getPreferredSize();
		}

		// Minimum size is preferred size.
		public Dimension getMinimumSize() {
			return this.getPreferredSize();
		}
	}

	/**
	 * Forces an update of the application.
	 */
	static class UpdateNowAction extends AbstractAction {
		final StandardWriter writer;
		
		public UpdateNowAction(StandardWriter writer, String name) {
			super(name);
			this.writer = writer;
		}

		public UpdateNowAction(StandardWriter writer, String name, ImageIcon icon) {
			super(name, icon);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			update(writer, writer.errorHandler, writer.test, writer.registration.getVersion());
		}
	}
	
	/**
	 * Schedules updates for the application.
	 */
	static class UpdateScheduleAction extends AbstractAction {
		final StandardWriter writer;
		
		public UpdateScheduleAction(StandardWriter writer, String name) {
			super(name);
			this.writer = writer;
		}

		public UpdateScheduleAction(StandardWriter writer, String name, ImageIcon icon) {
			super(name, icon);
			this.writer = writer;
		}

		public void actionPerformed(ActionEvent event) {
			// The Update menu holding this action is built under the same single-user, non-demo
			// test that creates the scheduler.
			writer.scheduler.displayRecurringDialog("Update", "Update Schedule", "Select update schedule");
		}
	}
}
