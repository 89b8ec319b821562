/*
 * Builds a Swing panel for choosing learning standards from a hierarchy of levels, each loaded
 * from a text file into a StandardList. init loads every level through loadStandardLists and makes
 * a combo box for each level except the last. It lays the boxes out in a grid-bag sort panel
 * between optional header and footer labels, and shows the last level in a single-selection list.
 * Each combo box and info button sends its action command to actionPerformed, which is empty here
 * so that a subclass decides how one selection reloads the others; getStandards hands the chosen
 * list entry back as text.
 */
package extensions.standards;

import com.calvetor.ui.TruncatedString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

/*
To use this module, execute the following steps:
- Change the ORG variable below to the identifier for your organization.
- Change JAR to the name of your jar file.
- Change the NUMLEVELS variable to the number of levels in the hierarchy.
- Change LEVEL_LABELS to set the label for each level in the hierarchy.
   (First label corresponds to First listbox and so on.)
- Change HEADER_STRING and FOOTER_STRING to any text you choose.
- Change MAX_LENGTH to an array of lengths for the combo boxes in levels where
   you need; set the other levels to -1 so they will not be truncated.
- Set INDICES as a two dimensional array: the first index corresponds to a
   level; the second index gives the fields to display in labels for that
   level, in the order shown in the menu, starting with element 0.

Create a subclass to manage the menus for a particular set of standards, such
   as the class IllinoisLearningStandards as an example.
- Set org and jar by passing these as parameters to the superclass.
- Write initStandards to handle any initialization for this set of standards.
- Write actionPerformed, which gets called whenever a combo box is changed. You
   can provide functionality for any combo box by watching for the action
   command string, performing any processing you want, and then reacting.
*/

public class LearningStandards extends StandardsModule implements ActionListener {
   
   /**
    * Defaults used by the no-argument constructor; the other constructor overwrites all of them
    * before init runs, because init reads them.
    */
   protected String ORG = "learning";
   protected String JAR = "Learning_Standards_Manager.jar";
   protected int NUMLEVELS = 3;
   protected String[] LEVEL_LABELS = {"Grade:", "Subject:", "Standard:"};
   protected String HEADER_STRING = "Permission for use of standards pending from Some State Department of Education.";
   protected String FOOTER_STRING = "UnitWriter software is a product of Acme Teaching Works.";
   protected int[] MAX_LENGTH = {-1, 100, -1};
   protected boolean DEBUG = false;
   /**
    * A new int[1] holds 0, so the last default level shows element 0.
    */
   protected int[] LEVEL_INDICES = new int[1];
   protected int[][] INDICES = {null, null, LEVEL_INDICES};

   /**
    * Shows the items of the last level, which has no combo box.
    */
   protected JList standards;
   /**
    * NUMLEVELS-1 boxes, one for each level but the last; levels[i] sends the action command
    * level(i+1).
    */
   protected JComboBox[] levels;
   /**
    * One list per level; index i is loaded from the file level(i+1).
    */
   protected StandardList[] levelLists;
   protected JLabel[] labels;
   /**
    * Directory extensions/standards under the working directory, with a trailing separator; the
    * jar and the debug files are looked up here.
    */
   protected String path;
   
   protected JPanel sortPanel, viewPanel, standardsPanel; 
   private GridBagLayout gridbag;
   /**
    * Shared by every row helper, and each call changes only some fields, so values such as weightx
    * carry over from the previous row and the order of calls matters.
    */
   private GridBagConstraints constraints;
   
   public LearningStandards (String org, String jar, int numLevels,
                              String[] levelLabels, String header,
                              String footer, int[] maxLength,
                              int[][] indices, boolean debug) {
      // The fields must be set before init, which reads them to size and load the levels.
      ORG = org;
      JAR = jar;
      NUMLEVELS = numLevels;
      LEVEL_LABELS = levelLabels;
      HEADER_STRING = header;
      FOOTER_STRING = footer;
      MAX_LENGTH = maxLength;
      INDICES = indices;
      DEBUG = debug;
      
      init();
   }

   public LearningStandards () {
      init();
   }

