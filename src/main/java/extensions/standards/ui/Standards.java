package extensions.standards.ui;

import extensions.standards.LearningStandards;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *	This class is the container for a JComboBox that chooses which
 *	standards module is loaded, and the window that the standards data
 *	is displayed in.
 *
 **/

public class Standards extends JPanel implements ActionListener {

	private JComboBox standardset;
	private String path;
	private URLClassLoader classloader;
	private LearningStandards module = null;
	private Properties properties;

	/**
	 * The combo is filled and its index selected before the listener is attached. The module is
	 * then loaded explicitly at the end, exactly once.
	 */
	public Standards(Properties props) {

		setLayout(new BorderLayout());

		// save properties link
		properties = props;

		// create label
		JLabel standardLabel = new JLabel("Select Standards");
		Font font = standardLabel.getFont();
		font = new Font(font.getName(), Font.BOLD, 14);
		standardLabel.setFont(font);

		path = System.getProperty("user.dir") + File.separator + "extensions" + File.separator + "standards" + File.separator;

		// get array of modules from jar files in directory

		File dir = new File(path);
		String[] modules = dir.list(new StandardsFileFilter());
		if (modules == null) {
			modules = new String[0];
		}

		// cut off extension
		for (int i = 0; i < modules.length; i++) {
			int index = modules[i].lastIndexOf('.');
			if (index >= 0) {
				modules[i] = modules[i].substring(0, index);
			}
		}

		standardset = new JComboBox(modules);
		standardset.setFont(font);

		// get the default index, then set combo box to this value
		String index = props.getProperty("unitwriter.extensions.standards.standardIndex", Integer.toString(0));
		int standardIndex = Integer.parseInt(index);

		// saved index may point past a removed module
		if (standardIndex >= modules.length) {
			standardIndex = 0;
		}

		// setSelectedIndex(0) on an empty combo would throw an exception.
		if (modules.length > 0) {
			standardset.setSelectedIndex(standardIndex);
		}
		standardset.addActionListener(this);
		standardset.setActionCommand("Select Standards");

		JPanel title = new JPanel();
		title.add(standardLabel);
		title.add(standardset);

		JPanel header = new JPanel();
		header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
		header.add(Box.createVerticalStrut(10));
		header.add(title);
		header.add(Box.createVerticalStrut(5));

		add(header, BorderLayout.NORTH);

		// credit line
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalStrut(10));
		box.add(new JLabel("UnitWriter software is a product of Northwind Learning Group"), BorderLayout.SOUTH);

		add(box, BorderLayout.SOUTH);

		URL[] urlsToLoadFrom = null;

		// array of url's, one for each module
		try {
			int numModules = modules.length;
			urlsToLoadFrom = new URL[numModules];
			for (int i = 0; i < numModules; i++) {
				// URLs are index-aligned with modules. The path is joined as a plain string after
				// "file:".
				urlsToLoadFrom[i] = new URL("file:" + path + modules[i] + ".jar");
			}

		} catch (MalformedURLException e) {
			System.out.println("URL exception: " + e);
		}

		// setup initial class loader -- needed for subsequent reloads of class
		classloader = new URLClassLoader(urlsToLoadFrom);

		// load the default standards set
		loadModule((String)standardset.getSelectedItem());
	}

	/**
	 * After the loader is closed, no further module classes can be loaded from these jars.
	 */
	public void dispose() {
		// release the module jars
		try {
			classloader.close();
		} catch (IOException e) {
			System.out.println("Error closing standards: " + e);
		}
		standardset.removeActionListener(this);
		removeAll();
		standardset = null;
		path = null;
		module = null;
	}

	/**
	 * setSelectedIndex fires actionPerformed, which reloads the module and stores the index again.
	 */
	public void reset() {

		String prop = properties.getProperty("unitwriter.extensions.standards.standardIndex", Integer.toString(0));
		int propIndex = Integer.parseInt(prop);
		int currIndex = standardset.getSelectedIndex();
		int count = standardset.getItemCount();

		// saved index may point past a removed module
		if (propIndex >= count) {
			propIndex = 0;
		}

		if ((propIndex != currIndex) && (count > 0)) {
			standardset.setSelectedIndex(propIndex);
		}
	}

	private void loadModule(String moduleName) {

		Class moduleClass = null;

		if (moduleName == null) {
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
			// Passing true runs the class's static initializer on load.
			moduleClass = Class.forName(classname, true, classloader);
		} catch (ClassNotFoundException e) {
			System.out.println("Class not found: " + e);
		}

		if (moduleClass == null) {
			return;
		}

		// remove previous module
		if (module != null) {
			// The old panel is removed before instantiation. If newInstance fails, `module` still
			// holds the old panel, and that panel is added back below.
			remove(module);
		}

		// create instance of standards module
		try {
			module = (LearningStandards)moduleClass.newInstance(); 

		} catch (InstantiationException e) {
			System.out.println("Error instantiating standards module: " + e);

		} catch (IllegalAccessException e) {
			System.out.println("Error accessing standards module: " + e);

		}

		if (module == null) {
			return;
		}

		add(module, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent event) {

	    String command = event.getActionCommand();

		if (command.equals("Select Standards")) {

			// load data from module
			loadModule((String)standardset.getSelectedItem());

			// save index to table
			int standardIndex = standardset.getSelectedIndex();
			// Stored as a position, not a name. Adding or removing jars shifts which module the
			// saved index points to.
			properties.put("unitwriter.extensions.standards.standardIndex", Integer.toString(standardIndex));

			// revalidate container to display panels properly
			revalidate();
		}
	}
}
