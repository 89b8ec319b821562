/*
 * Builds a window that lists the .jar files in the extensions/standards folder under the working
 * directory, loads a class from the chosen jar and shows an instance of it in the window's center.
 * The constructor reads a properties file first, because the window bounds and the last chosen
 * list index come from it. initModule then builds the menu, the combo box, the header and footer,
 * and one class loader over all the jars. Choosing another entry swaps the displayed module and
 * records its index in memory. Quit writes the bounds and the index back to the file and ends the
 * JVM.
 */
package extensions.standards;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class LearningStandardsManager extends JFrame 
		implements ActionListener {

	/**
	 * When true, the constructor skips initModule, so the window opens with no menu, no list and
	 * no module.
	 */
	private boolean debug = false;
	
	private JComboBox standardset;
	/**
	 * Folder scanned for jars; it ends with a separator, so a jar name can be appended directly.
	 */
	private String path;
	private URLClassLoader classloader;
    private JLabel logoLabel;
	/**
	 * Module currently placed in the content pane's center, or null before the first successful
	 * load.
	 */
	private LearningStandards module = null;
	private Properties properties;
	private String propertyPath;
	/**
	 * Working directory with a trailing separator; the image, property and jar paths are all built
	 * from it.
	 */
	private String localpath = System.getProperty("user.dir") + File.separator;
	private Cursor handCursor;
    private Cursor defaultCursor;
    private String os;
    
    public LearningStandardsManager() {

	    // The path has to be set and the file read before initModule and setBounds, since both
	    // read values from properties.
	    propertyPath = localpath + "properties";
	    getProperties();
    	
		defaultCursor = getCursor();
	    handCursor = new Cursor( Cursor.HAND_CURSOR );	    
	    
	    //find out what OS we are on
	    Properties systemProperties = System.getProperties();
	    // Read by LinkListener to choose the form of the browser launch command.
	    os = systemProperties.getProperty( "os.name" );
	    
	    addWindowListener(new LearningStandardsManagerWindowAdapter(this));
			
		if(!debug)
			initModule();

	    
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Missing keys fall back to the top-left corner and the full screen size; a stored value
		// that is not an integer makes parseInt throw here.
		String XString = properties.getProperty( "extensions.standards.x", Integer.toString(0) );
		String YString = properties.getProperty( "extensions.standards.y", Integer.toString(0) );
		String WString = properties.getProperty( "extensions.standards.width", Integer.toString(screenSize.width) );
		String HString = properties.getProperty( "extensions.standards.height", Integer.toString(screenSize.height) );
		 
		setBounds( Integer.parseInt(XString), Integer.parseInt(YString),
		 		      Integer.parseInt(WString), Integer.parseInt(HString) );
	    
		// Shown only after the bounds are set, so the window never appears at its default size
		// first.
		setVisible(true);
		
	}
	
	/**
	 * Must run after getProperties, because it reads the saved list index; it ends by loading the
	 * selected module, so the window has content before it is shown.
	 */
	public void initModule() {

		ImageIcon winicon = new ImageIcon(localpath + "images" 
				+ File.separator  + "curricon.gif");

		ImageIcon logo = new ImageIcon(localpath + "images" 
				 + File.separator  + "currlogo.gif");

		setIconImage( winicon.getImage() );

	    JMenuItem quitItem = new JMenuItem( "Quit" );
	    quitItem.addActionListener( this );
		
	    JMenu fileMenu = new JMenu( "File" );
	    fileMenu.add( quitItem );
	    
	    JMenuBar menuBar = new JMenuBar();
	    menuBar.add( fileMenu );
	    
	    setJMenuBar( menuBar );

	    getContentPane().setLayout(new BorderLayout());
	
		path  = localpath + File.separator + "extensions"  + File.separator + "standards" + File.separator;
		
		File dir = new File(path);
		// dir.list returns null if the folder is missing or cannot be read; the empty array then
		// gives an empty combo box and no module.
		String[] modules = dir.list(new StandardsFileFilter());
		if(modules==null)
			modules = new String[0];
        for(int i=0;i<modules.length;i++) {
          // Strips the text from the last dot, e.g. "My_Set.jar" becomes "My_Set"; the filter
          // already requires a dot, so the check only guards against names without one.
          int index = modules[i].lastIndexOf('.');
          if(index>=0) {
        	  modules[i] = modules[i].substring(0,index);
          }
        }
		// Sorted so the saved index refers to the same entry on each run, as long as the folder's
		// contents stay the same.
		Arrays.sort(modules);
        standardset = new JComboBox(modules);
        
        Font font = standardset.getFont();
    	font = new Font(font.getName(),Font.BOLD,14);
    	standardset.setFont(font);
        
        String index = properties.getProperty("extensions.standards.standardIndex",Integer.toString(0));
        int standardIndex = Integer.parseInt(index);
        int count = standardset.getItemCount();
        // An index past the end, left by a folder that now holds fewer jars, is ignored and the
        // first entry stays selected.
        if(standardIndex<count) {
          standardset.setSelectedIndex(standardIndex);
        }
        	
		// The listener is added only after the saved selection is restored, so restoring it fires
		// no event; the module is loaded explicitly at the end of this method.
		standardset.addActionListener(this);
        
        standardset.setActionCommand("Select Standards");

		/*********** setup pulldowns ***********/
		Box pulldown = new Box(BoxLayout.X_AXIS);
       pulldown.add(standardset);		

        /*********** setup title block "panel" ***********/
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();		
		
		JPanel title = new JPanel(gridbag);

		constraints.insets = new Insets(10,10,10,10);
		
		constraints.anchor = GridBagConstraints.CENTER;
		// The list takes all the spare width and stays centered, while the logo keeps its
		// preferred width at the east edge.
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.NONE;

		gridbag.setConstraints(pulldown,constraints);
		title.add(pulldown);		

        logoLabel = new JLabel(logo);
        logoLabel.addMouseListener(new LinkListener( this ) );
		
		// setConstraints keeps a copy, so changing the shared constraints now affects only the
		// logo.
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0.0;
		
		gridbag.setConstraints( logoLabel, constraints);
		title.add(logoLabel);		

		/*********** setup header "box" ***********/
		JPanel header = new JPanel();
	    header.setLayout( new BoxLayout( header, BoxLayout.Y_AXIS ) );
	    header.add( title );
	     
		/*********** setup footer "panel" ***********/
	    JLabel links[] = new JLabel[5];

	    links[0] = new JLabel( "State Standards Manager is also available as a plug-in module" +
		" for UnitWriter and StandardWriter Software." );
	    
	    links[1] = new JLabel( "State Standards Manager is a product of Sample Lesson Works, LLC." );
	    
	    links[2] = new JLabel( "For more information on these, and our other products, contact us." );
	    links[3] = new JLabel( "800.555.0100" );
	    
	    links[4] = new JLabel( "<html><a href=>www.sample-lesson-works.example</a></html>" );
	    // Only this label and the logo get a LinkListener, so only they react to clicks and change
	    // the cursor.
	    links[4].addMouseListener(new LinkListener( this ) );

	    // Five rows, one per label, each centered horizontally.
	    JPanel footer = new JPanel( new GridLayout( 5, 1 ) );
	    for( int i=0; i<links.length; i++ ) {
	      links[i].setHorizontalAlignment( SwingConstants.CENTER );
	      footer.add( links[i] );
	    }
	    footer.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

		/*********** pulling the key elements together ***********/
        getContentPane().add(header, "North");
		getContentPane().add(footer, "South" );
        
		
		/*
		 * we user a url list to tell the classloader where to
		 * load the jar files from 
		 * */
		URL[] urlsToLoadFrom = null;
        try{
            //create a list of urls to load from
        	int numModules = modules.length;
        	// One URL per jar, in the combo box's order, all given to a single class loader so a
        	// module class can be found in any of them.
        	urlsToLoadFrom = new URL[numModules];
            for(int i=0;i<numModules;i++) {
                urlsToLoadFrom[i] = new URL("file:" + path + modules[i] + ".jar");
            }
        }//endtry  - to build a list of jar urls
        
        catch(MalformedURLException murle){
            System.out.println("URL exception: "+murle);
        }
		
        
        classloader = new URLClassLoader(urlsToLoadFrom);
        
        loadModule((String)standardset.getSelectedItem());
	}
	
	/**
	 * Maps a list entry to a class name by deleting every underscore and adding the package, e.g.
	 * "My_Set" gives extensions.standards.MySet, then loads and initializes that class through
	 * classloader and puts a new instance in the center. If instantiation fails after the removal,
	 * module still refers to the previous instance, which is then added back.
	 */
	private void loadModule(String moduleName) {
		Class moduleClass = null;
		// Null when the combo box is empty.
		if(moduleName==null)
			return;
		
        StringBuffer buffer = new StringBuffer();
        int length = moduleName.length();
        for(int i=0;i<length;i++) {
        	char ch = moduleName.charAt(i);
        	if(ch!='_')
        		buffer.append(ch);
        }
        
        String classname = "extensions.standards." + buffer.toString();

        try{
            moduleClass = Class.forName(classname,true,classloader);
        }//endtry  - to load in the class
        
        catch(ClassNotFoundException cnfe){
            System.out.println("Class not found: "+cnfe);
        }//endcatch - couldn't load in the class
        
        if(moduleClass==null)
        	return;
        
        // Removal happens only once the class has loaded, so a missing class leaves the shown
        // module in place.
        if(module != null)
            remove(module);
        
        try{
            module = (LearningStandards)moduleClass.newInstance();
        }//endtry  - to create an instance of the class
        
        catch(InstantiationException ie){
            System.out.println("Error instantiating standards module: "+ie);
        }//endcatch - couldn't create an instance of the class
        
        catch(IllegalAccessException iae){
            System.out.println("Error accessing standards module: "+iae);
        }//endcatch - couldn't access the instance of the class
        
        if(module == null)
        	return;
	    
	    getContentPane().add(module, "Center");
	}

	public void actionPerformed(ActionEvent event) {
		
		String command = event.getActionCommand();
		String selection = null;		
        
		// The index is stored only in memory and reaches the file when quit saves; validate lays
		// the frame out again so the new center component appears.
		if(command.equals("Select Standards")) {
			loadModule((String)standardset.getSelectedItem());
			int standardIndex = standardset.getSelectedIndex();
			properties.put("extensions.standards.standardIndex",Integer.toString(standardIndex));
			validate();
		}
		else if( command.equals( "Quit" )) {
		      quit();
		    }		
	}
	
	/**
	 * Records the current bounds, writes all properties, then ends the JVM; reached from the Quit
	 * menu item.
	 */
	final void quit() {

		Rectangle bounds = getBounds();
		properties.put( "extensions.standards.x", String.valueOf( bounds.x ) );
		properties.put( "extensions.standards.y", String.valueOf( bounds.y ) );
		properties.put( "extensions.standards.width", String.valueOf( bounds.width ) );
		properties.put( "extensions.standards.height", String.valueOf( bounds.height ) );			

		saveProperties();
		
		System.exit(0);
	}
	
	
	
	public static void main(String[] args) {
	    try{
		    // Any failure to set the system look and feel is ignored and the default one stays.
		    UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
	    }
	    catch( Exception e ) {  }
	    
	    // The constructor shows the window itself, so the reference is not needed afterwards.
	    LearningStandardsManager module  = new LearningStandardsManager();
	}
	
	/**
	 * Starts from an empty Properties each time; if the file is missing or unreadable the error is
	 * printed and every lookup falls back to its default.
	 */
	public void getProperties()
	{
      properties = new Properties();
      try {
    	FileInputStream in = new FileInputStream(propertyPath);	
        properties.load(in);
        in.close();
      }
      catch(IOException ioe) {
    	System.out.println("Error loading properties: " + ioe); 
      }
	}               

	/**
	 * Overwrites the whole file with the current properties, including keys loaded at startup that
	 * were never changed.
	 */
	public void saveProperties() {
	     try {
	    	FileOutputStream out = new FileOutputStream(propertyPath);  
	        properties.store( out, "Standards Properties" );
	        out.close();
	     }
	     catch(IOException ioe) {
	    	System.out.println("Error saving properities: " + ioe); 
	     }
	}      
	
	/**
	 * Accepts names whose text from the last dot is exactly ".jar", case-sensitive: "a.jar"
	 * passes, "a.JAR" and "jar" do not.
	 */
	class StandardsFileFilter implements FilenameFilter {
	    public boolean	accept(File dir, String name) {
	    	int index = name.lastIndexOf('.');
	    	if(index<0)
	    		return false;
	    	String ext = name.substring(index);
	    	if(ext.equals(".jar"))
	    		return true;
	    	return false;
	    }
	}		
	
	
	/**
	 * Shared by the logo and the web-address label; a click opens the site address through a shell
	 * start command, and the cursor changes while the pointer is over the label.
	 */
	static class LinkListener extends MouseAdapter
	   {
	   	final LearningStandardsManager manager;
	   	
	       LinkListener( LearningStandardsManager manager ) {
	           this.manager = manager;
	       }
	       public void mouseClicked(MouseEvent e)
	       {
	         String cmd = null;
	         // The OS name read in the constructor selects between running start directly and
	         // running it through cmd /c; a launch failure is only printed.
	         if( manager.os.equals( "Windows 95" ) ) {
	           cmd = "start http://www.sample-lesson-works.example";
	         }
	         else {
	           cmd = "cmd /c start http://www.sample-lesson-works.example";    
	         }
	         
	         try
	         { Runtime.getRuntime().exec(cmd);
	         }
	         catch( java.io.IOException ioe )
	         { 
	        	 System.out.println("Error launching browser: " + ioe); 
	        	 }

	       }


	       //changed the cursor when over a link
	       public void mouseEntered(MouseEvent e)
	       {
	         Component c = e.getComponent();
	         c.setCursor( manager.handCursor ); 
	       }
	       public void mouseExited(MouseEvent e)
	       {
	         Component c = e.getComponent();
	         // Restores the cursor the frame had when it was constructed.
	         c.setCursor( manager.defaultCursor );
	       }
	}
}
