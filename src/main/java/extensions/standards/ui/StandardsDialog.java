/*
 * Presents the standards modules, which are jar files in extensions/standards under the working
 * directory, in a sorted combo box. It loads the chosen module by reflection through one
 * URLClassLoader over all the jars and shows its LearningStandards panel in the center. When no
 * module loads, the constructor builds only a message and an Ok button. Otherwise showDialog()
 * opens a view layout with just Ok, and showDialog(array, code) opens an insert layout whose list
 * Ok sends to each StandardsEventListener. The chosen index is kept in the shared Properties under
 * an appString prefix, and dispose closes the loader so the jars can be deleted.
 */
package extensions.standards.ui;

import extensions.standards.LearningStandards;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

/**
 *	This class is the container for a JComboBox that chooses which
 *	standards module is loaded, and the window that the standards data
 *	is displayed in.
 *
 **/

public class StandardsDialog extends JDialog implements ActionListener {

	/**
	 * Values for dialogType; only INSERT_STANDARDS makes Ok notify listeners.
	 */
	public static int VIEW_STANDARDS = 0;
	public static int INSERT_STANDARDS = 1;

	private JComboBox standardset;
	private JList currentStandards;
	/**
	 * Backs the list of chosen standards; its contents become the event's array.
	 */
	private DefaultListModel currentStandardsModel;
	private String path;
	private LearningStandards module = null;
	private Object[] selectedStandards = null;
	/**
	 * Cleared by loadModule when a module class cannot be found or instantiated; the constructor
	 * then builds the message-only layout.
	 */
	private boolean hasStandards = true;

	/**
	 * One loader over every module jar, created in the constructor and closed in dispose.
	 */
	private URLClassLoader classloader = null;

	private JButton remove;
	private JButton empty;
	/**
	 * ok, cancel and add stay null in the message-only layout, so dispose checks them before use.
	 */
	private JButton ok;
	private JButton cancel;
	private JButton add;

	/**
	 * These panels are edited in place by the showDialog methods to switch between the view and
	 * insert layouts.
	 */
	private JPanel header;
	private JPanel selectedStandardsPanel;
	private JPanel leftPanel;
	private JPanel rightPanel;

	private Properties properties;
	private int dialogType;
	/**
	 * The selected combo entry: the jar name without extension, with underscores kept.
	 */
	private String currentStandardSet;

	private JButton standardsButton;

	/**
	 * Default size used when the properties hold no stored width or height.
	 */
	private static int FIXED_WIDTH = 780;
	private static int FIXED_HEIGHT = 580;

	/**
	 * getPreferredSize returns userSize, so every pack sizes the dialog to it.
	 */
	private Dimension userSize;
	private Point userLocation;

	/**
	 * These prefixes are joined with typeStr to form the add and remove button labels.
	 */
	private static String addText = "Add selected standards to ";
	private static String removeText = "Remove selected standard from ";

	private String typeString;
	private String appString;
	private String appNameString;

	private Vector standardsEventListeners;

	/**
	 * Returns null when the directory is missing or holds no jar, so callers must check the
	 * result; otherwise it builds the dialog.
	 */
	public static StandardsDialog createStandardsDialog(JFrame frame, JButton button, String typeStr, Properties props, String appStr, String nameStr) {

		// before creating standards dialog, check that is there is at least
		// one standards module available

		String path = System.getProperty("user.dir") + File.separator + "extensions" + File.separator + "standards" + File.separator;

		// get array of modules from jar files in directory
		File dir = new File(path);
		String[] modules = dir.list(new StandardsFileFilter());

		if (modules == null || modules.length < 1) {
			return null;
		}

		return new StandardsDialog(frame, button, typeStr, props, appStr, nameStr);
	}

