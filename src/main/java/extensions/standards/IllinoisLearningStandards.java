/*
 * Drives five-level cascading menus of learning standards (grade spans, learning areas, goals,
 * standards and benchmarks) on top of the generic panel the superclass builds. The superclass's
 * combo boxes report changes through actionPerformed, which refreshes the lower levels in a chain:
 * setGoals calls setStandards, which calls setBenchmarks. setBenchmarks then fills the benchmark
 * list, matching rows against a two-element key that holds the selected standard and grade span.
 * The foreign-language area swaps in its own grade-span list, so previousSubject and previousGrade
 * record the last area and grade span, deciding when to swap and which span to reselect.
 */
package extensions.standards;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class IllinoisLearningStandards extends LearningStandards {
   
   /**
    * Passed to the superclass; when true, level files are read from the file system instead of
    * from the jar.
    */
   private static boolean debug = false;
   private static String org = "illinois";
   protected static String jar = "Illinois_Learning_Standards.jar";
   
   private static int numLevels = 5;
   private static String[] levelLabels = {"Grade Spans:", "Learning Areas:", "Goals:", "Standards:",
      "Benchmarks:"};
   private static String headerString = "Used with permission of the Illinois State " +
                                         "Board of Education.";
   private static String footerString = "Permission to use the Illinois Learning Standards " +
                                         "within UnitWriter does not indicate ISBE's endorsement " +
                                         "of this software product.";
   /**
    * One entry per level: levels 2 and 3 (goals and standards) get a length of 100, which also
    * makes the superclass give them truncating renderers and info buttons, while -1 leaves a level
    * untruncated.
    */
   private static int[] maxLength = {-1, -1, 100, 100, -1};
   /**
    * A new int[1] holds 0, so indexZero selects element 0.
    */
   private static int[] indexZero = new int[1];
   private static int[] indexOne = {1};
   private static int[] indexTwo = {2};
   /**
    * Per level, the element positions shown after the key: grade spans and learning areas show
    * element 0, goals and standards element 1, and benchmarks element 2.
    */
   protected static int[][] indices = {indexZero, indexZero, indexOne, indexOne, indexTwo};

   /**
    * Grade spans used in place of levelLists[0] while the foreign-language area (key FL) is
    * selected.
    */
   private StandardList gradeSpansListFL;
   /**
    * Element 0 holds the selected standard key and element 1 the selected grade span key; both are
    * added in the constructor so that setBenchmarks can later overwrite them with setElementAt.
    */
   private Standard benchmarkKey;
   private BenchmarkComparator benchmarkComparator;
   private String previousSubject = "";
   /**
    * Key of the last selected grade span, reused by setGrades to pick the same position after the
    * grade-span model is swapped.
    */
   private String previousGrade;

   public IllinoisLearningStandards () {
      
      super(org, jar, numLevels, levelLabels, headerString, footerString, maxLength, indices, debug);

      InputStream is = null;
      if (!debug) {
         // The list is built inside the try block, while the jar is still open.
         try (JarFile jarfile = new JarFile(path+jar)) {
            ZipEntry jarEntry = jarfile.getEntry("extensions/standards/illinoisstandards/illinoislevel1.FL.txt");
            is = jarfile.getInputStream(jarEntry);
            gradeSpansListFL = new StandardList(is, false, null, indexZero, -1);
         }
         catch (IOException e) {System.out.println("Can't open jar file: "+e);
            // without its own grade spans, foreign languages use the common ones
            gradeSpansListFL = levelLists[0];
         }
      } else {
         // In debug mode the FL list is read from a path built from ORG alone, relative to the
         // working directory.
         String standardsDir = ORG+"standards"+File.separator+ORG+"level1.FL.txt";
         gradeSpansListFL = new StandardList(standardsDir, false, null, indexZero, -1);
      }
      
      Border etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
      Border title = BorderFactory.createTitledBorder(etch, "View Benchmarks",
                      TitledBorder.CENTER,
                      TitledBorder.TOP);
      Border title2 = BorderFactory.createTitledBorder(etch, "Select Sort Criteria",
                      TitledBorder.CENTER,
                      TitledBorder.TOP);
      Border empty = BorderFactory.createEmptyBorder(0, 5, 5, 5);
      viewPanel.setBorder(BorderFactory.createCompoundBorder(title, empty));
      sortPanel.setBorder(BorderFactory.createCompoundBorder(title2, empty));
      
      // The order of these adds fixes the positions BenchmarkComparator reads, 0 for the standard
      // and 1 for the grade span; an empty string is used when a combo box has no selection.
      benchmarkKey = new Standard();
      Standard standard = (Standard) levels[3].getSelectedItem();
      benchmarkKey.add(standard == null ? "" : standard.getKey());
      standard = (Standard) levels[0].getSelectedItem();
      benchmarkKey.add(standard == null ? "" : standard.getKey());
      previousGrade = standard == null ? "" : standard.getKey();
      benchmarkComparator = new BenchmarkComparator();
      standard = (Standard) levels[1].getSelectedItem();
      // Loading the goals for the initial learning area also fills standards and benchmarks
      // through the setGoals chain.
      if (standard != null) {
         String key = standard.getKey();
         setGoals(key);
      }
   }
   
   public void initStandards (String standardsDir) {
   }

   /**
    * Commands level1 to level4 come from levels[0] to levels[3]; the info commands come from the
    * buttons the superclass builds for the Goals: and Standards: rows, whose label text is
    * prefixed to Info.
    */
   public void actionPerformed (ActionEvent e) {
      String command = e.getActionCommand();
      Standard selection = null;
      if (command.equals("level1")) {
         setBenchmarks();
      } else if (command.equals("level2")) {
         selection = (Standard) levels[1].getSelectedItem();
         if (selection != null) {
            String key = selection.getKey();
            setGrades(key);
            setGoals(key);
            previousSubject = key;
         }
      } else if (command.equals("level3")) {
         setStandards();
      } else if (command.equals("level4")) {
         setBenchmarks();
      } else if (command.equals("Goals:Info")) {
         selection = (Standard) levels[2].getSelectedItem();
         if (selection != null) showInfo(selection.getString());
      } else if (command.equals("Standards:Info")) {
         selection = (Standard) levels[3].getSelectedItem();
         if (selection != null) showInfo(selection.getString());
      }
   }

   /**
    * Replaces the grade-span model only when changeGrades reports a move into or out of FL, then
    * reselects the span matching previousGrade, treating keys as 1-based positions: key 3 selects
    * index 2.
    */
   private void setGrades (String subject) {
      if ((subject != null) && changeGrades(subject)) {
         if (subject.equals("FL")) {      
            levels[0].setModel(new DefaultComboBoxModel(gradeSpansListFL));
         } else {
            levels[0].setModel(new DefaultComboBoxModel(levelLists[0]));
         }
         levels[0].setSelectedIndex(Integer.parseInt(previousGrade)-1);
      }
   }
   
   /**
    * Returns true when moving to FL from any other area, or from FL to one of EN, MA, SC, SS, PD
    * or FA; a repeat of the same area or any other change keeps the current list. While
    * previousSubject is still empty, a first choice of FL returns true and a first choice of EN
    * returns false.
    */
   private boolean changeGrades (String subject) {
      if (subject.equals(previousSubject)) {
         return false;
      } else if (subject.equals("EN") && previousSubject.equals("FL")) {
         return true;
      } else if (subject.equals("MA") && previousSubject.equals("FL")) {
         return true;
      } else if (subject.equals("SC") && previousSubject.equals("FL")) {
         return true;
      } else if (subject.equals("SS") && previousSubject.equals("FL")) {
         return true;
      } else if (subject.equals("PD") && previousSubject.equals("FL")) {
         return true;
      } else if (subject.equals("FA") && previousSubject.equals("FL")) {
         return true;
      } else if (subject.equals("FL") && !previousSubject.equals("FL")) {
         return true;
      } else {
          return false;
      }
   }

   private void initGrade () {
   }

   /**
    * Filters goals by the learning-area key, then cascades so the standards and the benchmark list
    * follow the newly selected goal.
    */
   private void setGoals (String key) {
      levels[2].setModel(levelLists[2].getStandardsModel(key, 0));
      setStandards();
   }

   /**
    * With no goal selected the standards model is left as it is, but benchmarks are still
    * refreshed.
    */
   private void setStandards () {
      Standard selection = (Standard) levels[2].getSelectedItem();
      if (selection != null) {
         levels[3].setModel(levelLists[3].getStandardsModel(selection.getKey(), 0));
      }
      setBenchmarks();
   }

   /**
    * Copies the current standard and grade span keys into benchmarkKey, keeping the old value for
    * a combo box with no selection, and records the grade for setGrades.
    */
   private void setBenchmarks () {
      Standard selection = (Standard) levels[3].getSelectedItem();
      if (selection != null) {
         benchmarkKey.setElementAt(selection.getKey(), 0);
      }
      selection = (Standard) levels[0].getSelectedItem();
      if (selection != null) {
         benchmarkKey.setElementAt(selection.getKey(), 1);
         previousGrade = selection.getKey();
      }
      Vector data = levelLists[4].getStandardsVector(benchmarkComparator, benchmarkKey);
      standards.setListData(data);
   }
   
   /**
    * Returns 0 only when element 0 and element 1 of the two standards are both equal strings, and
    * -1 otherwise; setBenchmarks passes it along with benchmarkKey, whose elements are the
    * standard and grade span keys.
    */
   class BenchmarkComparator implements Comparator {
      
      public int compare (Object o1, Object o2) {
         Standard stand1 = (Standard) o1;
         Standard stand2 = (Standard) o2;
         String bench1 = (String) stand1.elementAt(0);
         String bench2 = (String) stand2.elementAt(0);
         if (!bench1.equals(bench2)) {
            return -1;
         }
         String grade1 = (String) stand1.elementAt(1);
         String grade2 = (String) stand2.elementAt(1);
         if (!grade1.equals(grade2)) {
            return -1;
         }
         return 0;
      }
      
      /**
       * Always false, so this comparator never reports itself equal to any object, itself
       * included.
       */
      public boolean equals (Object obj) {
         return false;
      }
   }

   /**
    * Orders standards ascending by the number after the last period in their keys: for 3.A.2
    * against 3.A.10 the result is 2 - 10 = -8, so 3.A.2 comes first. A key with no period uses the
    * whole key, and a suffix with any non-digit counts as -1, sorting before numbered ones.
    */
   class SortComparator implements Comparator {
      
      public int compare (Object comparedTo, Object compared) {
         Standard stand1 = (Standard) compared;
         Standard stand2 = (Standard) comparedTo;
         String key1 = stand1.getKey();
         String key2 = stand2.getKey();
         int period1 = key1.lastIndexOf('.');
         int period2 = key2.lastIndexOf('.');
         String tmp1 = key1.substring(period1+1);
         String tmp2 = key2.substring(period2+1);
         int num1 = getNumber(tmp1);
         int num2 = getNumber(tmp2);
         return num2 - num1;
      }

      /**
       * Gives -1 as soon as a non-digit character appears, otherwise the parsed value.
       */
      private int getNumber (String tmp) {
         for (int i = 0; i < tmp.length(); i++) {
            char c = tmp.charAt(i);
            if (!Character.isDigit(c)) {
               return -1;
            }
         }
         Integer num = Integer.valueOf(tmp);
         return num.intValue();
      }
   }
}
