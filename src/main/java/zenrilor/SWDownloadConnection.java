/*
 * Fills an in-memory Rubric with the rows stored for one rubric in the local database.
 * downloadRubric opens a connection, runs one query per table keyed by the rubric index, and wraps
 * each row in a small holder object collected in a Vector. It closes the statement and connection
 * in a finally block, then passes the Vectors to private init helpers that build parts,
 * attributes, rating columns, cover page authors, standards, page layout and fonts. Every query
 * runs before any of the rubric is changed, so an SQLException leaves the rubric untouched and
 * only makes downloadRubric return true.
 */
package zenrilor;

import com.calvetor.applicationutilities.AppDatabaseAccess;
import com.calvetor.ui.UIErrorHandler;
import com.calvetor.ui.coverpage.Author;
import com.calvetor.ui.coverpage.CoverPageModel;

import java.awt.Color;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import zenrilor.layout.RubricLayoutSpecification;

//===============================================================================
public class SWDownloadConnection extends SWDatabaseConnection
{   
  private StandardWriter standardwriter; 

  //---------------------------------------------------------------------------
  public SWDownloadConnection( StandardWriter standardwriter,File errorFile, 
                               String agency)
  {
    // The superclass keeps the error file and agency; errorFile, used unqualified below, is the
    // field inherited from it.
    super( standardwriter, errorFile, agency);

    this.standardwriter = standardwriter;
  }

  //---------------------------------------------------------------------------
  /**
   * fills the rubric with the data of a rubric in the database
   * @return true if there was an error while downloading, false otherwise
   */
  public boolean downloadRubric( DBRubric dbRubric, Rubric rubric)
  {
    // One Vector per table, each holding row wrappers in the order the query returned them; they
    // are read only after the connection has been closed.
    Vector dbParts = new Vector();
    Vector dbAttributes = new Vector();
    Vector dbRatingColumns = new Vector(); 
    Vector dbAuthors = new Vector(); 
    Vector dbStandards = new Vector();
    Vector dbFontDisplayAttributes = new Vector();
    // Set only by the last query, so it is non-null only when every earlier query also succeeded.
    DBRubricLayoutSpec dbRubricLayoutSpec = null;

    Connection connection 
      = AppDatabaseAccess.connect( AppDatabaseAccess.LOCAL, errorFile, false);

    // A null connection means connecting failed, and the method reports that to the caller as an
    // error by returning true.
    if( connection == null)
    {
      return true;
    }

    Statement statement = AppDatabaseAccess.createStatement( connection, errorFile);

    if( statement == null)
    {
      // The try block has not been entered yet, so its finally block cannot close this connection;
      // it has to be closed here.
      try{ connection.close();}catch( SQLException e){}
      return true;
    }

    ResultSet results = null;

    long rubricIndex = dbRubric.getIndex();
    String query = null;

    try
    {
      // ORDER BY part_index makes parts reach the rubric in stored order, which initParts relies
      // on when it turns a 1-based part_index into a list position.
      query = "SELECT part_index,name,modality,standard FROM sw_parts WHERE rubric_index=" + rubricIndex + " ORDER BY part_index";
      results = statement.executeQuery( query);

      while( results.next())
      {
        dbParts.add( new DBPart( results));
      }
      results.close();

      // Sorting by part and then attribute makes each part's attributes append in their stored
      // order.
      query = "SELECT part_index,attribute_index,name,display FROM sw_attributes WHERE rubric_index=" + rubricIndex + " ORDER BY part_index,attribute_index";
      results = statement.executeQuery( query);

      while( results.next())
      {
        dbAttributes.add( new DBAttribute( results));
      }
      results.close();

      query = "SELECT column_index,name,column_edit_width FROM sw_rating_columns WHERE rubric_index=" + rubricIndex + " ORDER BY column_index";
      results = statement.executeQuery( query);

      while( results.next())
      {
        dbRatingColumns.add( new DBRatingColumn( results));
      }
      results.close();

      // There is no ORDER BY here, so authors reach the cover page in whatever order the database
      // returns them.
      query = "SELECT salutation,first_name,last_name,title,district,building FROM sw_authors WHERE rubric_index=" + rubricIndex;
      results = statement.executeQuery( query);

      while( results.next())
      {
        dbAuthors.add( new DBAuthor( results));
      }
      results.close();

      query = "SELECT standard_index,code,description FROM sw_standards WHERE rubric_index=" + rubricIndex + " ORDER BY standard_index";
      results = statement.executeQuery( query);
      
      while( results.next())
      {
        dbStandards.add( new DBStandard( results));
      }
      results.close();
      
      // The select list puts blue before green, and each component is read into its own named
      // field; initFont later passes them to Color by name as red, green, blue.
      query = "SELECT font_type,font_family,font_size,font_style,font_rgb_red,font_rgb_blue,font_rgb_green FROM sw_font_display_attributes WHERE rubric_index=" + rubricIndex;
      results = statement.executeQuery( query);

      while( results.next())
      {
        dbFontDisplayAttributes.add( new DBFontDisplayAttribute( results));
      }
      results.close();

      query = "SELECT width,height,imageable_x,imageable_y,imageable_width,imageable_height,orientation,user_part_column_width,user_attribute_column_width,bullet_name FROM sw_rubric_layout_specifications WHERE rubric_index=" + rubricIndex;
      results = statement.executeQuery( query);
      
      // Only the first row of the layout table is read for this rubric.
      results.next();
      dbRubricLayoutSpec = new DBRubricLayoutSpec( results);
      results.close();

    }
    catch( SQLException e)
    {
      String[] message = { "There was an error getting rubric data from the database.",
                           "Please make sure you are still connected to the internet.",
                           "If you are still connected please try again later",
                           "If the problem persists contact www.rubricpublisher.example for assistance",   
                           e.getMessage()};

      // The message array is shown with the driver's message last; the finally block below still
      // closes the statement and connection before the true result is returned.
      UIErrorHandler.processError( errorFile, message, e, true);  
      return true;
    }
    finally
    {
      if( statement != null)
      {
        try{ statement.close();}catch( SQLException e){}
      } 

      if( connection != null)
      {
        try{ connection.close();}catch( SQLException e){}
      } 

      statement = null;
      connection = null;
    }

    // These run only when every query succeeded and the connection is already closed; initParts
    // must build all parts before it attaches attributes to them.
    initParts( rubric, dbParts, dbAttributes);
    initRatingColumns( rubric, dbRatingColumns);
    initCoverpage( dbRubric, dbAuthors, rubric.getCoverPageModel());
    initStandards( rubric, dbStandards);

    initLayoutSpec( rubric.getLayoutSpecification(), dbRubricLayoutSpec, dbFontDisplayAttributes);
    return false;
  }