	/**
	 * Reads the size and position from the properties, then builds the combo box, loads the
	 * selected module and lays out either the message-only dialog or the full one.
	 */
	public StandardsDialog(JFrame frame, JButton button, String typeStr, Properties props, String appStr, String nameStr) {

		// The dialog is modal, so show() in showDialog blocks until the dialog is hidden.
		super(frame, true);

		// save link to button in main window
		standardsButton = button;

		// save type parameters
		typeString = typeStr;

		// save properties link
		properties = props;

		// application info
		appString = appStr;
		appNameString = nameStr;

		// create vector for listeners
		standardsEventListeners = new Vector();

		// get default size and position
		String width = props.getProperty(appStr + ".standards.standardsdialog.width", Integer.toString(FIXED_WIDTH));
		String height = props.getProperty(appStr + ".standards.standardsdialog.height", Integer.toString(FIXED_HEIGHT));
		// Integer.parseInt throws NumberFormatException if a stored value is not a whole number.
		userSize = new Dimension(Integer.parseInt(width), Integer.parseInt(height));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
		// Centers the dialog by default; e.g. a 1920x1080 screen and the 780x580 default size give
		// x=570, y=250.
		int defaultX = (screenSize.width - userSize.width) / 2;
		int defaultY = (screenSize.height - userSize.height) / 2;

		String x = props.getProperty(appStr + ".standards.standardsdialog.x", Integer.toString(defaultX));
		String y = props.getProperty(appStr + ".standards.standardsdialog.y", Integer.toString(defaultY));
		userLocation = new Point(Integer.parseInt(x), Integer.parseInt(y));

		// create label
		JLabel standardLabel = new JLabel("Select Standards");
		Font font = standardLabel.getFont();
		font = new Font(font.getName(), Font.BOLD, 14);
		standardLabel.setFont(font);

		path = System.getProperty("user.dir") + File.separator + "extensions" + File.separator + "standards" + File.separator;

		// get array of modules from jar files in directory
		File dir = new File(path);
		String[] modules = dir.list(new StandardsFileFilter());

		// cut off extension
		for (int i = 0; i < modules.length; i++) {
			int index = modules[i].lastIndexOf('.');
			if (index >= 0) {
				modules[i] = modules[i].substring(0, index);
			}
		}

		// sort array into alphabetical order
		Arrays.sort(modules);

		// The names are sorted before the combo box is filled, so the stored index refers to the
		// sorted order.
		standardset = new JComboBox(modules);
		standardset.setFont(font);

		String index = props.getProperty(appStr + ".extensions.standards.standardIndex", Integer.toString(0));
		int standardIndex = Integer.parseInt(index);

		// check should not go beyond end of array
		if (standardIndex >= modules.length) {
			// E.g. a saved index of 3 with only two modules left falls back to the first entry.
			standardIndex = 0;
		}

		if (modules.length > 0) {
			standardset.setSelectedIndex(standardIndex);
		}

		// The listener is registered after the initial setSelectedIndex, so construction fires no
		// "Select Standards"; the constructor loads the module itself.
		standardset.addActionListener(this);
		standardset.setActionCommand("Select Standards");

		JPanel title = new JPanel();
		title.add(standardLabel);
		title.add(standardset);

		header = new JPanel();
		header.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
		header.add(title);

		// selected standards panel
		selectedStandardsPanel = new JPanel();
		// Shown only in insert mode; showDialog(array, code) adds it to the header.
		selectedStandardsPanel.setLayout(new BoxLayout(selectedStandardsPanel, BoxLayout.Y_AXIS));

		// label
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(new JLabel("Current selected standards:"));
		selectedStandardsPanel.add(labelPanel);

		currentStandardsModel = new DefaultListModel();
		currentStandards = new JList(currentStandardsModel);
		currentStandards.setVisibleRowCount(4);
		JScrollPane scrollPane = new JScrollPane(currentStandards);
		scrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		selectedStandardsPanel.add(scrollPane);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// remove
		remove = new JButton(removeText + typeStr);
		remove.setActionCommand("remove");
		remove.addActionListener(this);
		buttonPanel.add(remove);
		selectedStandardsPanel.add(buttonPanel);

		URL[] urlsToLoadFrom = null;

		// array of url's, one for each module
		try {
			int numModules = modules.length;
			urlsToLoadFrom = new URL[numModules];
			for (int i = 0; i < numModules; i++) {
				// Each URL re-adds the extension, so module "Grade_5" gives "file:" + path +
				// "Grade_5.jar".
				urlsToLoadFrom[i] = new URL("file:" + path + modules[i] + ".jar");
			}

		} catch (MalformedURLException e) {
			System.out.println("URL exception: " + e);
		}

		// setup initial class loader -- needed for subsequent reloads of class
		classloader = new URLClassLoader(urlsToLoadFrom);

		// load the default standards set
		currentStandardSet = (String)standardset.getSelectedItem();
		// Puts the module panel in the content pane's center, or clears hasStandards if it cannot.
		loadModule(currentStandardSet);

		// no standards set exists
		if (!hasStandards) {
			JLabel label1 = new JLabel("There are currently no standards loaded.");
			JLabel label2 = new JLabel("Standards can be downloaded from www.northwind-learning.example");

			Font labelFont = label1.getFont();
			labelFont = labelFont.deriveFont(Font.BOLD);
			label1.setFont(labelFont);
			label2.setFont(labelFont);

			JPanel labels = new JPanel(new GridLayout(2, 1));
			labels.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			labels.add(label1);
			labels.add(label2);

			// only Ok button available
			empty = new JButton("Ok");
			// Uses the "Cancel" command, so this button only hides the dialog and never notifies
			// listeners.
			empty.setActionCommand("Cancel");
			empty.addActionListener(this);

			JPanel emptyPanel = new JPanel();
			emptyPanel.add(empty);

			// add to contentpane
			Container pane = getContentPane();

			pane.add(labels, BorderLayout.CENTER);
			pane.add(emptyPanel, BorderLayout.SOUTH);
		
			pack();
			setLocation(userLocation);

			// The early return leaves leftPanel, rightPanel, ok, cancel and add null.
			return;
		}

		// bottom panel packs 'ok' and 'cancel' to right

		rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Without setActionCommand, a JButton's action command is its text, so these buttons send
		// "Ok" and "Cancel".
		ok = new JButton("Ok");
		cancel = new JButton("Cancel");

		ok.addActionListener(this);
		cancel.addActionListener(this);

		// This order puts Cancel before Ok from left to right; showDialog(array, code) restores
		// the same order.
		rightPanel.add(cancel);
		rightPanel.add(ok);

		// bottom-left panel packs 'add' button to left

		leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		add = new JButton(addText + typeStr);
		add.setActionCommand("add");
		add.addActionListener(this);

		// can only choose standards if they actually exist in the
		// currently selected set
		if (!hasStandards) {
			add.setEnabled(false);
		}

		leftPanel.add(add);

		// now pack into southern panel with left panel and 'ok' and 'cancel' panel

		JPanel buttons = new JPanel(new GridLayout(1, 2));
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		// Two equal cells: add on the left, Cancel and Ok on the right.
		buttons.add(leftPanel);
		buttons.add(rightPanel);

		Box footer = new Box(BoxLayout.X_AXIS);
		footer.add(Box.createHorizontalStrut(15));
		footer.add(new JLabel(nameStr + " software is a product of Northwind Learning Group"), BorderLayout.SOUTH);

		JPanel south = new JPanel(new BorderLayout());
		south.add(footer, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);

		// add to contentpane
		Container contentPane = getContentPane();

		// The module panel already occupies CENTER, added by loadModule.
		contentPane.add(header, BorderLayout.NORTH);
		contentPane.add(south, BorderLayout.SOUTH);
	
		pack();
		setLocation(userLocation);
	}

