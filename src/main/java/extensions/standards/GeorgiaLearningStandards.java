/*
 * Drives a cascade of Georgia standards lists: grade, subject, strand, topic, then the standards
 * shown. A four-element key holds the grade, subject, strand and topic keys now chosen. Each
 * selection event writes its element and refills the lists below it: setStrands calls setTopics,
 * which calls setStandards, so a change at any level rebuilds everything beneath. Both comparators
 * act as match filters, not orderings.
 */
package extensions.standards;

import java.awt.event.ActionEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class GeorgiaLearningStandards extends LearningStandards
{
	private static boolean debug = false;

	protected static String org = "georgia";
	protected static String jar = "Georgia_Learning_Standards.jar";
	protected static int numLevels = 5;
	protected static String[] levelLabels = {"Grade:","Subject:","Strand:",
	    "Topic:","Standard:"};
	protected static String headerString = 
	    "Permission for use of standards pending from Georgia State Department of Education.";
	protected static String footerString = null;
	protected static int[] maxLength = {-1,-1,100,100,-1};
	protected static int[] LEVEL_INDICES = {0};
	protected static int[] STANDARD_INDICES = {0,3,4};
	protected static int[][] indices = {null,LEVEL_INDICES,LEVEL_INDICES,null,STANDARD_INDICES};

	/**
	 * Elements 0 to 3 hold the chosen grade, subject, strand and topic keys; the setElementAt
	 * calls elsewhere rely on all four existing.
	 */
	private Standard key = new Standard();
	private Standard all;
	private StrandComparator strandComparator;
	private StandardComparator standardComparator;

	public GeorgiaLearningStandards()
	{
		super(org, jar, numLevels, levelLabels, headerString, footerString,
			maxLength, indices, debug);
	
		// An empty level still adds an empty string, so the key gets four elements and later
		// string comparisons do not meet null.
		Standard standard = (Standard)levels[0].getSelectedItem();
		key.add(standard == null ? "" : standard.getKey());
		standard = (Standard)levels[1].getSelectedItem();
		key.add(standard == null ? "" : standard.getKey());
		standard = (Standard)levels[2].getSelectedItem();
		key.add(standard == null ? "" : standard.getKey());
		standard = (Standard)levels[3].getSelectedItem();
		key.add(standard == null ? "" : standard.getKey());

		// Sentinel placed first in each filled topic list; its key "All" makes StandardComparator
		// accept any topic of the strand.
		all = new Standard();
		all.setKey("All");
		all.add("");

		strandComparator = new StrandComparator();
		standardComparator = new StandardComparator();

		setStrands();
	}

	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();

		Standard selection = null;

		if(command.equals("level1"))
		{
			selection = (Standard)levels[0].getSelectedItem();
			if(selection != null)
				key.setElementAt(selection.getKey(),0);
			setStrands();
		}

		if(command.equals("level2"))
		{
			selection = (Standard)levels[1].getSelectedItem();
			if(selection != null)
				key.setElementAt(selection.getKey(),1);
			setStrands();
		}

		if(command.equals("level3"))
			setTopics();

		// Only this test is joined to the else-if chain below, so the Info commands are checked
		// only when the command is not level4.
		if(command.equals("level4"))
			setStandards();

		else if(command.equals("Strand:Info"))
		{
			selection = (Standard)levels[2].getSelectedItem();
			if(selection != null)
				showInfo(selection.getString());
		}

		else if(command.equals("Topic:Info"))
		{
			selection = (Standard)levels[3].getSelectedItem();
			if(selection != null)
				showInfo(selection.getString());
		}
	}

		
	private void setStrands()
	{
		String grade = (String)key.elementAt(0);
		// The 9-12 grade band names its third level a course; only the label changes, and the
		// filtering stays the same.
		if(grade.equals("9-12"))
			labels[2].setText("Course:");
		else
			labels[2].setText("Strand:");

		DefaultComboBoxModel model = levelLists[2].getStandardsModel(
			strandComparator, key);
		levels[2].setModel(model);

		setTopics();
	}

	private void setTopics()
	{
		// with no strand, the topics and standards are emptied
		Standard selection = (Standard)levels[2].getSelectedItem();
		key.setElementAt(selection != null ? selection.getKey() : "",2);

		selection = (Standard)levels[2].getSelectedItem();
		if(selection != null)
		{
			// Topics are looked up by the chosen strand's key in column 0; selecting index 0 makes
			// "All" the default, so every standard of the strand shows at first.
			DefaultComboBoxModel model = levelLists[3].getStandardsModel(
				selection.getKey(),0);
			model.insertElementAt(all,0);
			levels[3].setModel(model);
			levels[3].setSelectedIndex(0);
		}
		else
			levels[3].setModel(new DefaultComboBoxModel());

		setStandards();
	}

	private void setStandards()
	{
		Standard selection = (Standard)levels[3].getSelectedItem();
		if(selection != null)
			key.setElementAt(selection.getKey(),3);

		// Keeps rows matching the key; for example, key strand S with topic "All" keeps each
		// standard whose element 2 is S.
		Vector data = levelLists[4].getStandardsVector(standardComparator, key);
		standards.setListData(data);
	}


	class StrandComparator implements Comparator
	{
		public int compare(Object key, Object object)
		{
			Standard standKey = (Standard)key;
			Standard standObject = (Standard)object;

			// A strand holds its grade at element 1 and its subject at element 2.
			String keyGrade = (String)standKey.elementAt(0);
			String strandGrade = (String)standObject.elementAt(1);

			// -1 marks a non-match and 0 a strand of the chosen grade and subject.
			if(!keyGrade.equals(strandGrade))
				return -1;

			String keySubject = (String)standKey.elementAt(1);
			String strandSubject = (String)standObject.elementAt(2);
			if(!keySubject.equals(strandSubject))
				return -1;
			return 0;
		}
		public boolean equals(Object obj)
		{
			return false;
		}
	}

	class StandardComparator implements Comparator
	{
		public int compare(Object key, Object object)
		{
			Standard standKey = (Standard)key;
			Standard standObject = (Standard)object;

			// A standard holds its strand at element 2 and its topic at element 1.
			String strand1 = (String)standKey.elementAt(2);
			String strand2 = (String)standObject.elementAt(2);
			if(!strand1.equals(strand2))
				return -1;

			String topic1 = (String)standKey.elementAt(3);
			String topic2 = (String)standObject.elementAt(1);
			if(!topic1.equals(topic2) && !topic1.equals("All"))
				return -1;
			return 0;
		}
		public boolean equals(Object obj)
		{
			return false;
		}
	}

}