  //---------------------------------------------------------------------------
  private void initCoverpage( DBRubric dbRubric, Vector dbAuthors, CoverPageModel model)
  {
    // A null column is skipped, so the model keeps the grade, subject or date it already held.
    if( dbRubric.grade != null)
    {
      model.setGrade( dbRubric.grade);
    }

    if( dbRubric.subject != null)
    {
      model.setSubject( dbRubric.subject);
    }

    if( dbRubric.date != null)
    {
      model.setDate( dbRubric.date);
    }

    DBAuthor dbAuthor;
    Author author;
    int size = dbAuthors.size();
    // Each author row becomes a new Author that is appended to the model in row order.
    for( int i = 0; i < size; i++)
    {
      dbAuthor = (DBAuthor)dbAuthors.elementAt( i);
      author = new Author();
      author.setSalutation( dbAuthor.salutation);
      author.setFirstName( dbAuthor.firstName);
      author.setLastName( dbAuthor.lastName);
      author.setTitle( dbAuthor.title);
      author.setDistrict( dbAuthor.district);
      author.setBuilding( dbAuthor.building);

      model.addAuthor( author);
    }
  }
   
  //---------------------------------------------------------------------------
  private void initParts( Rubric rubric, Vector dbParts, Vector dbAttributes)
  {    
    int size = dbParts.size();
    DBPart dbPart;
    Part part;

    // Parts are appended in part_index order, so with indexes 1, 2, 3 list position 0 holds part
    // 1, position 1 holds part 2, and so on.
    for( int i = 0; i < size; i++)
    {
      dbPart = (DBPart)dbParts.elementAt( i);
      part = new Part( dbPart.name);
      part.setModality( dbPart.modality);
      part.setStandard( dbPart.standard);
      rubric.addNewPart( part);
    }

    size = dbAttributes.size();

    DBAttribute dbAttribute;
    Attribute attribute;

    for( int i = 0; i < size; i++)
    {
      dbAttribute = (DBAttribute)dbAttributes.elementAt( i);

      attribute = new Attribute( dbAttribute.name);
      attribute.setDisplay( dbAttribute.display);

      // part indexes in the database are 1-based
      part = rubric.getPart( dbAttribute.partIndex-1);
      // For example, an attribute row with partIndex 2 is looked up with getPart(1), which is the
      // second part added by the loop above.
      part.addAttribute( attribute);
    }
  }

