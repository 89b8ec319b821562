/*
 * Contract for screens that show a rubric: they take a rubric, title and rating columns, lay out
 * at a scale and print.
 */
package zenrilor;

public interface RubricScreen
{
  void setRatingColumns(int numRatings);
  void setModality();
  void setTitle(String title);
  void setRubric(Rubric rubric);
  void initRubricRatingColumnWidths();
  void layoutScreen(double rubricScale);
  void validate();
  void repaint();
  void printScreen();

}