	public void addStandardsEventListener(StandardsEventListener listener) {
		standardsEventListeners.add(listener);
	}

	public void removeStandardsEventListener(StandardsEventListener listener) {
		standardsEventListeners.remove(listener);
	}

	/**
	 * Sends every listener, in registration order, one event holding a snapshot array of the
	 * current list.
	 */
	private void fireStandardsUpdateEvent() {

		int numListeners = standardsEventListeners.size();
		Object[] standardsArray = currentStandardsModel.toArray();
		StandardsEvent event = new StandardsEvent(standardsArray);

		for (int i = 0; i < numListeners; i++) {
			StandardsEventListener listener = (StandardsEventListener)standardsEventListeners.elementAt(i);
			listener.standardsUpdated(event);
		}
	}

	/**
	 * Overridden so that pack uses the stored size, or the size from the last Ok, instead of the
	 * layout's preference.
	 */
	public Dimension getPreferredSize() {
		return userSize;
	}

	/**
	 * Returns the selected module name, not the list of chosen standards.
	 */
	public String getSelectedStandards() {
		return currentStandardSet;
	}

	public boolean hasStandards() {
		return hasStandards;
	}

	/**
	 * Removes the module, closes the class loader so its jar files can be deleted, and detaches
	 * this listener from each button that exists. The fields are then nulled, so the other methods
	 * must not be called afterwards.
	 */
	public void dispose() {
		if (selectedStandards != null) {
			for (int i = 0; i < selectedStandards.length; i++) {
				selectedStandards[i] = null;
			}
		}
		if (module != null) {
			getContentPane().remove(module);
		}
		// release the module jars
		try {
			// Classes already loaded stay usable; the loader only stops reading from the jars.
			classloader.close();
		} catch (IOException e) {
			System.out.println("Error closing standards: " + e);
		}
		standardset.removeActionListener(this);
		remove.removeActionListener(this);
		if (empty != null) {
			empty.removeActionListener(this);
		}
		// these buttons only exist when standards were loaded
		if (ok != null) {
			ok.removeActionListener(this);
		}
		if (cancel != null) {
			cancel.removeActionListener(this);
		}
		if (add != null) {
			add.removeActionListener(this);
		}
		removeAll();
		remove = null;
		empty = null;
		ok = null;
		cancel = null;
		add = null;
		standardset = null;
		currentStandards = null;
		currentStandardsModel = null;
		path = null;
		module = null;
		selectedStandards = null;
		super.dispose();
	}

