/*
 * Configures a five-level Michigan curriculum browser on the LearningStandards base and keeps its
 * combo boxes in step as the user picks. Choosing a subject reloads the grade list, but only when
 * the subject changed, and reloads the strand list. The strand reload cascades: setLevel3 calls
 * setLevel4, which fills content standards for the chosen strand and calls setLevel5. setLevel5
 * rewrites the shared two-element key (grade, content standard) and filters the benchmark list
 * against it with Level5Comparator. Three comparators sort strands, content standards and
 * benchmarks numerically once, at construction.
 */
package extensions.standards;

import java.awt.event.ActionEvent;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MichiganCurriculumFramework extends LearningStandards  {
    private static boolean debug = false;
    private static String org = "michigan";
    protected static String jar = "Michigan_Curriculum_Framework.jar";
    private static int numLevels = 5;
    /**
     * One label per level; the fourth also forms the Info action command checked in
     * actionPerformed.
     */
    private static String levelLabels[] = {"Cluster Level:", "Subject:", "Strand:", 
                                                "Content Standard:", "Benchmark:"};
    private static String headerString = "";
    private static String footerString = "Use of the Michigan Curriculum Framework does not indicate " +
                    "Michigan Department of Education endorsement of this "  +
                    "software product.";
    /**
     * Passed to the base class with one entry per level; only the content standard level gets a
     * value other than -1.
     */
    private static int maxLength[] = {-1, -1, -1, 100, -1};
    private static int[] indexZero = {0};
    private static int[] indexOne = {1};
    private static int[] indexTwo = {2};
    private static int[] mult = {0, 1};
    private Standard all;
    private static int[][] indices = {null,null,null,indexZero,indexOne};
    /**
     * Two-element filter shared by setLevel5 and Level5Comparator: position 0 holds the selected
     * grade, position 1 the selected content standard's element 1.
     */
    private Standard key;
    private Level5Comparator level5Comparator;
	
	private String previousSubject = "";
    private String previousGrade;
    
    //class constructor
    public MichiganCurriculumFramework() {
        super(org, jar, numLevels, 
              levelLabels, headerString, footerString, maxLength, indices,
              debug);

        // Sorting happens once here, so models built from these lists later keep numeric order.
        levelLists[2].sort(new SortStrandComparator());
        levelLists[3].sort(new SortStandardComparator());
        levelLists[4].sort(new SortBenchmarkComparator());
        Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border viewTitle = BorderFactory.createTitledBorder(border, "View Benchmarks",
                                                            TitledBorder.CENTER,
                                                            TitledBorder.TOP);
        Border sortTitle = BorderFactory.createTitledBorder(border,
                                                        "Select Sort Criteria",
                                                        TitledBorder.CENTER,
                                                        TitledBorder.TOP);
        Border empty = BorderFactory.createEmptyBorder(0,5,5,5);

        viewPanel.setBorder(BorderFactory.createCompoundBorder(viewTitle, empty));
        sortPanel.setBorder(BorderFactory.createCompoundBorder(sortTitle, empty));
        // key and level5Comparator must exist before setLevel3 runs below, because it cascades to
        // setLevel5, which overwrites key positions 0 and 1 with setElementAt and passes the
        // comparator.
        key = new Standard();

		Standard standard = (Standard)levels[0].getSelectedItem();
		previousGrade = standard == null ? "" : (String)standard.elementAt(0);
        key.add(previousGrade);
        standard = (Standard)levels[3].getSelectedItem();
        // An empty string stands in when no content standard is selected, keeping key at two
        // elements.
        key.add(standard == null ? "" : standard.elementAt(1));
        level5Comparator = new Level5Comparator();
        standard = (Standard)levels[1].getSelectedItem();
        String subject = standard == null ? "" : (String)standard.elementAt(0);
        // previousSubject is still "" here, so the grade list loads unless the first subject is
        // itself empty.
        setLevel1(subject);
        setLevel3(subject);
    }
	
    public void initStandards(String standardPath) {
    }
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        Standard selection = null;
        // Grade and content standard changes only refilter benchmarks, a strand change rebuilds
        // content standards and benchmarks, and a subject change rebuilds every level below it.
        if (command.equals("level1")) {
            setLevel5();
        }
        else if (command.equals("level2")) {
            selection = (Standard)levels[1].getSelectedItem();
            if (selection != null) {
				String subject = (String)selection.elementAt(0);
                setLevel1(subject);
                setLevel3(subject);
				// Recorded after setLevel1 so changeGrades compares against the subject shown
				// before this event.
				previousSubject = subject;
            }
        }
        else if (command.equals("level3")) {
            setLevel4();
        }
        else if (command.equals("level4")) {
            setLevel5();
        }
        else if (command.equals(levelLabels[3] + "Info")) {
            selection = (Standard)levels[3].getSelectedItem();
            if (selection != null) {
                showInfo(selection.getString());
            }
        }
    }

	private void setLevel1(String subject) {
		// When the subject is unchanged the grade model is left alone, keeping the current grade
		// selection.
		if(changeGrades(subject))
			levels[0].setModel(levelLists[0].getStandardsModel(subject, 1));
		
	}
	private boolean changeGrades(String subject) {
		if(subject.equals(previousSubject))
			return false;
		return true;
	}
    private void setLevel3(String subject) {
		levels[2].setModel(levelLists[2].getStandardsModel(subject, 1));
        setLevel4();
    }
  
    private void setLevel4() {
        Standard selection = (Standard)levels[2].getSelectedItem();
        if (selection != null) {
            levels[3].setModel(levelLists[3].getStandardsModel(
                          (String)selection.elementAt(2), 2));
        }
        else
            levels[3].setModel(new DefaultComboBoxModel());
        setLevel5();
    }

    private void setLevel5() {
        Standard selection = (Standard)levels[0].getSelectedItem();
        if (selection != null) {
            // A null grade leaves the earlier grade in key, so benchmarks stay filtered by the
            // last grade chosen.
            key.setElementAt(selection.elementAt(0), 0);
			previousGrade = (String)selection.elementAt(0);
        }
        // with no content standard, no benchmarks are shown
        selection = (Standard)levels[3].getSelectedItem();
        key.setElementAt(selection != null ? selection.elementAt(1) : "", 1);
        standards.setModel(levelLists[4].getStandardsModel(level5Comparator,
                                                           key));
    }
    /**
     * Returns the value of an all-digit string and -1 at the first non-digit, e.g. "12" gives 12
     * and "4a" gives -1. An empty string skips the loop and reaches Integer.valueOf, which throws
     * NumberFormatException, as does a digit string too large for an int.
     */
    private int getNumber(String string) {
        for (int i=0; i<string.length(); i++) {
            char c = string.charAt(i);
            if (!Character.isDigit(c))
                return -1;
        }
        Integer value = Integer.valueOf(string);
        return value.intValue();
    }
    // comparator that sorts the benchmarks by the last token of their key
    class SortBenchmarkComparator implements Comparator {
        // get sort value
        public int compare(Object comparedTo, Object compared) {
            Standard stand1 = (Standard) compared;
            Standard stand2 = (Standard) comparedTo;
            String key1 = stand1.getKey();
            String key2 = stand2.getKey();

            // A key without '.' gives -1 here, so the whole key is used as the token.
            int index1 = key1.lastIndexOf('.');
            int index2 = key2.lastIndexOf('.');
            String token1 = key1.substring(index1 + 1);
            String token2 = key2.substring(index2 +1);
            int number1 = getNumber(token1);
            int number2 = getNumber(token2);

            // Gives the first argument's number minus the second's, so order is ascending: keys
            // ending ".10" and ".3" give 10 - 3 = 7 and ".3" sorts first. Non-numeric tokens map
            // to -1 and sort ahead of every number.
            return (number2 - number1);
        }
    }

    /**
     * Orders strands ascending by the number in element 0, using the same subtraction as the
     * benchmark comparator.
     */
    class SortStrandComparator implements Comparator {
        // get sort value
        public int compare(Object comparedTo, Object compared) {
            Standard stand1 = (Standard) compared;
            Standard stand2 = (Standard) comparedTo;
            String key1 = (String)stand1.elementAt(0);
            String key2 = (String)stand2.elementAt(0);
            int number1 = getNumber(key1);
            int number2 = getNumber(key2);
            return (number2 - number1);
        }
    }
    // comparator that sorts the content standards by their key
    class SortStandardComparator  implements Comparator {
        // get sort value
        public int compare(Object comparedTo, Object compared) {
            Standard stand1 = (Standard) compared;
            Standard stand2 = (Standard) comparedTo;
            String key1 = stand1.getKey();
            String key2 = stand2.getKey();

            // The whole key must be digits; a key containing any other character, such as '.',
            // maps to -1.
            int number1 = getNumber(key1);
            int number2 = getNumber(key2);
            return (number2 - number1);
        }
    }

    /**
     * A match test, not an ordering: returns 0 when the second argument's elements 3 and 2 equal
     * the first argument's elements 0 and 1, which in key are grade and content standard, else -1.
     */
    class Level5Comparator implements Comparator {
        public int compare(Object comparedTo, Object compared) {

            Standard stand1 = (Standard)compared;
            Standard stand2 = (Standard)comparedTo;

            String cluster1 = (String)stand1.elementAt(3);
            String cluster2 = (String)stand2.elementAt(0);
            if (!cluster1.equals(cluster2))
                return -1;

            String standard1 = (String)stand1.elementAt(2);
            String standard2 = (String)stand2.elementAt(1);
            if (!standard1.equals(standard2))
                return -1;

            return 0;
        }

        /**
         * Always false, so this comparator never reports itself equal to any object, itself
         * included.
         */
        public boolean equals(Object object) {
            return false;
        }
    }
}
