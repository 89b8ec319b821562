/*
 * Static print entry that reads the frame's rubric and fetches its layout specification.
 */
package zenrilor.layout;

import zenrilor.Rubric;
import zenrilor.RubricFrame;

public class RubricLayoutPrinter {

	public static void print(RubricFrame rubricFrame) {
		Rubric rubric = rubricFrame.getRubric();
		rubric.getLayoutSpecification();
	}
}