	/**
	 * Turns a module name into a class name by dropping the underscores, e.g. "Grade_5_Math" gives
	 * "extensions.standards.Grade5Math". It loads and initializes that class through the shared
	 * loader and puts a new instance in the content pane's center in place of the previous one.
	 */
	private void loadModule(String moduleName) {

		Class moduleClass = null;

		if (moduleName == null) {
			hasStandards = false;
			return;
		}

		// class name is the module name without underscores
		StringBuffer buffer = new StringBuffer();
		int length = moduleName.length();
		for (int i=0; i < length; i++) {
			char ch = moduleName.charAt(i);
			if (ch != '_') {
				buffer.append(ch);
			}
		}

		String classname = "extensions.standards." + buffer.toString();
		try {
			moduleClass = Class.forName(classname, true, classloader);
		} catch (ClassNotFoundException e) {
			System.out.println("Class not found: " + e);
		}

		// If the class is missing, the module already shown stays in place.
		if (moduleClass == null) {
			hasStandards = false;
			return;
		}

		// remove previous module
		if (module != null) {
			getContentPane().remove(module);
		}

		// create instance of standards module
		try {
			// The class needs an accessible no-argument constructor and must extend
			// LearningStandards.
			module = (LearningStandards)moduleClass.newInstance(); 

		} catch (InstantiationException e) {
			System.out.println("Error instantiating standards module: " + e);

		} catch (IllegalAccessException e) {
			System.out.println("Error accessing standards module: " + e);

		}

		// check is this really an instance of a module
		if (module == null) {
			hasStandards = false;
			return;
		}

		module.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		getContentPane().add(module, BorderLayout.CENTER);
	}

	/**
	 * View layout: drops the chosen-standards panel, the add button and Cancel, leaving only Ok;
	 * removing a child that is not present has no effect.
	 */
	public void showDialog() {
		dialogType = VIEW_STANDARDS;
		header.remove(selectedStandardsPanel);
		leftPanel.remove(add);
		rightPanel.remove(cancel);
		pack();
		show();
	}