   private void init () {
            
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      path = System.getProperty("user.dir")+File.separator+"extensions"+
             File.separator+"standards"+File.separator;
      levelLists = new StandardList[NUMLEVELS];
      labels = new JLabel[NUMLEVELS];
      loadStandardLists(path, JAR, ORG, NUMLEVELS, levelLists, INDICES, MAX_LENGTH, DEBUG);
      // levelLists and labels have one slot per level, but levels has one fewer, since the last
      // level goes to the list.
      levels = new JComboBox[NUMLEVELS-1];
      for (int i = 0; i < (NUMLEVELS-1); i++) {
         levels[i] = new JComboBox(levelLists[i]);
         // Only levels with a length limit get the truncating renderer.
         if (MAX_LENGTH[i] > -1) {
            levels[i].setRenderer(new StandardListRenderer(this, levels[i]));
         }
         levels[i].setActionCommand("level"+(i+1));
         levels[i].addActionListener(this);
      }

      // The last label heads the list instead of a combo box.
      JLabel standardsLabel = new JLabel(LEVEL_LABELS[LEVEL_LABELS.length-1]);
      standards = new JList();
      standards.setVisibleRowCount(3);
      standards.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      JScrollPane scroll = new JScrollPane(standards,
                                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      scroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      standardsPanel = new JPanel(new BorderLayout());
      standardsPanel.add(standardsLabel, BorderLayout.NORTH);
      standardsPanel.add(scroll, BorderLayout.CENTER);
      
      viewPanel = new JPanel(new BorderLayout(10,10));
      viewPanel.add(standardsPanel, BorderLayout.CENTER);
      
      sortPanel = new JPanel();
      gridbag = new GridBagLayout();
      constraints = new GridBagConstraints();
      sortPanel.setLayout(gridbag);
      constraints.insets = new Insets(2, 2, 2, 2);
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      // An empty header leaves row 0 empty.
      if (HEADER_STRING.length() > 0) {
         JLabel header = new JLabel(HEADER_STRING);
         createOneCompRow(header, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER);
      }
      // Row 1 puts the first two levels side by side in columns 0 to 3, so NUMLEVELS must be at
      // least 3.
      constraints.gridy = 1;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.gridx = 0;
      labels[0] = new JLabel(LEVEL_LABELS[0]);
      gridbag.setConstraints(labels[0], constraints);
      sortPanel.add(labels[0]);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 1;
      gridbag.setConstraints(levels[0], constraints);
      sortPanel.add(levels[0]);
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.gridx = 2;
      labels[1] = new JLabel(LEVEL_LABELS[1]);
      gridbag.setConstraints(labels[1], constraints);
      sortPanel.add(labels[1]);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 3;
      gridbag.setConstraints(levels[1], constraints);
      sortPanel.add(levels[1]);
      
      // The remaining combo levels go one per row from row 3; those with a length limit also get
      // an info button.
      for (int i = 2; i < (NUMLEVELS-1); i++) {
         labels[i] = new JLabel(LEVEL_LABELS[i]);
         if (MAX_LENGTH[i] < 0) {
            createTwoCompRow(labels[i], levels[i], i+1);
         } else {
            createThreeCompRow(labels[i], levels[i], i+1);
         }
      }

      // Just used to get some spacing around the footer.
      JPanel footer = new JPanel(new GridLayout(1, 1));
      // A null footer leaves the footer panel empty, but it is still placed at the bottom.
      if (FOOTER_STRING != null) {
         footer.add(new JLabel(FOOTER_STRING));
      }
      footer.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

      JPanel content = new JPanel(new BorderLayout());
      content.add(sortPanel, BorderLayout.NORTH);
      content.add(viewPanel, BorderLayout.CENTER);
      content.add(footer, BorderLayout.SOUTH);
      add(content);
   }
   
   /**
    * Opens the jar once and builds levelLists[0] to levelLists[numLevels-1] from entries such as
    * extensions/standards/illinoisstandards/illinoislevel1.txt for ORG illinois, closing the jar
    * after every level is read. If the jar cannot be opened the error is printed and loading goes
    * on with jarfile null. In debug mode each level is read from a file under path instead.
    * INDICES and MAX_LENGTH need at least numLevels entries.
    */
   public static void loadStandardLists (String path, String jar, String ORG,
                                         int numLevels, StandardList[] levelLists,
                                         int[][] INDICES, int[] MAX_LENGTH, boolean DEBUG){
      JarFile jarfile = null;
      if (!DEBUG) {
         try {
            jarfile = new JarFile(path+jar);
         } catch (IOException e) {
            System.out.println("Can't open jar file: "+e);
         }
      }
      InputStream is;
      for (int i = 0; i < numLevels; i++) {
         if (!DEBUG) {
            // a jar that could not be opened, or a missing entry, gives an empty level
            ZipEntry jarEntry = jarfile == null ? null : jarfile.getEntry("extensions/standards/"+ORG+"standards/"+ORG+
                                                 "level"+(i+1)+".txt");
            is = null;
            // A failed stream leaves is null, so that level is built from null.
            try {
               if (jarEntry != null) is = jarfile.getInputStream(jarEntry);
            } catch (IOException e) {
               System.out.println("Can't open stream: "+e);
            }
            levelLists[i] = new StandardList(is, false, null, INDICES[i], MAX_LENGTH[i]);
         } else {
            String standardsDir = path+ORG+"standards"+File.separator+ORG+"level"+(i+1)+".txt";
            levelLists[i] = new StandardList(standardsDir, false, null, INDICES[i], MAX_LENGTH[i]);
         }
      }
      // Closing waits until the loop ends because every level is read from this one jar.
      if (jarfile != null) {
         try {
            jarfile.close();
         } catch (IOException e) {
            System.out.println("Error closing jar");
         }
      }
   }
   
   /**
    * Places one component alone in the given row across all columns; gridwidth stays REMAINDER
    * until the next helper resets it.
    */
   protected void createOneCompRow (Component component, int row, int fill, int anchor) {
      constraints.fill = fill;
      constraints.anchor = anchor;
      constraints.gridx = 0;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      gridbag.setConstraints(component, constraints);
      sortPanel.add(component);
   }
   
   /**
    * Puts the label at column 0, anchored east, and the box across columns 1 to 3, filling
    * horizontally; weightx 0 leaves the spare width to weighted columns.
    */
   private void createTwoCompRow (JLabel label, JComponent box, int row) {
      constraints.gridy = row;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.gridx = 0;
      constraints.gridwidth = 1;
      gridbag.setConstraints(label, constraints);
      sortPanel.add(label);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 1;
      constraints.gridwidth = 3;
      gridbag.setConstraints(box, constraints);
      sortPanel.add(box);
   }
   
   /**
    * Like createTwoCompRow, but the box spans columns 1 to 4 with weightx 1 so it takes the spare
    * width, and a small square info button follows at column 5.
    */
   private void createThreeCompRow (JLabel label, JComboBox box, int row) {
      constraints.gridy = row;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.gridx = 0;
      constraints.gridwidth = 1;
      gridbag.setConstraints(label, constraints);
      sortPanel.add(label);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.gridwidth = 4;
      gridbag.setConstraints(box, constraints);
      sortPanel.add(box);
      
      JButton info = new JButton("i");
      // The button side is the panel font's height plus 2 pixels.
      FontMetrics metrics = getFontMetrics(getFont());
      Dimension size = new Dimension(metrics.getHeight()+2, metrics.getHeight()+2);
      info.setMargin(new Insets(2, 2, 2, 2));
      info.setMinimumSize(size);
      info.setPreferredSize(size);
      info.setFocusPainted(false);
      info.addActionListener(this);
      // The label text plus Info becomes the command, so the label Goals: yields Goals:Info, which
      // subclasses match.
      info.setActionCommand(label.getText()+"Info");
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 5;
      constraints.weightx = 0.0;
      constraints.gridwidth = 1;
      gridbag.setConstraints(info, constraints);
      sortPanel.add(info);
   }

   /**
    * Returns the getString text of each selected item; with single selection the array has zero or
    * one entry.
    */
   public Object[] getStandards () {
      Object[] standardsArray = standards.getSelectedValues();
      int length = standardsArray.length;
      Object[] strings = new Object[length];
      for (int i = 0; i < length; i++) {
         Standard standard = (Standard) standardsArray[i];
         strings[i] = standard.getString();
      }
      return strings;
   }
   
   /**
    * Empty hook that subclasses override for extra loading.
    */
   public void initStandards (String standardsDir) {
   }

   /**
    * Empty here; subclasses override it to react to combo box and info button commands.
    */
   public void actionPerformed (ActionEvent e) {
   }

   /**
    * Shows the text in a word-wrapped area of 10 rows by 75 columns inside a message dialog owned
    * by this panel.
    */
   public void showInfo (String info) {
      JTextArea text = new JTextArea(info, 10, 75);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);
      JOptionPane.showMessageDialog(this, text);
   }
   
   /**
    * Draws combo box entries cut to the width of the box; init installs it only for levels with a
    * length limit.
    */
   static class StandardListRenderer extends JLabel implements ListCellRenderer {
      
      private JComboBox box;
      private FontMetrics metrics;
      final LearningStandards owner;
      
      public StandardListRenderer (LearningStandards owner, JComboBox box) {
         this.owner = owner;
         this.box = box;
         // The metrics come from the renderer's own font and are taken once, at construction.
         metrics = getFontMetrics(getFont());
         setOpaque(true);
      }
      
      public Component getListCellRendererComponent (JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
         Rectangle rect = box.getVisibleRect();
         // 25 pixels are held back from the visible width; before the box has any width, width is
         // not positive and the text is left whole.
         int width = rect.width-25;
         String text = null;
         if (value == null) {
            text = "";
         } else {
            // toString gives the key followed by the displayed elements.
            text = ((Standard) value).toString();
         }
         if (width > 0) {
            text = TruncatedString.truncate(text, width, metrics);
         }
         if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());            
         }
         setText(text);
         return this;
      }
   }
}
