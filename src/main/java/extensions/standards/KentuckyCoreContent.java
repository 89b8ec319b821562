package extensions.standards;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
* Learning Standards plug in for Kentucky Core Content.
*
*/
public class KentuckyCoreContent extends LearningStandards
{
	// Switch to true for debugging output.
	private static boolean debug = false;

	private static String org = "kentucky";
	protected static String jar = "Kentucky_Core_Content.jar";

	// ------------------------
	// Kentucky Core Content -> LearningStandards declarations.
	// ------------------------

	// Number of levels in Kentucky_Core_Content.
	private static int numLevels = 5;

	private static String[] levelLabels = { "Grade Level:", "Subject:", "Strand:", "Topic/Assertion:", "Content Statement:"};
	private static String headerString = "";

	private static String footerString = "Use of Kentucky Core Content does not indicate Kentucky Department of Education endorsement of this software product.";

	// Display lengths per level; the topic level is limited to 100 characters.
	private static int[] maxLength = { -1, -1, -1, 100, -1 };

	// Key index lists per level.
	private static int[] indexZero = new int[1];

	private static int[] indexOne = { 1 };
	private static int[] indexTwo = { 2 };
	/**
	 * Content statements show fields 0 and 1, in that order.
	 */
	private static int[] mult = { 0, 1 };

	private static int[][] indices = { indexZero, indexZero, indexZero, indexZero, mult };


	// ------------------------
	// Class details.
	// ------------------------

	private Standard emptyStandard;


	// ---------------------------------------------------------------------
	// Kentucky_Core_Content constructor.
	// ---------------------------------------------------------------------

	public KentuckyCoreContent()
	{
		// Pass header details up to LearningStandards.
		super(org, jar, numLevels, levelLabels, headerString, footerString, maxLength, indices, debug);

		// Titled etched borders for the view and sort panels.
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border viewBorder = BorderFactory.createTitledBorder(etched, "View Content Statements", TitledBorder.CENTER, TitledBorder.TOP);
		Border sortBorder = BorderFactory.createTitledBorder(etched, "Select Sort Criteria", TitledBorder.CENTER, TitledBorder.TOP);
		Border empty = BorderFactory.createEmptyBorder(0, 5, 5, 5);
		viewPanel.setBorder(BorderFactory.createCompoundBorder(viewBorder, empty));
		sortPanel.setBorder(BorderFactory.createCompoundBorder(sortBorder, empty));

		// Placeholder shown when a strand has no topics, so the topic combo never comes up empty.
		emptyStandard = new Standard();
		emptyStandard.setKey("No topics available");

		// Populate the grade level combo box from the current subject,
		// which cascades into the lower levels.
		setLevel1();
	}

	// ---------------------------------------------------------------------
	// Kentucky_Core_Content helper methods.
	// ---------------------------------------------------------------------

	/**
	* Action event handler for the level combo boxes and the topic info action.
	*/
	public void actionPerformed(ActionEvent ae)
	{
		String actionCommand = ae.getActionCommand();

		// Each handler refills only the levels below the one changed; the subject box ("level2")
		// drives the grade list ("level1").
		if ( actionCommand.equals("level1") )
		{
			// Grade level selection event.
			setLevel3();
		}
		else if ( actionCommand.equals("level2") )
		{
			// Subject selection event.
			setLevel1();
		}
		else if ( actionCommand.equals("level3") )
		{
			// Strand selection event.
			setLevel4();
		}
		else if ( actionCommand.equals("level4") )
		{
			// Topic selection event.
			setLevel5();
		}
		else if ( actionCommand.equals("Topic/Assertion:Info"))
		{
			getInfo();
		}
	}

	/**
	 * Rebuilds the grade list for the selected subject, then cascades through strands, topics and
	 * content statements. With no subject nothing changes.
	 */
	private void setLevel1()
	{
		// Subject selection is used as the key for the grade level list.
		Standard selected = (Standard)levels[1].getSelectedItem();

		if ( selected != null )
		{
			String key = selected.getKey();
		
			// Grades whose field 1 equals the subject key.
			ComboBoxModel comboModel = levelLists[0].getStandardsModel( key, 1 );

			levels[0].setModel(comboModel);
			setLevel3();
		}
	}

	private void setLevel3()
	{
		// grade description used on select key for level 3.
		Standard selected = (Standard)levels[0].getSelectedItem();

		if ( selected != null )
		{
			String key = selected.getKey();

			// Strands filtered by the grade key at field 1.
			DefaultComboBoxModel comboModel = levelLists[2].getStandardsModel( key, 1 );
			levels[2].setModel(comboModel);
			setLevel4();
		}
	}

	private void setLevel4()
	{
		// strand description used on select key for level 4.
		Standard selected = (Standard)levels[2].getSelectedItem();

		if ( selected != null )
		{
			String key = selected.getKey();

			DefaultComboBoxModel comboModel = levelLists[3].getStandardsModel( key, 1 );

			// Check for empty topics list.
			if ( comboModel.getSize() <= 0 )
			{
				// The placeholder's key then becomes the lookup key in setLevel5.
				comboModel.addElement( emptyStandard );
			}
			levels[3].setModel(comboModel);
			setLevel5();
		}
		else
		{
			// No strand: no topics and no content statements.
			levels[3].setModel(new DefaultComboBoxModel());
			// Clears the content statements so none from an earlier strand remain.
			standards.setListData(new Vector());
		}
	}

	/**
	 * Fill the content statement list from the selected topic, or from the
	 * selected strand for reading.
	 */
	private void setLevel5()
	{
		// Grade level from level 0 is used to determine reading/comprehension
		Standard selected = (Standard)levels[0].getSelectedItem();

		if ( selected != null )
		{
			Vector standardSet;
			String key;

			// The subject code is read from field 1 of the selected grade, not from the subject
			// combo.
			String subject = (String)selected.elementAt(1);

			if (subject.equals("RD"))
			{
				// Special case for reading/comprehension
				selected = (Standard)levels[2].getSelectedItem();

				if ( selected != null )
				{
					key = selected.getKey();
					// Reading statements hang directly off the strand, matched at field 2,
					// skipping the topic level.
					standardSet = levelLists[4].getStandardsVector( key, 2 );
				}
				else
				{
					// Strand not yet selected.
					return;
				}

			}
			else
			{
				// Select the level 4 standard (assertion).
				selected = (Standard)levels[3].getSelectedItem();
	
				if ( selected != null )
				{
					key = selected.getKey();
	
					// Given the assertion key, get the content statement Vector.
					standardSet = levelLists[4].getStandardsVector( key, 1);
				}
				else
				{
					// Level 4 not yet selected.
					return;
				}
			}

			// When a needed selection is missing, the method returns above and the list keeps its
			// earlier contents.
			standards.setListData(standardSet);
		}
	}
	
	private void getInfo()
	{
		// Show info for the selected level 4 standard.
		Standard selected = (Standard)levels[3].getSelectedItem();
		
		if ( selected != null )
		{
			showInfo(selected.getString());
		}
	}
}
