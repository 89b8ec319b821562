package extensions.standards;

import java.awt.event.ActionEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class IndianaAcademicStandards extends LearningStandards {

  /**
   * Constructs an <code>IndianaAcademicStandards</code> object.
   */
 
  public IndianaAcademicStandards() {
    // The static fields passed here are set at class initialization, static blocks included,
    // before this constructor runs.
    super(org, jar, numLevels, levelLabels, headerString, footerString,
      maxLength, indices, debug);
    Border etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    Border viewTitle =
      BorderFactory.createTitledBorder(etch, "View Benchmarks",
        TitledBorder.CENTER, TitledBorder.TOP);
    Border sortTitle =
      BorderFactory.createTitledBorder(etch, "Select Sort Criteria",
        TitledBorder.CENTER, TitledBorder.TOP);
    Border bottomSpace = BorderFactory.createEmptyBorder(0, 5, 5, 5);
    viewPanel.setBorder(BorderFactory
      .createCompoundBorder(viewTitle, bottomSpace));
    sortPanel.setBorder(BorderFactory.createCompoundBorder(sortTitle,
      bottomSpace));

    // pre-sort levels 1, 3, and 5 in ascending order
    // using class SortComparator

    levelLists[1].sort(new SortComparator(-1));
    levelLists[3].sort(new SortComparator(-1));
    levelLists[5].sort(new SortComparator(-1));
    emptyKey =
      new Standard("No course available for selected subject/grade", null,
        -1);
    allKey = new Standard("All", null, -1);
    allKey.add("All");
    allKey.add("All");
    noneKey =
      new Standard("No organizer available for selected standard", null,
        -1);
    noneKey.add("None");
    noneKey.add("None");
    indicatorKey = new Standard();
    // Two slots must exist before setIndicators calls setElementAt on indices 0 and 1.
    indicatorKey.add("");
    indicatorKey.add("");
    indicatorComparator = new IndicatorComparator();
    // The cascade from here fills every lower level at startup.
    setGrades(); // initialize the selection data for level 1
    // this method is defined below
  }

  public void initStandards(String s) {
    return;
  }

  // ActionListener method

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    Standard stan = null;
    if (command.equals("level1")) {
      setGrades();
    }
    else if (command.equals("level2")) {
      setClasses();
    }
    else if (command.equals("level3")) {
      setStandards();
    }
    else if (command.equals("level4")) {
      setOrganizers();
    }
    else if (command.equals("level5")) {
      setIndicators();
    }
    else if (command.equals("Standard:Info")) { // a button pushed
      stan = (Standard) levels[3].getSelectedItem();
      if (stan != null) {
        showInfo(stan.getString());
      }
    }
    else if (command.equals("Organizer:Info")) { // a button pushed
      stan = (Standard) levels[4].getSelectedItem();
      if (stan != null) {
        showInfo(stan.getString());
      }
    }

  }

  /* 
   * The selection protocols at each level are specific to
   * a particular standards organization, and are defined here.
   *
   * Values in array levels correspond to successive levels,
   * and are counted from 0.
   */

  /*
   * Do methods for each successive level in the upward dependency
   * hierarchy, starting at level 1.
   */

  private void setGrades() {
    Standard choice = (Standard) levels[0].getSelectedItem();
    // Without a selection, the lower levels keep their current models.
    if (choice == null) {
      return;
    }
    String identifier = choice.getKey();
    levels[1].setModel(levelLists[1].getStandardsModel(identifier, 0));
    // Each setter ends by calling the next, so a change at one level rebuilds every level below
    // it, in order.
    setClasses();
  }

  private void setClasses() {
    Standard choice = (Standard) levels[1].getSelectedItem();
    if (choice == null) {
      return;
    }
    // Element 1 of a grade entry is the grade string used as the course lookup key.
    String grade = (String) choice.elementAt(1);
    DefaultComboBoxModel model =
      levelLists[2].getStandardsModel(grade, 1);
    if (model.getSize() <= 0) {
      // The placeholder keeps the combo box non-empty. setStandards detects it by identity.
      model.addElement(emptyKey);
    }
    levels[2].setModel(model);
    setStandards();
  }

  private void setStandards() {
    Standard choice = (Standard) levels[2].getSelectedItem(); // returns
    // Standard object
    if (choice == null || choice == emptyKey) {
      // With no course, standards are looked up by the grade from level 1 in mode 2 instead of by
      // course key in mode 3.
      choice = (Standard) levels[1].getSelectedItem();
      if (choice == null) {
        return;
      }
      String grade = (String) choice.elementAt(1);
      levels[3].setModel(levelLists[3].getStandardsModel(grade, 2));
    }
    else {
      String classes = choice.getKey();
      levels[3].setModel(levelLists[3].getStandardsModel(classes, 3));
    }
    setOrganizers();
  }

  private void setOrganizers() {
    Standard choice = (Standard) levels[3].getSelectedItem(); // returns 
    // Standard object
    if (choice == null) {
      return;
    }
    String standard = choice.getKey();
    DefaultComboBoxModel model =
      levelLists[4]
        .getStandardsModel(standard, 0);
    if (model.getSize() <= 0) {
      model.addElement(noneKey);
    }
    else {
      // "All" goes after the real organizers only when some exist. Otherwise noneKey is the single
      // entry.
      model.addElement(allKey);
    }
    levels[4].setModel(model);
    setIndicators();
  }

  private void setIndicators() {
    Standard choice = (Standard) levels[3].getSelectedItem(); // returns 
    // Standard object
    if (choice != null) {
      // indicatorKey is reused in place. When a level has no selection, the previous value for
      // that slot stays.
      indicatorKey.setElementAt(choice.getKey(), 0);
    }
    choice = (Standard) levels[4].getSelectedItem(); // returns Standard object
    if (choice != null) {
      indicatorKey.setElementAt(choice.getKey(), 1);
    }
    Vector v =
      levelLists[5].getStandardsVector(indicatorComparator, indicatorKey);
    standards.setListData(v);
  }

  // set the label strings

  private static String org = "indiana";
  protected static String jar = "Indiana_Academic_Standards.jar";
  private static int numLevels = 6;
  private static String[] levelLabels =
    {"Subject:", "Grade:", "Course:", "Standard:", "Organizer:", "Indicators:"};
  private static String headerString = "";
  private static String footerString =
    "Use of the Indiana Academic Standards within UnitWriter does not indicate ISBE's endorsement of this software product.";

  // length limit for the label of each level; -1 means no limit

  private static int[] maxLength = {-1, -1, -1, 100, 100, 100};

  /* 
   * indices[i] holds the levels whose selected values are used
   * to determine the label for the level with index i; null means
   * the label for that level is fixed to its element in levelLabels.
   */

  // levels that use zeroth level values for labels

  private static int[] indexZero = new int[1];

  // levels that use first level values for labels

  private static int[] indexOne = new int[2];
  static {
    indexOne[1] = 1;
  }

  // levels that use second level values for labels

  private static int[] indexTwo = new int[2];
  static {
    indexTwo[1] = 2;
  }

  /**
   * indexOne holds {0, 1} and indexZero holds {0}, because new int arrays are zero-filled. So the
   * Standard label depends on levels 0 and 1.
   */
  protected static int[][] indices = {indexZero, null, indexZero, indexOne,
    null, indexZero};

  // objects used for standard-specific processing

  private Standard indicatorKey;
  private IndicatorComparator indicatorComparator;
  private Standard allKey; // for levels when All option is needed
  private Standard emptyKey; // for levels when empty search is possible
  private Standard noneKey; // for last level when no selections are available
  private static boolean debug = false;

  // class for indicators selection

  class IndicatorComparator implements Comparator {

    /**
     * Used as a filter, not an ordering: 0 keeps the candidate and -1 drops it. Key elements 0 and
     * 1 are matched against candidate elements 1 and 2.
     */
    public int compare(Object ok, Object co) {
      Standard key = (Standard) ok;
      Standard compare = (Standard) co;
      String keySuffix = (String) key.elementAt(0);
      String compareSuffix = (String) compare.elementAt(1);
      if (!keySuffix.equals(compareSuffix)) {
        return -1; // reject candidate if suffix does not match key
      }
      String keyOrg = (String) key.elementAt(1);
      String compareOrg = (String) compare.elementAt(2);
      // These literals equal the labels given to allKey and noneKey, so either placeholder keeps
      // every indicator of the standard.
      if (keyOrg.equals("All")
        || keyOrg.equals("No organizer available for selected standard")) {
        return 0; // retain candidate if organizer is All
      }
      if (!keyOrg.equals(compareOrg)) {
        return -1; // reject candidate if organizer does not match key
      }
      return 0; // otherwise retain candidate
    }

    public boolean equals(Object obj) {
      return false;
    }
  }

  // class for sorting level lists

  class SortComparator implements Comparator {
    int elementIndex;

    /**
     * An index of -1 compares getKey(). Any other index compares the element at that position.
     */
    public SortComparator(int index) {
      elementIndex = index;
    }

    /**
     * @see java.util.Comparator#compare(Object, Object)
     */

    public int compare(Object o1, Object o2) {
      Standard key = (Standard) o2;
      Standard compare = (Standard) o1;
      String keyString, compareString;
      if (elementIndex == -1) {
        keyString = key.getKey();
        compareString = compare.getKey();
      }
      else {
        keyString = (String) key.elementAt(elementIndex);
        compareString = (String) compare.elementAt(elementIndex);
      }
      String keyTail = keyString;
      String compareTail = compareString;
      // Only the part after the last dot counts, so "4.2.10" is ranked by "10".
      int lastDot = keyString.lastIndexOf('.');
      int lastCompareDot = compareString.lastIndexOf('.');
      if (lastDot > -1) {
        keyTail = keyString.substring(lastDot + 1);
      }
      if (lastCompareDot > -1) {
        compareTail = compareString.substring(lastCompareDot + 1);
      }
      int keyNumber = getNumber(keyTail);
      int compareNumber = getNumber(compareTail);
      // Key is o2 and compare is o1, so this yields o1 minus o2 and sorts ascending by number, not
      // by text. For example, "A.12" against "A.3" gives 12 - 3 = 9, so "A.3" comes first.
      return compareNumber - keyNumber;
    }

    private int getNumber(String s) {
      StringBuffer buff = new StringBuffer("");
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if (!Character.isDigit(c)) {
          break;
        }
        buff.append(c);
      }
      if (buff.length() < 1) {
        // A segment with no leading digit ranks as -1, before every numbered entry. A digit run
        // beyond int range makes Integer.valueOf throw NumberFormatException.
        return -1;
      }
      Integer num = Integer.valueOf(buff.toString());
      return num.intValue();
    }
  }
}
