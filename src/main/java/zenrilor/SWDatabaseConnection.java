/*
 * Reads and deletes rubrics for one agency: getTitles loads every rubric row for that agency and
 * deleteRubric removes one rubric from all its tables. Each call opens its own connection, shows a
 * progress dialog while it works, and closes the statement and connection in finally blocks.
 * Failures show in the return value: getTitles returns null and deleteRubric returns true.
 */
package zenrilor;

import com.calvetor.applicationutilities.AppDatabaseAccess;
import com.calvetor.ui.MessageDialog;
import com.calvetor.ui.UIErrorHandler;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JFrame;

public class SWDatabaseConnection
{
  protected Connection connection;
  protected JFrame frame;
  protected String agency;
  protected File errorFile;

  public SWDatabaseConnection(JFrame frame, File errorFile, String agency)
  {
    this.frame = frame;
    this.agency = agency;
    this.errorFile = errorFile;
  }
  public Object[] getTitles()
  {
    MessageDialog messageDialog = new MessageDialog( frame, "Database Connection", "Connecting to the database...", false);

    connection = AppDatabaseAccess.connect(AppDatabaseAccess.LOCAL, errorFile, false);
    // A null connection means connecting failed; the dialog is disposed first so it does not
    // remain on screen.
    if (connection == null)
    {
      messageDialog.dispose();
      return null;
    }

    messageDialog.setLabel("Retrieving Rubric titles...");
    // Connection succeeded, query for the rubric titles of this agency
    PreparedStatement statement = null;
    ResultSet results = null;
    Vector rubrics = new Vector();
    try
    {
      // The agency is bound as a parameter and joined to the agency table, and the rows come back
      // sorted by title.
      statement = connection.prepareStatement("SELECT rubric_index,title,modality,grade,subject,date,href,logo FROM sw_rubrics,agency where sw_rubrics.agency=? AND sw_rubrics.agency=agency.agency ORDER BY title");
      statement.setString(1, agency);
      results = statement.executeQuery();
      // Get all the records from the database and insert them into the rubrics vector
      while( results.next())
      {
        // Each row becomes a DBRubric, so the returned array holds those objects rather than plain
        // strings; an agency with no rubrics yields an empty array, not null.
        rubrics.add(new DBRubric(results));
      }
    }
    catch (SQLException e)
    {
      messageDialog.dispose();
      String[] message = new String[]{"There was an error communicating with the database.",  "Please make sure you are still connected to the internet.","If you are still connected please try again later", "If the problem persists contact www.support-desk.example for assistance"};
      // The message lines and exception go to the shared handler, and null tells the caller that
      // no list was read.
      UIErrorHandler.processError(errorFile, message, e, true);
      return null;
    }
    finally
    {
       // Close the ResultSet
      if (results != null)
      {
         // Close failures are ignored so the statement and connection are still closed in turn.
         try
         {
           results.close();
         }
         catch (SQLException e) {}
      }
      // Close the Statement
      if (statement != null)
      {
        try
        {
          statement.close();
        }
        catch (SQLException e) {}
      }
      // Close the Connection
      if (connection != null)
      {
         try
         {
           connection.close();
         }
         catch (SQLException e) {}
      }
      // Clearing the field stops it from holding a closed connection between calls.
      results = null;
      statement = null;
      connection = null;
    }
    messageDialog.setLabel("Finished retrieving Rubric titles");
    messageDialog.dispose();
    return rubrics.toArray();
  }
  /**
   * deletes a rubric from the database
   * @param rubricIndex - the index of the rubric to delete from the database
   * @return true if there was an error while deleting, false otherwise
   */
  public boolean deleteRubric(long rubricIndex)
  {
    MessageDialog messageDialog = new MessageDialog( frame, "Database Connection", "Connecting to the database...", false);
    // a connection of its own, so that an upload keeps the one in the field
    Connection connection = AppDatabaseAccess.connect(AppDatabaseAccess.LOCAL, errorFile, false);
    if (connection == null)
    {
      messageDialog.dispose();
      return true;
    }

    Statement statement = null;
    messageDialog.setLabel("Deleting Rubric from database...");
    try
    {
      statement = connection.createStatement();
      // rubricIndex is a long, so concatenating it puts only a number into each statement.
      statement.executeUpdate("DELETE FROM sw_rubrics WHERE rubric_index=" + rubricIndex);
      statement.executeUpdate("DELETE FROM sw_authors WHERE rubric_index=" + rubricIndex);
      statement.executeUpdate("DELETE FROM sw_parts WHERE rubric_index=" + rubricIndex);
      statement.executeUpdate("DELETE FROM sw_attributes WHERE rubric_index=" + rubricIndex);
      statement.executeUpdate("DELETE FROM sw_rating_columns WHERE rubric_index=" + rubricIndex);
      statement.executeUpdate("DELETE FROM sw_standards WHERE rubric_index=" + rubricIndex);
      statement.executeUpdate("DELETE FROM sw_rubric_layout_specifications WHERE rubric_index=" + rubricIndex);
      statement.executeUpdate("DELETE FROM sw_font_display_attributes WHERE rubric_index=" + rubricIndex);
      // One commit covers all eight deletes; on any failure the rollback below undoes those
      // already run in this transaction.
      connection.commit();
    }
    catch (SQLException e)
    {
      // Unlike getTitles, the error is only printed here, and true signals the failure to the
      // caller.
      System.out.println(e);
      try
      {
        connection.rollback();
      }
      catch (SQLException e2) {}
      messageDialog.dispose();
      return true;
    }
    finally
    {
      // Close the Statement
      if (statement != null)
      {
        try
        {
          statement.close();
        }
        catch (SQLException e) {}
      }
      // Close the Connection
      try
      {
        // connection is never null here, because the null case returned before the try.
        connection.close();
      }
      catch (SQLException e) {}
    }
    messageDialog.setLabel("Rubric successfully deleted from database");
    messageDialog.dispose();
    return false;
  }
}
