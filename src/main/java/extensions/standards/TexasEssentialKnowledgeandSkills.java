/*
 * Defines one standards module: it hands its level labels, texts and settings to
 * LearningStandards, then keeps a four-field key (strand, subject, grade, course) that drives a
 * cascade of filtered combo boxes. Each user choice updates one key field and rebuilds every list
 * below it: grade and subject filter courses, courses filter strands, strands filter the level-5
 * items, and those fill the standards list. The Level comparators decide which rows match the key,
 * and the Sort comparators order the level-5 and level-6 lists. A subject change can remap the
 * grade between single grades and grade bands, so an equivalent entry stays selected.
 */
package extensions.standards;

import java.awt.event.ActionEvent;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class TexasEssentialKnowledgeandSkills extends LearningStandards {
	
	private static boolean debug = false;
	
	private static String org   = "texas";
	protected static String jar = "Texas_Essential_Knowledge_and_Skills.jar";
	private static int      numLevels = 6;
	private static String[] levelLabels = {
		"Grade:", 
		"Subject:",
		"Course:",
		"Strand:", 
		"Essential Knowledge & Skills:", 
		"Student Expectations:"};
	private static String headerString = "Used with permission of the Texas Education Agency.";
	private static String footerString = "Permission to use Texas Essential Knowledge and Skills within State Standards Manager does not indicate TEA's endorsement of this software product.";
	private static int[] maxLength = {-1,-1,-1,-1,100,-1};
	private static int[] indexZero = new int[1];
	private static int[] indexOne = {1};
	private static int[] indexTwo = {2};
	private static int[] two = new int[] {0,1};
	private static int[] three = new int[] {0,1,2};
	private static int[][] indices;

    /**
     * Only levels 4 and 5 get an index array, each {0}; the other entries stay null when passed to
     * the superclass.
     */
    static
    {
        indexZero[0] = 0;
		indices = new int[numLevels][];
		indices[4] = indexZero;
		indices[5] = indexZero;
    }

    // combo box data
    private Standard all;
    /**
     * Current filter key, in element order: strand key ("All" for no strand filter), subject,
     * grade key, course. Each level handler updates one element before rebuilding the lists below
     * it.
     */
    private Standard key;

    // sort and filter for individual combo boxes
    private Level3Comparator   level3Comparator;
    private Level4Comparator   level4Comparator;
    private Level5Comparator   level5Comparator;
    
    /**
     * Set by setLevel5 when the level-5 list is empty, telling setLevel6 to fill the standards
     * list with an empty key.
     */
    private boolean level6Empty = false;
    
    /**
     * Constructor for TexasEssentialKnowledgeandSkills.
     */

	public TexasEssentialKnowledgeandSkills() {
		
		super(org, jar, numLevels, levelLabels, headerString, footerString, maxLength, indices, debug);
		
	    Border wellBorder        = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border viewPanelBorder   = BorderFactory.createTitledBorder(wellBorder,"View Student Expectations",TitledBorder.CENTER,TitledBorder.TOP);         
		Border sortByPanelBorder = BorderFactory.createTitledBorder(wellBorder,"Select Sort Criteria",TitledBorder.CENTER,TitledBorder.TOP); 
		Border filterByborder    = BorderFactory.createEmptyBorder(0,5,5,5);
		
	    viewPanel.setBorder(BorderFactory.createCompoundBorder(viewPanelBorder,filterByborder));
		sortPanel.setBorder(BorderFactory.createCompoundBorder(sortByPanelBorder,filterByborder));
		
	    // levelLists[4] and levelLists[5] are ordered once here, before any filtered model is
	    // built.
	    levelLists[4].sort(new SortComparator4());
	    levelLists[5].sort(new SortComparator5());
	    
	    level3Comparator = new Level3Comparator();
	    level4Comparator = new Level4Comparator();
	    level5Comparator = new Level5Comparator();
	    
	    // Placeholder strand row with key "All", inserted at the top of every strand list;
	    // selecting it puts "All" into key[0], which Level5Comparator treats as no strand filter.
	    all = new Standard();
	    all.setKey("All");
	    all.add("");
	    all.add("");
	    
	    // initializes key fields
	    key = new Standard();
	    // Starts with no strand filter, the selected subject, grade "K" and the selected course;
	    // an empty string is used where the superclass left no selection.
	    key.add("All");
	    Standard standard = (Standard)levels[1].getSelectedItem();
	    key.add(standard == null ? "" : standard.elementAt(0));
	    key.add("K");
	    standard = (Standard)levels[2].getSelectedItem();
	    key.add(standard == null ? "" : standard.elementAt(0));
	    
		// The previous and current subject are equal here, so resetGrade returns false and
		// initGrade tries to keep grade "K"; setLevel3 then fills the courses, strands and lower
		// lists.
		setLevel1((String)key.elementAt(1));
	    setLevel3();
	}
	
	public void actionPerformed(ActionEvent event) {
		
		String command = event.getActionCommand();
		
		Standard selection = null;
		
		// level1 is the grade list; its key goes to key[2] and every list from courses down is
		// rebuilt.
		if(command.equals("level1") ) {
			selection = (Standard)levels[0].getSelectedItem();
			if(selection!=null)
				key.setElementAt(selection.getKey(),2);
			setLevel3();
		}
		else if (command.equals("level2") ) {
			selection = (Standard)levels[1].getSelectedItem();
			if(selection!=null) {
				// The old subject is kept so initGrade can tell whether the grade scheme changed;
				// setLevel1 must run before setLevel3 because courses are filtered by the grade it
				// picks.
				String prevSubject = (String)key.elementAt(1);
				key.setElementAt(selection.elementAt(0),1);
			    setLevel1(prevSubject);
			    setLevel3();
			}
		}
		else if(command.equals("level3") ) {
			selection = (Standard)levels[2].getSelectedItem();
			if(selection!=null) {
				// A course choice leaves the subject and grade lists alone and rebuilds from the
				// strands down.
				key.setElementAt(selection.elementAt(0),3);
			    setLevel4();
			}
		}
		else if (command.equals("level4")) {
			// setLevel5 itself reads the strand choice into key[0].
			setLevel5();
		}
		else if (command.equals("level5")) {
			setLevel6();
		}
		else if(command.equals("Essential Knowledge & Skills:Info") ) {
			selection = (Standard)levels[4].getSelectedItem();
			if(selection!=null) {
				showInfo(selection.getString());
			}
		}
		
	}

	
    	// returns true if new tag is at a different level than old tag
	private boolean resetGrade(String prevSubject){
		// subject is available here

		String currSubject = (String)key.elementAt(1);
		// True only when moving between "100" and one of "110", "111", "112", "113" or "128", in
		// either direction; equal subjects and all other pairs keep the grade as it is.
		if(currSubject.equals(prevSubject))
			return false;
		else if(currSubject.equals("110") && prevSubject.equals("100") ) 
			return true;
		else if(currSubject.equals("111") && prevSubject.equals("100") ) 
			return true;
		else if(currSubject.equals("112") && prevSubject.equals("100") ) 
			return true;
		else if(currSubject.equals("113") && prevSubject.equals("100") ) 
			return true;
		else if(currSubject.equals("128") && prevSubject.equals("100") ) 
			return true;
		else if(currSubject.equals("100") && prevSubject.equals("110") ) 
			return true;
		else if(currSubject.equals("100") && prevSubject.equals("111") ) 
			return true;
		else if(currSubject.equals("100") && prevSubject.equals("112") ) 
			return true;
		else if(currSubject.equals("100") && prevSubject.equals("113") ) 
			return true;
		else if(currSubject.equals("100") && prevSubject.equals("128") ) 
			return true;
		return false;
	}
	
	/**
	 * Replaces the grade list with the one for the current subject, selects a matching grade, then
	 * copies the selected grade key into key[2]; with an empty list key[2] keeps its old value.
	 */
	private void setLevel1(String prevSubject) {
		
		String subject = (String)key.elementAt(1);

		levels[0].setModel(
				levelLists[0].getStandardsModel(subject,0));
    	
        initGrade(prevSubject);
        Standard selection = (Standard)levels[0].getSelectedItem();
        if(selection!=null)
        	key.setElementAt(selection.getKey(),2);
	}

	/**
	 * When the scheme changes, a single grade maps to its band and a band to its first grade, e.g.
	 * "4" becomes "3-5" and "6-8" becomes "6"; "9-12" is kept and anything else becomes "K".
	 */
	private void initGrade(String prevSubject) {
		String prevGrade = (String)key.elementAt(2);
		String newGrade = null;
		// a subject with the same grade scheme keeps the grade
		if(!resetGrade(prevSubject))
			newGrade = prevGrade;
		else if(prevGrade.equals("9-12"))
			newGrade = "9-12";
		else if (prevGrade.equals("K")) 
			newGrade = "K-2";
		else if (prevGrade.equals("1")) 
			newGrade = "K-2";
		else if (prevGrade.equals("2")) 
			newGrade = "K-2";
		else if (prevGrade.equals("3")) 
			newGrade = "3-5";
		else if (prevGrade.equals("4")) 
			newGrade = "3-5";
		else if (prevGrade.equals("5")) 
			newGrade = "3-5";
		else if (prevGrade.equals("6")) 
			newGrade = "6-8";
		else if (prevGrade.equals("7")) 
			newGrade = "6-8";
		else if (prevGrade.equals("8")) 
			newGrade = "6-8";
		else if (prevGrade.equals("K-2")) 
			newGrade = "K";
		else if (prevGrade.equals("3-5")) 
			newGrade = "3";
		else if (prevGrade.equals("6-8")) 
			newGrade = "6";
		else 
			newGrade = "K";

		// Assumes the superclass supplies a DefaultComboBoxModel whose entries are Standard
		// objects.
		DefaultComboBoxModel defaultModel = (DefaultComboBoxModel) levels[0].getModel();
		int size = defaultModel.getSize();
		boolean found = false;

		int index;
		// The loop increments index once more after the match, hence index-1 below; e.g. a match
		// at 2 leaves index at 3. If nothing matches, the selection the new model came with stays.
		for(index=0; index<size && !found; index++) {
			Standard standard = (Standard)defaultModel.getElementAt(index);
			String grade = standard.getKey();
			if(grade.equals(newGrade))
				found = true;
		}
		if(found)
            levels[0].setSelectedIndex(index-1);
	}


   	
   	/**
   	 * Filters courses by the key's subject and grade, stores the selected course in key[3] and
   	 * cascades to the strands; with no courses key[3] keeps its old value.
   	 */
   	private void setLevel3() {

   		DefaultComboBoxModel model = 
   		levelLists[2].getStandardsModel(
   				level3Comparator, key);
       	levels[2].setModel(model);
       	
       	Standard selection = (Standard)levels[2].getSelectedItem();
        if(selection!=null)
        	key.setElementAt(selection.elementAt(0),3);        
        
        //Subject Strand
       	setLevel4();
   	}

   	private void setLevel4() {

     	DefaultComboBoxModel model = 
   		levelLists[3].getStandardsModel(
   				level4Comparator, key);
       	
       	// The "All" row goes first and is selected, so every rebuild of the strand list resets the
       	// strand filter.
       	model.insertElementAt(all,0);
       	levels[3].setModel(model);
       	levels[3].setSelectedIndex(0);
       	
    	setLevel5();
	}
   	
	private void setLevel5() {

    	// Copies the strand key into key[0] before filtering, so the level-5 list matches the
    	// current strand.
    	Standard selection = (Standard)levels[3].getSelectedItem();
	    if(selection!=null)
	    	key.setElementAt(selection.getKey(),0);

		DefaultComboBoxModel model = 
	    levelLists[4].getStandardsModel(
	    		level5Comparator, key);
	    
	    levels[4].setModel(model);
	    
	    if(model.getSize()<1)
	       	level6Empty = true;
	    else
	       	level6Empty = false;
	    
	    setLevel6();
	}
	
	/**
	 * With an empty level-5 list the standards list is loaded with an empty key; otherwise it
	 * shows the rows for the selected level-5 key, and with no selection it is left as it was.
	 */
	private void setLevel6() {

       	if(level6Empty)
       		standards.setModel(
       				levelLists[5].getStandardsModel("",1));
       	else {
	       	Standard selection = (Standard)levels[4].getSelectedItem();
	        if(selection!=null) {
	        	// This local key shadows the field; the field is not changed here.
	        	String key = selection.getKey();
	       		standards.setModel(
	       				levelLists[5].getStandardsModel(key,1));
	        }
       	}
        
	}

    /**
     * Returns 0 when a row's subject (element 1) and grade (element 2) equal those of comparedTo,
     * which is read in the key's layout, and -1 otherwise; it works as a match test, not as an
     * ordering.
     */
    class Level3Comparator implements Comparator {

		public int compare(Object comparedTo, Object compared) {
			Standard stand1 = (Standard)compared;
			Standard stand2 = (Standard)comparedTo;
			
			String subject1 = (String)stand1.elementAt(1);
			String subject2 = (String)stand2.elementAt(1);
			if(!subject1.equals(subject2))
				return -1;
			
			String grade1 = (String)stand1.elementAt(2);
			String grade2 = (String)stand2.elementAt(2);
			if(!grade1.equals(grade2))
				return -1;
			
			return 0;
		}
		public boolean equals(Object obj) {
			return false;
		}
		
    }

    /**
     * Matches a strand row, whose element 0 is a subject and element 1 a grade, against key[1] and
     * key[2]. For grade "9-12" and the listed subject codes, the key's course (element 3) replaces
     * its subject, e.g. key subject "100" with course "X" matches rows whose element 0 is "X".
     */
    class Level4Comparator implements Comparator {

		public int compare(Object comparedTo, Object compared) {
			Standard stand1 = (Standard)compared;
			Standard stand2 = (Standard)comparedTo;
			
			String grade1 = (String)stand1.elementAt(1);
			String grade2 = (String)stand2.elementAt(2);
			String subject1 = (String)stand1.elementAt(0);
			String subject2 = (String)stand2.elementAt(1);
			
			if(grade2.equals("9-12")
					|| subject2.equals("100")
					|| subject2.equals("115")
					|| subject2.equals("116")
					|| subject2.equals("119")
					|| subject2.equals("120")
					|| subject2.equals("121")
					|| subject2.equals("122")
					|| subject2.equals("123")
					|| subject2.equals("124")
					|| subject2.equals("125")
					|| subject2.equals("127"))
				subject2 = (String)stand2.elementAt(3);
			
			
			if(!subject1.equals(subject2))
				return -1;
			
			if(!grade1.equals(grade2))
				return -1;
			
			return 0;
		}
		public boolean equals(Object obj) {
			return false;
		}
		
    }

    /**
     * Applies the same subject-or-course rule as Level4Comparator to row elements 2 and 3, after
     * first requiring row element 1 to equal the strand key unless that key is "All".
     */
    class Level5Comparator implements Comparator {

		public int compare(Object comparedTo, Object compared) {
			Standard stand1 = (Standard)compared;
			Standard stand2 = (Standard)comparedTo;
			
			String strand1 = (String)stand1.elementAt(1);
			String strand2 = (String)stand2.elementAt(0);
			if(!strand1.equals(strand2) && !strand2.equals("All"))
				return -1;

			String grade1 = (String)stand1.elementAt(3);
			String grade2 = (String)stand2.elementAt(2);
			String subject1 = (String)stand1.elementAt(2);
			String subject2 = (String)stand2.elementAt(1);
			
			if(grade2.equals("9-12")
					|| subject2.equals("100")
					|| subject2.equals("115")
					|| subject2.equals("116")
					|| subject2.equals("119")
					|| subject2.equals("120")
					|| subject2.equals("121")
					|| subject2.equals("122")
					|| subject2.equals("123")
					|| subject2.equals("124")
					|| subject2.equals("125")
					|| subject2.equals("127"))
				subject2 = (String)stand2.elementAt(3);
			
			
			if(!subject1.equals(subject2))
				return -1;
			
			if(!grade1.equals(grade2))
				return -1;
			
			return 0;
		}
		public boolean equals(Object obj) {
			return false;
		}
		
	}

    /**
     * Orders ascending by the number after the last dot of each key: "a.3" comes before "a.10",
     * since 3-10 is negative. A token containing a non-digit counts as -1 and sorts before numeric
     * ones; a key without a dot uses the whole key.
     */
    class SortComparator4 implements java.util.Comparator {

		public int compare(Object comparedTo, Object compared) {
			Standard stand1 = (Standard)compared;
			Standard stand2 = (Standard)comparedTo;
			
			String key1 = stand1.getKey();
			String key2 = stand2.getKey();
			
			int index1 = key1.lastIndexOf('.');
			int index2 = key2.lastIndexOf('.');
			
			String token1 = key1.substring(index1+1);
			String token2 = key2.substring(index2+1);
			
			int number1 = getNumber(token1);
			int number2 = getNumber(token2);
			
			return number2 - number1;

		}
		private int getNumber(String string) {
			for(int i=0;i<string.length();i++) {
				char c = string.charAt(i);
				if(!Character.isDigit(c))
					return -1;
			}
			Integer number = Integer.valueOf(string);
			return number.intValue();
		}
    }

    /**
     * Plain ascending string order of the keys, so "1.10" comes before "1.2".
     */
    class SortComparator5 implements java.util.Comparator {

		public int compare(Object comparedTo, Object compared) {
			Standard stand1 = (Standard)compared;
			Standard stand2 = (Standard)comparedTo;
			
			String key1 = stand1.getKey();
			String key2 = stand2.getKey();
			
			return key2.compareTo(key1);

		}

    }
}
