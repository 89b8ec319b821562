/*
 * Presents a dialog for choosing database access (Local or Remote) and an agency. Both are seeded
 * from the shared Properties object, with fallbacks taken from the Registration. The constructor
 * builds the two labelled rows and the Ok/Cancel bar, then sizes, positions and shows the dialog.
 * On Ok, actionPerformed copies the chosen values into the same Properties instance the caller
 * passed in and writes it to propertyPath; Cancel closes the dialog without touching the
 * properties.
 */
package com.calvetor.applicationutilities;

import com.calvetor.ui.ComponentGroupLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class SuperUserOptions extends JDialog implements ActionListener{
    private ApplicationShell shell;
    private Properties properties;
    private ButtonGroup accessGroup;
    private JComboBox agencyComboBox;
    private String propertyPath;
    private Registration registration;
    private String app;

    public SuperUserOptions(ApplicationShell shell, Properties properties, String propertyPath,Registration registration){
        super(shell,"Internet Options");
        this.shell=shell;
        this.properties=properties;
        this.propertyPath=propertyPath;
        this.registration=registration;
        // app prefixes every key this dialog reads or writes; a label X gives X.superuser.access
        // and X.superuser.agency.
        this.app=registration.getAppLabel();
        JPanel main=new JPanel();
        Font font=getFont();
        ComponentGroupLayout compLayout=new ComponentGroupLayout(main,font.deriveFont(Font.BOLD));
        main.setLayout(compLayout);
        Border bevelBorder=BorderFactory.createBevelBorder(BevelBorder.LOWERED);
        Border emptyBorder=BorderFactory.createEmptyBorder(10,10,10,10);
        main.setBorder(BorderFactory.createCompoundBorder(bevelBorder,emptyBorder));
        // These builders assign accessGroup and agencyComboBox, which actionPerformed reads later,
        // so they must run before Ok can fire.
        compLayout.add("Set database access:",accessPanel(),false);
        compLayout.add("Set agency:",agencyComboBox(),false);
        Container c=getContentPane();
        c.add(buttonPanel(),BorderLayout.SOUTH);
        c.add(main,BorderLayout.CENTER);
        pack();
        Dimension frameSize=shell.getSize();
        Dimension dialogSize=getPreferredSize();
        // The offset comes from the shell's size, not its screen position: an 800-wide shell and a
        // 300-wide dialog give x = 250.
        int x=(frameSize.width-dialogSize.width)/2;
        int y=(frameSize.height-dialogSize.height)/2;
        setLocation(x,y);
        show();
    }

    private JPanel buttonPanel(){
        JButton ok=new JButton("Ok");
        JButton cancel=new JButton("Cancel");
        ok.addActionListener(this);
        cancel.addActionListener(this);
        JPanel buttonPanel=new JPanel();
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        JRootPane pane=getRootPane();
        pane.setDefaultButton(ok);
        return buttonPanel;
    }

    private JPanel accessPanel(){
        JRadioButton localButton=new JRadioButton("Local");
        JRadioButton remoteButton=new JRadioButton("Remote");
        localButton.setActionCommand("Local");
        remoteButton.setActionCommand("Remote");
        // A missing key defaults to Remote, and any stored value other than exactly Remote selects
        // Local.
        String access=properties.getProperty(app+".superuser.access","Remote");
        if(access.equals("Remote")){
            remoteButton.setSelected(true);
        }else{
            localButton.setSelected(true);
        }
        // The group keeps one button selected, and one is always preselected above, so
        // getSelection in actionPerformed has a selection to read.
        accessGroup=new ButtonGroup();
        accessGroup.add(localButton);
        accessGroup.add(remoteButton);
        JPanel accessPanel=new JPanel();
        accessPanel.add(localButton);
        accessPanel.add(remoteButton);
        return accessPanel;
    }

    private JComboBox agencyComboBox(){
        String[] list=registration.getInternetAgencies();
        agencyComboBox=new JComboBox(list);
        // The stored agency takes precedence over the registration's agency; if it is not in the
        // list, the combo box keeps its own initial selection.
        String agency=properties.getProperty(app+".superuser.agency",registration.getAgency());
        boolean found=false;
        int index=0;;
        while(index<list.length && !found){
            if(agency.equals(list[index])){
                found=true;
                break;
            }
            index++;
        }
        if(found){
            agencyComboBox.setSelectedIndex(index);
        }
        return agencyComboBox;
    }

    public void actionPerformed(ActionEvent e){
        String command=e.getActionCommand();
        // This compares against the button text, since a JButton's action command defaults to its
        // label; any other command, including Cancel, simply disposes the dialog.
        if(command.equals("Ok")){
            String access=accessGroup.getSelection().getActionCommand();
            String agency=(String)agencyComboBox.getSelectedItem();
            String multiUser= properties.getProperty(app+".superuser.multiuser",Boolean.toString(registration.multiUser()));
            // The shared Properties object is updated before the write, so if saving fails the
            // caller's in-memory copy still holds the new values.
            properties.setProperty(app+".superuser.access",access);
            properties.setProperty(app+".superuser.agency",agency);
            try(FileOutputStream out=new FileOutputStream(propertyPath)){
                properties.store(out,"Superuser Properties");
            }catch(java.io.IOException ex){
                JOptionPane.showMessageDialog(this,"The settings could not be saved: "+ex.getMessage());
                // Returning here leaves the dialog open, so the user can retry or cancel.
                return;
            }
            dispose();
        }
        else{
            dispose();
        }
    }
}