  //---------------------------------------------------------------------------
  private void initRatingColumns( Rubric rubric, Vector dbRatingColumns)
  {
    int size = dbRatingColumns.size();
    DBRatingColumn dbRatingColumn;
    RatingColumn ratingColumn;

    for( int i = 0; i < size; i++)
    {
      dbRatingColumn = (DBRatingColumn)dbRatingColumns.elementAt( i);
      // Each column keeps its stored name and edit width and is appended in column_index order.
      ratingColumn = new RatingColumn( dbRatingColumn.name, dbRatingColumn.columnEditWidth);
      rubric.addRatingColumn( ratingColumn);
    }
  }
  
    
  //---------------------------------------------------------------------------
  private void initStandards( Rubric rubric, Vector dbStandards)
  {
    int numStandards = dbStandards.size();
    // With no standard rows, setStandards is not called and the rubric keeps whatever standards it
    // already had.
    if( numStandards < 1)
    {
      return;
    }

    String[] standArray = new String[ numStandards];
    
    DBStandard dbStandard;
    for( int i = 0; i < numStandards; i++)
    {
      dbStandard = (DBStandard)dbStandards.elementAt( i);
      // For example, code "3.1" with description "Uses evidence" becomes the entry "3.1: Uses
      // evidence".
      standArray[ i] 
        = dbStandard.code + ": " + dbStandard.description; 
    }

    rubric.setStandards( standArray);
  } 

  //---------------------------------------------------------------------------
  private void initLayoutSpec( RubricLayoutSpecification layoutSpec, DBRubricLayoutSpec dbLayoutSpec, Vector dbFontDisplayAttributes)
  {
    PageFormat format = layoutSpec.getPageFormat();
    Paper paper = format.getPaper();

    paper.setSize( dbLayoutSpec.width, dbLayoutSpec.height);
    paper.setImageableArea( dbLayoutSpec.imageable_x, dbLayoutSpec.imageable_y, dbLayoutSpec.imageable_width, dbLayoutSpec.imageable_height);

    // The orientation integer from the row is passed straight to PageFormat.setOrientation.
    format.setOrientation( dbLayoutSpec.orientation);

    layoutSpec.setUserPartColumnWidth( dbLayoutSpec.userPartColumnWidth);  
    layoutSpec.setUserAttributeColumnWidth( dbLayoutSpec.userAttributeColumnWidth); 
    // The bullet is resolved from its stored name through the static lookup on StandardWriter.
    Bullet bullet = StandardWriter.getBullet( dbLayoutSpec.bulletName);

    layoutSpec.setBullet( bullet);
    
    // Fonts are set last, after the page and column settings, from their own table rows.
    initFont( layoutSpec, dbFontDisplayAttributes);
  }

  
  //---------------------------------------------------------------------------
  private void initFont( RubricLayoutSpecification layoutSpec, Vector dbFontDisplayAttributes)
  {
    int size = dbFontDisplayAttributes.size();
    
    DBFontDisplayAttribute dbFontDisplayAttribute;
    FontDisplayAttributes attributes;
    Color color;
    // Each row builds a fresh FontDisplayAttributes object and stores it under that row's font
    // type.
    for( int i = 0; i < size; i++)
    {
      dbFontDisplayAttribute = (DBFontDisplayAttribute)dbFontDisplayAttributes.elementAt( i);
      attributes = new FontDisplayAttributes();
      attributes.setFontFamily( dbFontDisplayAttribute.family);
      attributes.setFontSize( dbFontDisplayAttribute.size);
      attributes.setFontStyle( dbFontDisplayAttribute.style);
      attributes.setFontFamily( dbFontDisplayAttribute.family);

      // java.awt.Color throws IllegalArgumentException if any of the three components lies outside
      // 0 to 255.
      color = new Color( dbFontDisplayAttribute.red,dbFontDisplayAttribute.green,dbFontDisplayAttribute.blue);
      
      attributes.setColor( color);

      layoutSpec.setFontDisplayAttributes( dbFontDisplayAttribute.type, attributes);
    }
  }
}
