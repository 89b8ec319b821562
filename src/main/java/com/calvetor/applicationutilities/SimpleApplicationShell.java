/*
 * Provides a base Swing frame that remembers where its window was placed between runs. The
 * constructor derives working paths from user.dir, loads the per-application properties file if
 * one exists, and sets the icon. It then calls the initApp hook and showApp in that order, so
 * subclasses build their content before the frame is packed and positioned. Closing the window
 * goes through quit, which writes the current bounds back into the same Properties object, saves
 * it and exits the JVM.
 */
package com.calvetor.applicationutilities;

import com.calvetor.ui.UIErrorHandler;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class SimpleApplicationShell extends JFrame {
    protected String appName;
    protected String appShortName;
    protected String appVersion;
    protected String arch;
    protected String mainPath;
    protected String resourcePath;
    protected String imagePath;
    protected Properties appProperties;
    protected UIErrorHandler errorHandler;

    /**
     * Subclass overrides of initApp run from inside this constructor, so subclass fields that have
     * initializers are not yet assigned when those overrides execute.
     */
    public SimpleApplicationShell(String appName,String appShortName, String appVersion,String iconName){
        super(appShortName+" "+appVersion);
        this.appName=appName;
        this.appShortName=appShortName;
        this.appVersion=appVersion;
        addWindowListener(new WindowAdapter(){
          public void windowClosing(WindowEvent e) {
              quit();
          }
        });
        arch=System.getProperty("os.arch");
        mainPath=System.getProperty("user.dir")+File.separator;
        resourcePath=mainPath+"resources"+File.separator;
        imagePath=resourcePath+"images"+File.separator;
        errorHandler=new UIErrorHandler(mainPath+appName+"Errors.txt",appName);
        appProperties = new Properties();
        // Properties must be loaded before showApp runs, because showApp reads the saved bounds
        // from appProperties.
        loadAppProperties();
        ImageIcon appIcon=new ImageIcon(imagePath+iconName);
        setIconImage(appIcon.getImage());
        initApp();
        showApp();
    }
    
    protected void initApp(){
    }

    protected void showApp(){
        pack();
        GraphicsEnvironment env=GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle screenSize=env.getMaximumWindowBounds();
        Dimension appSize=getSize();
        // With no saved bounds the frame is centred in the usable screen area: a 1280-wide area
        // and a 400-wide packed frame give x = (1280-400)/2 = 440.
        int ix=(screenSize.width-appSize.width)/2;
        int iy=(screenSize.height-appSize.height)/2;
        // Keys are prefixed with appName, so an appName of Foo uses Foo.x, Foo.y, Foo.width and
        // Foo.height; a non-numeric stored value makes parseInt throw NumberFormatException out of
        // the constructor.
        String x = appProperties.getProperty(appName+".x",Integer.toString(ix));
        String y = appProperties.getProperty(appName+".y",Integer.toString(iy));
        String w = appProperties.getProperty(appName+".width",Integer.toString(appSize.width));
        String h = appProperties.getProperty(appName+".height",Integer.toString(appSize.height));
        setBounds(Integer.parseInt(x),Integer.parseInt(y),Integer.parseInt(w),Integer.parseInt(h));
        setVisible(true);
    }

    protected void quit(){
        // Stores the current bounds under the same keys that showApp reads, so the next start
        // reopens the frame where it was left.
        Rectangle bounds=getBounds();
        appProperties.put(appName+".x",String.valueOf(bounds.x));
        appProperties.put(appName+".y",String.valueOf(bounds.y));
        appProperties.put(appName+".width",String.valueOf(bounds.width));
        appProperties.put(appName+".height",String.valueOf(bounds.height));
        storeAppProperties();
        System.exit(0);
    }

    protected void storeAppProperties(){
        storeProperties(appProperties,mainPath+appName+"Properties.txt","Application Properties");
    }

    protected void loadAppProperties(){
         File file = new File(mainPath+appName+"Properties.txt");
         // A missing file is the first-run case: appProperties stays empty and showApp falls back
         // to its computed defaults.
         if(!file.exists()){
            return;
        }
        loadProperties(appProperties,mainPath+appName+"Properties.txt","Application Properties");
    }

    protected void storeProperties(Properties properties,String path,String description){
        try {
            FileOutputStream stream = new FileOutputStream(path);
            properties.store(stream,description);
            stream.close();
        } catch (java.io.IOException e) {
            System.out.println("Error saving "+description+" Properties "+e);
        }
    }

    protected void loadProperties(Properties properties,String path,String description){
        try {
            FileInputStream in = new FileInputStream(path);
            properties.load(in);
            in.close();
        } catch (java.io.IOException e) {
            System.out.println("Error loading "+description+" Properties "+e);
        }
    }
    
    /**
     * Resolves name relative to the given class through Class.getResource, and returns null rather
     * than an empty icon when no resource is found.
     */
    protected ImageIcon createIconFromURL(Class c,String name) {
        URL imageURL = c.getResource(name);
        if (imageURL != null) {
            return new ImageIcon(imageURL);
        } else {
            return null;
        }
    }
}
