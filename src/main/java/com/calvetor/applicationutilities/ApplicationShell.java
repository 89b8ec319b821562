/*
 * Builds and runs the main application window. The constructor first routes file-open requests,
 * then verifies registration, logs a user in when multi-user, loads saved settings, builds actions
 * and menus, and restores the window bounds. Mac application events are used on ppc; elsewhere a
 * local event connection is used. The startingUp flag and startupFile are shared with the event
 * callbacks: while construction runs, a requested file is only recorded, and afterwards open is
 * called at once. Properties are read and written under localpath, so the user directory must be
 * chosen before application settings load. quit saves the window bounds back before exiting.
 */
package com.calvetor.applicationutilities;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.calvetor.multiuser.ChangePasswordDialog;
import com.calvetor.multiuser.User;
import com.calvetor.multiuser.UserDialog;
import com.calvetor.multiuser.UserList;
import com.calvetor.ui.Splash;
import com.calvetor.ui.UIErrorHandler;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ApplicationShell extends JFrame implements ApplicationEventListener {
    protected boolean                                   demo;
    protected boolean                                   multiUser;
    protected boolean                                   uploadEnabled;
    protected boolean                                   emailEnabled;
    /**
     * Screen size with 28 pixels taken off the height, used as the default window size.
     */
    protected Dimension                                 screenSize;
    protected Registration                              registration;
    protected Properties                                applicationProperties;
    protected Properties                                systemProperties;
    /**
     * Loaded only in multi-user mode and null otherwise.
     */
    protected Properties                                multiuserProperties;
    protected String                                    mainpath;
    /**
     * Starts equal to mainpath and becomes the logged-in user's directory in multi-user mode; all
     * properties files are stored here.
     */
    protected String                                    localpath;
    protected String                                    resourcePath;
    protected String                                    localResourcePath;
    protected String                                    iconPath;
    /**
     * users and user are set only in multi-user mode and stay null otherwise.
     */
    protected UserList                                  users;
    protected User                                      user;
    protected int                                       maxUsers;
    protected String                                    arch;
    protected String                                    appLabel;
    protected String                                    appName;
    protected ChangePasswordAction                      changePasswordAction;
    protected QuitAction                                quitAction;
    protected UserConfigurationAction                   userConfigurationAction;
    protected AboutAction                               aboutAction;
    protected SystemInfoAction                          systemInfoAction;
    protected AppPropertiesAction                       appPropertiesAction;
    protected ImageIcon                                 blankIcon;
    protected JMenuBar                                  menuBar;
    protected JMenu                                     fileMenu;
    protected JMenu                                     editMenu;
    protected JMenu                                     administratorMenu;
    protected JMenu                                     helpMenu;
    protected JMenuItem                                 changePasswordItem;
    protected JMenuItem                                 quitItem;
    protected JMenuItem                                 userConfigurationItem;
    protected JMenuItem                                 aboutItem;
    protected JMenuItem                                 systemInfoItem;
    protected JMenuItem                                 appPropertiesItem;
    protected UIErrorHandler                            errorHandler;
    /**
     * Last file asked for, either by the launch argument or by an open event; each later open
     * event overwrites it.
     */
    protected String                                    startupFile;
    /**
     * True only while the constructor runs; the event handlers check it so that open is not called
     * before settings and menus exist.
     */
    protected boolean                                   startingUp;
    protected String                                    applicationEventHost;
    protected int                                       applicationEventPort;


    public ApplicationShell(Splash splash, Registration registration, String filename, String host, int port){
        boolean connected;
        ApplicationEventHandler appEventHandler;

        this.registration = registration;
        this.startupFile = filename;
        this.applicationEventHost = host;
        this.applicationEventPort = port;
        startingUp = true;

        // The value of os.arch decides which event route is set up below.
        arch = System.getProperty("os.arch");
        mainpath = System.getProperty("user.dir")+File.separator;
        localpath = mainpath;
        resourcePath  = mainpath+"resources"+File.separator;
        iconPath = resourcePath+"icons"+File.separator;

        // On ppc the Mac application events are used; elsewhere a local event handler
        // forwards the file to an already running instance and this one exits
        if(arch.equals("ppc")){
            // The Mac application listener forwards open, quit and about requests to this shell
            // through ShellAdapter.
            Application application = new Application();
            ShellAdapter adapter = new ShellAdapter(this);
            application.addApplicationListener(adapter);
        } else {
            // The handler uses the port given to the constructor. If connect succeeds, this shell
            // registers as the listener and keeps starting. If it fails, any startup file is sent
            // on as an open event and the process exits before the splash is shown.
            appEventHandler = new ApplicationEventHandler(registration.getAppName(),"localhost",port);
            connected = appEventHandler.connect();
            if(connected){
                appEventHandler.addApplicationEventListener(this);
            } else {
                if(startupFile != null){
                    appEventHandler.sendEvent(ApplicationEvent.OPEN_EVENT, startupFile);
                }
                System.exit(0);
            }
        }

        // The splash appears only after the event route is settled, so a launch that exits above
        // never shows it.
        splash.show();
        appLabel = registration.getAppLabel();
        appName = registration.getAppName();

        systemProperties = System.getProperties();
        // This first store goes to mainpath, because localpath still equals it; after a multi-user
        // login, the later store writes to the user directory.
        this.storeSystemProperties();

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);   // quit() decides; Cancel in its save prompt keeps the window
        addWindowListener(
             new WindowAdapter(){
                 public void windowClosing(WindowEvent e){
                     quit();
                 }
             }
        );

        demo = registration.isDemo();
		multiUser = registration.multiUser();
		maxUsers = registration.maxUsers();
		uploadEnabled = registration.uploadEnabled();
		emailEnabled = registration.emailEnabled();
        String registrationPath;

        if(!multiUser){
            // walk up to the root of the drive
            File drive = null;
            // For example, mainpath /opt/app/ visits /opt/app, then /opt, then /, whose parent is
            // null, so the loop stops at the root.
            for(drive = new File(mainpath);drive.getParent() != null;drive = drive.getParentFile());
            registrationPath = drive.getPath()+File.separator;
        } else {
            // Multi-user registration is checked in the program directory, and multiuserProperties
            // is loaded while localpath still equals mainpath.
            registrationPath = mainpath;
            multiuserProperties = new Properties();
            this.loadProperties(multiuserProperties,"multiuserProperties");
        }

        splash.setText("Verifying registration number...");
        if( ! demo ){
            registration.verify(this,registrationPath);
        } else {
            registration.verifyDemo(this,registrationPath);
        }
        setTitle(appName+(" ")+registration.getShortVersion());

        splash.setText("Setting user properties...");

        if(multiUser){
            // UserListDir falls back to mainpath; with appLabel Cur, for example, the list is
            // named CurUsers inside that directory.
            String userList = multiuserProperties.getProperty("UserListDir",mainpath);
            users = new UserList(userList+File.separator+appLabel+"Users");
            user = Registration.getUser(this,users);
            // If no user is returned, the process ends before any settings are loaded. Otherwise
            // localpath moves to that user's directory, so the settings below are per user.
            if(user == null)System.exit(0);
            localpath = user.getUserdir()+File.separator;
        }

        applicationProperties = new Properties();
        // A missing or unreadable file leaves the Properties empty, so the getProperty defaults
        // further down apply.
        this.loadProperties(applicationProperties,appLabel+"Properties");

        localResourcePath = localpath+File.separator+"resources"+File.separator;

		// These entries are rewritten on every start, overriding any saved values, so they match
		// the current paths.
		applicationProperties.setProperty("application.properties.filename",appLabel+"Properties");
        applicationProperties.setProperty("application.name",appLabel);
        applicationProperties.setProperty("user.local",localpath);
		applicationProperties.setProperty(appLabel+"."+"resourcepath",resourcePath);
		applicationProperties.setProperty(appLabel+"."+"iconpath",iconPath);

        // The error log file is localpath plus appName plus .txt.
        errorHandler = new UIErrorHandler(localpath+appName+".txt",appName);

        splash.setText("Initializing system properties...");
        // The memory figures are taken once here and saved with the system properties.
        long total = Runtime.getRuntime().totalMemory();
        long avail = Runtime.getRuntime().freeMemory();
        systemProperties.setProperty("java.runtime.totalMemory",Long.toString(total));
        systemProperties.setProperty("java.runtime.availableMemory",Long.toString(avail));
        this.storeSystemProperties();

        // Order matters: initActions hands blankIcon to two actions, and createMenuBar wraps the
        // actions that initActions builds.
        this.initIcons();
        this.initActions();
        this.createMenuBar();

        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, a 1440x900 screen gives 1440x872, which becomes the default width and
        // height when no bounds were saved.
        screenSize.height -= 28;
        // Keys repeat the label, so appLabel Cur reads Cur.Cur.x, and quit writes the same four
        // keys. A non-numeric saved value makes Integer.parseInt throw NumberFormatException out
        // of the constructor.
        String x_s = applicationProperties.getProperty(appLabel+"."+appLabel+".x",Integer.toString(0));
        String y_s = applicationProperties.getProperty(appLabel+"."+appLabel+".y",Integer.toString(0));
        String w_s = applicationProperties.getProperty(appLabel+"."+appLabel+".width",Integer.toString(screenSize.width));
        String h_s = applicationProperties.getProperty(appLabel+"."+appLabel+".height",Integer.toString(screenSize.height));
        setBounds(Integer.parseInt(x_s),Integer.parseInt(y_s),Integer.parseInt(w_s),Integer.parseInt(h_s));

        // From here on, open events call open directly instead of only recording the file.
        startingUp = false;
    }

    /**
     * Prints each key: value pair to standard output in the Hashtable's enumeration order, which
     * is not sorted.
     */
    private void printApplicationProperties(){
        String key;
        String property;
        for(Enumeration keys = applicationProperties.keys();keys.hasMoreElements();){
            key = (String)keys.nextElement();
            property = applicationProperties.getProperty(key);
            System.out.println(key+": "+property);
        }
    }

    public boolean isDemo(){
        return demo;
    }
    public boolean isMultiUser(){
        return multiUser;
    }
    /**
     * Returns the reduced height set in the constructor.
     */
    public Dimension getScreenSize(){
        return screenSize;
    }
    public Registration getRegistration(){
        return registration;
    }
    public Properties getApplicationProperties(){
        return applicationProperties;
    }
    public Properties getSystemProperties(){
        return systemProperties;
    }
    /**
     * Null in single-user mode.
     */
    public Properties getMultiUserProperties(){
        return multiuserProperties;
    }
    public String getMainPath(){
        return mainpath;
    }
    /**
     * In multi-user mode this is the user's directory with a trailing separator.
     */
    public String getLocalPath(){
        return localpath;
    }
    public String getResourcePath(){
        return resourcePath;
    }
    public String getLocalResourcePath(){
        return localResourcePath;
    }
    public String getIconPath(){
        return iconPath;
    }
    public UserList getUserList(){
        return users;
    }
    /**
     * Null in single-user mode.
     */
    public User getUser(){
        return user;
    }
    public int getMaxUsers(){
        return maxUsers;
    }
    public String getArch(){
        return arch;
    }
    public UIErrorHandler getErrorHandler(){
        return errorHandler;
    }


    /**
     * Must run before initActions, which hands blankIcon to the change-password and quit actions.
     */
    protected void initIcons(){
        blankIcon = new ImageIcon(iconPath+"blank.gif");
    }

    /**
     * changePasswordAction is built only in multi-user mode, and createMenuBar reads it only under
     * the same condition.
     */
    protected void initActions(){
        if(multiUser)changePasswordAction = new ChangePasswordAction(this,"Change Password",blankIcon);
        quitAction = new QuitAction(this,"Quit",blankIcon);
		userConfigurationAction = new UserConfigurationAction(this,"User Configuration");
        aboutAction = new AboutAction(this,"About");
        systemInfoAction = new SystemInfoAction(this,"System Info");
        appPropertiesAction = new AppPropertiesAction(this,appName+" Settings");
    }

    /**
     * Relies on user being non-null in multi-user mode, which the constructor ensures by exiting
     * otherwise.
     */
    protected void createMenuBar(){
        menuBar = new JMenuBar();
        fileMenu = new JMenu("File");
		if(multiUser){
            changePasswordItem = new JMenuItem(changePasswordAction);
			fileMenu.add(changePasswordAction);
			fileMenu.addSeparator();
		}
		quitItem = new JMenuItem(quitAction);
		fileMenu.add(quitItem);
		menuBar.add(fileMenu);
        // The Administration menu is added only for an account named exactly Administrator,
        // because equals is case-sensitive.
        if(multiUser && user.getUsername().equals("Administrator")){
            administratorMenu = new JMenu("Administration");
			userConfigurationItem = new JMenuItem(userConfigurationAction);
			administratorMenu.add(userConfigurationItem);
			menuBar.add(administratorMenu);
        }
        editMenu = new JMenu("Edit");
        appPropertiesItem = new JMenuItem(appPropertiesAction);
        editMenu.add(appPropertiesItem);
        menuBar.add(editMenu);
        helpMenu = new JMenu("Help");
        aboutItem = new JMenuItem(aboutAction);
        systemInfoItem = new JMenuItem(systemInfoAction);
        helpMenu.add(aboutAction);
        helpMenu.add(systemInfoItem);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
    }

    /**
     * Writes the current bounds under the keys the constructor reads, saves them, and exits.
     * Nothing runs after System.exit, so callers never get control back.
     */
    protected void quit(){
        Rectangle bounds = getBounds();
        applicationProperties.put(appLabel+"."+appLabel+".x",String.valueOf(bounds.x));
        applicationProperties.put(appLabel+"."+appLabel+".y",String.valueOf(bounds.y));
        applicationProperties.put(appLabel+"."+appLabel+".width",String.valueOf(bounds.width));
        applicationProperties.put(appLabel+"."+appLabel+".height",String.valueOf(bounds.height));
        this.storeApplicationProperties();
        System.exit(0);
    }

    /**
     * Saved as appLabel plus Properties under localpath, the same name the constructor loads.
     */
    public void storeApplicationProperties(){
        this.storeProperties(applicationProperties,appLabel+"Properties");
    }

    public void storeMultiUserProperties(){

    }

    public void storeSystemProperties(){
        this.storeProperties(systemProperties,"systemProperties");
    }

    /**
     * Writes to localpath plus propertyFile, using the file name as the header comment.
     * try-with-resources closes the stream. An IOException is printed to standard output rather
     * than thrown, so callers cannot tell that the save failed.
     */
    public void storeProperties(Properties storeProperties, String propertyFile){
        try(FileOutputStream stream = new FileOutputStream(localpath+propertyFile)){
            storeProperties.store(stream,propertyFile);
        }catch(IOException e){System.out.println("Error saving properties "+propertyFile+e);}
    }

    /**
     * A missing or unreadable file is ignored and leaves loadProperties as it was, so callers fall
     * back to their getProperty defaults.
     */
    public void loadProperties(Properties loadProperties, String propertyFile){
        FileInputStream stream;
        try{
            stream = new FileInputStream(localpath+File.separator+propertyFile);
            loadProperties.load(stream);
            stream.close();
        }catch(IOException e){}
    }

    /**
     * The menu offers this only in multi-user mode, where user and users are set.
     */
    protected void changePassword(){
        ChangePasswordDialog.setPassword(this,user,users);
    }

    /**
     * Passes the registration and the currlogo.gif file under iconPath to the about dialog.
     */
    protected void showAboutDialog(){
        AppAboutDialog.showAboutDialog(this,registration,iconPath+"currlogo.gif");
    }

    /**
     * Passes the limits taken from registration, maxUsers and uploadEnabled, along with the
     * resources directory name.
     */
    protected void configureUsers(){
		String[] directories = new String[]{"resources"};
        UserDialog userDialog = new UserDialog(this,users,maxUsers,uploadEnabled,directories,registration.getAppLabel());
    }

	/**
	 * Shows systemProperties, including the memory figures added at startup.
	 */
	protected void showSystemProperties(){
    	new PropertiesDialog(this,systemProperties);
	}

	/**
	 * Settings are saved once showDialog returns.
	 */
	protected void showApplicationProperties(){
    	AppPropertiesDialog dialog = new AppPropertiesDialog(this,applicationProperties,appName);
    	dialog.showDialog();
    	this.storeApplicationProperties();
	}

	protected void open(String filename){

	}

    /**
     * Only OPEN_EVENT is handled, and other types are ignored. During startup the file is just
     * stored in startupFile; afterwards open is called with it.
     */
    public void processApplicationEvent(ApplicationEvent event){
        int eventType = event.getEventType();
        if(eventType == ApplicationEvent.OPEN_EVENT){
            startupFile = event.getEventParameters();
            if(!startingUp)open(startupFile);
        }
    }

    /**
     * Each action forwards actionPerformed to one shell method and offers constructors with and
     * without an icon.
     */
    static class ChangePasswordAction extends AbstractAction{
        final ApplicationShell shell;
        public ChangePasswordAction(ApplicationShell shell, String name){
            super(name);
            this.shell = shell;
        }
        public ChangePasswordAction(ApplicationShell shell, String name, ImageIcon icon){
            super(name,icon);
            this.shell = shell;
        }
        public void actionPerformed(ActionEvent event){
            shell.changePassword();
        }
    }

    /**
     * Takes the same path as closing the window: both end in quit.
     */
    static class QuitAction extends AbstractAction{
        final ApplicationShell shell;
        public QuitAction(ApplicationShell shell, String name){
            super(name);
            this.shell = shell;
        }
        public QuitAction(ApplicationShell shell, String name, ImageIcon icon){
            super(name,icon);
            this.shell = shell;
        }
        public void actionPerformed(ActionEvent event){
            shell.quit();
        }
    }

    /**
     * On ppc, ShellAdapter reaches the same dialog through handleAbout.
     */
    static class AboutAction extends AbstractAction{
        final ApplicationShell shell;
        public AboutAction(ApplicationShell shell, String name){
            super(name);
            this.shell = shell;
        }
        public AboutAction(ApplicationShell shell, String name, ImageIcon icon){
            super(name,icon);
            this.shell = shell;
        }
        public void actionPerformed(ActionEvent event){
            shell.showAboutDialog();
        }
    }

    static class SystemInfoAction extends AbstractAction{
        final ApplicationShell shell;
        public SystemInfoAction(ApplicationShell shell, String name){
            super(name);
            this.shell = shell;
        }
        public SystemInfoAction(ApplicationShell shell, String name, ImageIcon icon){
            super(name,icon);
            this.shell = shell;
        }
        public void actionPerformed(ActionEvent event){
            shell.showSystemProperties();
        }
    }

    /**
     * Added to the menu only for the Administrator account in multi-user mode.
     */
    static class UserConfigurationAction extends AbstractAction{
        final ApplicationShell shell;
        public UserConfigurationAction(ApplicationShell shell, String name){
            super(name);
            this.shell = shell;
        }
        public UserConfigurationAction(ApplicationShell shell, String name, ImageIcon icon){
            super(name,icon);
            this.shell = shell;
        }
        public void actionPerformed(ActionEvent event){
            shell.configureUsers();
        }
    }

    /**
     * Labelled with appName plus Settings by initActions.
     */
    static class AppPropertiesAction extends AbstractAction{
        final ApplicationShell shell;
        public AppPropertiesAction(ApplicationShell shell, String name){
            super(name);
            this.shell = shell;
        }
        public AppPropertiesAction(ApplicationShell shell, String name, ImageIcon icon){
            super(name,icon);
            this.shell = shell;
        }
        public void actionPerformed(ActionEvent event){
            shell.showApplicationProperties();
        }
    }

    /**
     * Turns Mac application events on ppc into calls to the same shell methods the menus use.
     */
    static class ShellAdapter extends ApplicationAdapter {
        final ApplicationShell shell;

        ShellAdapter(ApplicationShell shell){
            this.shell = shell;
        }

        /**
         * Mirrors processApplicationEvent: during startup the file is only recorded.
         */
        public void handleOpenFile(com.apple.eawt.ApplicationEvent event){
            shell.startupFile = event.getFilename();
            if(!shell.startingUp)shell.open(shell.startupFile);
            event.setHandled(true);
        }

        /**
         * setHandled is called first because quit ends the process and never returns.
         */
        public void handleQuit(com.apple.eawt.ApplicationEvent event) {
            event.setHandled(true);
            shell.quit();
        }

        public void handleAbout(com.apple.eawt.ApplicationEvent event) {
            shell.showAboutDialog();
            event.setHandled(true);
        }
    }

 }
