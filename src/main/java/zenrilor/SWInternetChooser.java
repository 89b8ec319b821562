/*
 * Supplies the rubric-specific hooks of the application's online chooser: listing, deleting,
 * uploading and downloading rubrics. Each hook builds a new connection object for its single call,
 * using the frame, error file and agency held by the base class. An upload first looks up rubrics
 * with the same title to decide between adding a new copy and overwriting. A download builds an
 * empty Rubric from the default layout, fills it through SWDownloadConnection, and then asks the
 * user where to save it.
 */
package zenrilor;

import com.calvetor.applicationutilities.AppInternetChooser;
import com.calvetor.applicationutilities.DBObject;

import java.io.File;

import javax.swing.JFileChooser;

import zenrilor.layout.RubricLayoutSpecification;

//===============================================================================
public class SWInternetChooser extends AppInternetChooser
{
  StandardWriter standardwriter;

  //---------------------------------------------------------------------------
  public SWInternetChooser( StandardWriter standardwriter, String objectName, String fileExtension, String agency, int accessType)
  {
    super( standardwriter, objectName, fileExtension, agency, StandardWriter.RUBRIC_DIR, accessType);

    this.standardwriter = standardwriter;
  } 

  //---------------------------------------------------------------------------
  protected Object[] getOnlineObjects()
  {
    SWDatabaseConnection connection = new SWDatabaseConnection( frame, errorFile, agency);
    return connection.getTitles();
  }

  //---------------------------------------------------------------------------
  protected void deleteObjectFromDatabase()
  {
    // The selected list entry is null when nothing is selected, and then nothing is deleted.
    DBRubric downloadRubric = (DBRubric)onlineList.getSelectedValue();

    if( downloadRubric == null)
    {
      return;
    }

    SWDatabaseConnection connection = new SWDatabaseConnection( frame, errorFile, agency); 
    connection.deleteRubric( downloadRubric.getIndex());
  }
  
  
  //---------------------------------------------------------------------------
  protected void uploadFileToDatabase( File file)
  {
    int mode;    
    Rubric rubric = new Rubric( file, standardwriter.getRubricManager());
    
    SWUploadConnection connection = new SWUploadConnection( frame, errorFile, agency);

    Object foundRubrics[] = findObjects( rubric.getTitle());

    // With no title match the rubric is uploaded as new; otherwise the user's choice decides, and
    // any result other than the two options handled below uploads nothing.
    mode = NEW_OPTION;

    if( foundRubrics.length > 0)
    {
      mode = overwriteOption( foundRubrics);  
    }

    if( mode == NEW_OPTION)
    {
      // With overwrite false, the index argument is -1L; when overwriting, it is the index of the
      // entry chosen in overwriteOption.
      connection.uploadRubric( rubric, false, -1L);
    }
    else if( mode == OVERWRITE_OPTION)
    {
      connection.uploadRubric( rubric, true, overwriteObject.getIndex());
    }

    rubric = null;
  }
  
  
  //---------------------------------------------------------------------------
  protected void downloadObjectFromDatabase( DBObject object)
  {
    DBRubric downloadRubric = (DBRubric)object;
    
    SWDownloadConnection connection = new SWDownloadConnection( standardwriter, errorFile, agency);
    Product product = new Product( downloadRubric.getTitle(), downloadRubric.modality);
    RubricLayoutSpecification layoutSpec = new RubricLayoutSpecification( standardwriter.getDefaultLayoutSpec());
    Rubric rubric = new Rubric( product,StandardWriter.RUBRIC_DIR, layoutSpec);
    // A true result means the download failed and the connection has already reported it, so no
    // save dialog is shown.
    if( connection.downloadRubric( downloadRubric, rubric))
    {
      return;
    }

    String filename = rubric.getTitle() + StandardWriter.FILE_EXT;
    File localDir = new File( localPath); 
    // localPath is concatenated directly with the file name, so it must end with a separator for
    // the default file to fall inside localDir.
    File defaultFile = new File( localPath + filename);
   
    RubricFileDialog fileDialog = standardwriter.getFileDialog();
    fileDialog.setCurrentDirectory( localDir);
    fileDialog.setSelectedFile( defaultFile);

    // The dialog rescans so that its listing matches the directory's current contents.
    fileDialog.rescanCurrentDirectory();
    int result = fileDialog.showSaveRubricDialog( this, rubric.getModality());
    if( result != JFileChooser.APPROVE_OPTION)
    {
      return;
    }

    File newfile = fileDialog.getSelectedFile();

    filename = newfile.getName();
    // The rubric keeps its folder and its file name separately: the folder with a trailing
    // separator, and the chosen name as the title.
    String dir = newfile.getParent() + File.separator;
  
    rubric.setPath( dir);
    rubric.setTitle( filename);
    
    rubric.saveRubric();
  }

  //---------------------------------------------------------------------------
  protected void viewObject( DBObject object)
  {
    // not implemented
  }
}
