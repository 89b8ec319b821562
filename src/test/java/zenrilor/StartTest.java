package zenrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.File;

import org.junit.Test;

import zenrilor.layout.RubricLayoutSpecification;

/**
 * Start: the trial check passes on this machine, the main window opens and
 * Product Possibilities lists the shipped products and the saved rubrics.
 */
public class StartTest {

	@Test
	public void startListsProductsAndRubrics() throws Exception {
		File dir = SWTestSupport.newWorkingDir();
		// This rubric is saved into the working folder's rubrics directory before start, so start
		// must list it.
		Rubric saved = new Rubric(new Product("Class Debate", RubricManager.ORAL),
				dir + File.separator + "rubrics" + File.separator,
				new RubricLayoutSpecification(new Font("Dialog", Font.PLAIN, 12)));
		saved.saveRubric();

		StandardWriter writer = SWTestSupport.start();
		assertTrue(writer.isShowing());
		RubricManager manager = writer.getRubricManager();
		assertTrue(manager.getProductIndex("Persuasive Essay", RubricManager.WRITTEN) >= 0);
		int index = manager.getProductIndex("Class Debate", RubricManager.ORAL);
		assertTrue(index >= 0);
		// A saved rubric is listed as a Rubric entry among the oral products, not as a plain
		// Product.
		assertEquals(Rubric.class, manager.getProducts(RubricManager.ORAL).elementAt(index).getClass());
	}
}
