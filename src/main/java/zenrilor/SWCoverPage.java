/*
 * Cover page that also acts as a rubric screen: it listens to its own title document and copies
 * the whole text into the current rubric's title on each insertion or removal. setRubric must run
 * before any title edit, since the listener writes to the rubric field. The rating, modality,
 * layout and print operations are left empty.
 */
package zenrilor;

import com.calvetor.ui.coverpage.CoverPage;
import com.calvetor.ui.coverpage.CoverPageModel;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SWCoverPage extends CoverPage implements RubricScreen, DocumentListener
{
  private Rubric rubric;

  public SWCoverPage(JFrame frame, CoverPageModel model, String imagePath, String gradePath, String subjectPath, String statePath, Properties systemProperties)
  {
    super(frame, new PlainDocument(), model, imagePath, gradePath, subjectPath, statePath, systemProperties);
    titleDocument.addDocumentListener(this);
  }

 /**
  * Keeps the rubric title in step with the title document
  */
  @Override
  public void insertUpdate(DocumentEvent e)
  {
    updateTitle();
  }

  /**
   * Attribute-only changes leave the text as it was, so nothing is copied.
   */
  @Override
  public void changedUpdate(DocumentEvent e)
  {
  }
  @Override
  public void removeUpdate(DocumentEvent e)
  {
    updateTitle();
  }
  private void updateTitle()
  {
    String text = null;
    // If reading fails the rubric keeps its previous title.
    try{text = titleDocument.getText(0, titleDocument.getLength());}catch (BadLocationException e){return;}
    rubric.setTitle(text);
  }

  public void setRatingColumns(int numColumns)
  {}

  public void setModality()
  {}

  public void setRubric(Rubric rubric)
  {
    this.rubric = rubric;
    setModel(this.rubric.getCoverPageModel());
    setTitle(rubric.getTitle());
  }

  public void initRubricRatingColumnWidths()
  {}
  public void layoutScreen(double rubricScale)
  {}
  public void printScreen()
  {}

}