	/**
	 * Insert layout: removes and then re-adds each part, so the result is the same whichever
	 * layout was shown before, with Cancel before Ok. The list is replaced by array, and a
	 * non-null code is passed to the module's initStandards.
	 */
	public void showDialog(Object[] array, String code) {
		dialogType = INSERT_STANDARDS;
		header.remove(selectedStandardsPanel);
		leftPanel.remove(add);
		rightPanel.remove(ok);
		rightPanel.remove(cancel);
		header.add(selectedStandardsPanel);
		leftPanel.add(add);
		rightPanel.add(cancel);
		rightPanel.add(ok);

		// clear current standards
		currentStandardsModel.removeAllElements();

		// insert new standards
		setCurrentStandards(array);

		if (code != null) {
			module.initStandards(code);
		}

		pack();
		show();
	}

	/**
	 * Reselects the stored index; a change fires "Select Standards", which reloads the module and
	 * writes the index back.
	 */
	public void reset() {

		String prop = properties.getProperty(appString + ".extensions.standards.standardIndex", Integer.toString(0));
		int propIndex = Integer.parseInt(prop);
		int currIndex = standardset.getSelectedIndex();

		// saved index may point past a removed module
		if (propIndex >= standardset.getItemCount()) {
			propIndex = 0;
		}

		if (propIndex != currIndex) {
			standardset.setSelectedIndex(propIndex);
		}
	}

	/**
	 * Appends without checking for duplicates, so adding the same standard twice lists it twice;
	 * each element must be a String.
	 */
	public void setCurrentStandards(Object[] array) {

		if (array == null) {
			return;
		}

		for (int i = 0; i < array.length; i++) {
			currentStandardsModel.addElement((String)array[i]);
		}
	}

	public void actionPerformed(ActionEvent event) {

	    String command = event.getActionCommand();

		// Sent by Cancel and by the message-only Ok; hide keeps the dialog for the next
		// showDialog.
		if (command.equals("Cancel")) {

			hide();

		} else if (command.equals("Ok")) {

			// Only insert mode notifies listeners; both modes keep the current size and position.
			if (dialogType == INSERT_STANDARDS) {
				fireStandardsUpdateEvent();
			}

			// Kept so that the next pack restores this size.
			userSize = getSize();
			userLocation = getLocation();
			hide();

		} else if (command.equals("add")) {

			// get returned array of current standards
			setCurrentStandards(module.getStandards());

			currentStandardsModel.toArray();

		} else if (command.equals("remove")) {

			// delete selected item
			int index = currentStandards.getSelectedIndex();
			// getSelectedIndex returns -1 when nothing is selected.
			if (index != -1) {
				currentStandardsModel.removeElementAt(index);
			}

		} else if (command.equals("Select Standards")) {

			// load data from module
			currentStandardSet = (String)standardset.getSelectedItem();
			// Reloads the module for the new entry, then stores its index and relabels the
			// standards button.
			loadModule(currentStandardSet);

			// save index to table
			int standardIndex = standardset.getSelectedIndex();

			properties.put(appString + ".extensions.standards.standardIndex", Integer.toString(standardIndex));

			// update standards button
			initializeButton();

			// pack dialog
			pack();
		}
	}

	public void setStandardsButton(JButton button) {
		standardsButton = button;
		initializeButton();
	}

	/**
	 * Shows the selected name with its underscores as spaces, plus padding, e.g. "Grade_5_Math"
	 * gives "  Grade 5 Math  "; with no combo selection the text is "No installed standards".
	 */
	private void initializeButton() {

		if (standardsButton == null) {
			return;
		}

		// get set from combobox
		currentStandardSet = (String)standardset.getSelectedItem();

		if (currentStandardSet == null) {
			standardsButton.setText("No installed standards");
			return;
		}

		// split set id
		String[] strings = currentStandardSet.split("_");

		// reassemble into string with spaces
		StringBuffer standardName = new StringBuffer(" ");
		for (int i = 0; i < strings.length; i++) {
			standardName.append(" ");
			standardName.append(strings[i]);
		}
		standardName.append("  ");

		standardsButton.setText(standardName.toString());
	}

}
