/*
 * Holds a rating column's header name and two widths, and reads or writes the name and edit width
 * as named attributes through the persistence stream classes. Reading goes through readAttributes,
 * which hands each attribute to processAttribute. Writing emits an attribute count followed by the
 * attributes themselves. The layout width is kept only in memory and is neither read nor written
 * here.
 */
package zenrilor;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.persistence.PersistentObject;

import java.io.IOException;

/********************************************************************************************************************************************************
This class stores the column header for one of the rating columns.  
********************************************************************************************************************************************************/    
public class RatingColumn extends PersistentObject
{
	private String columnName;
	private int    editColumnWidth, layoutColumnWidth;
	
	/**
	 * Copies the name and edit width from another column.
	 */
	public RatingColumn (RatingColumn ratingColumn)
	{
		columnName = ratingColumn.getColumnName();
		editColumnWidth   = ratingColumn.getEditColumnWidth();
	}

    public RatingColumn (String columnName, int editColumnWidth)
    {
        this.columnName = columnName;
        this.editColumnWidth  = editColumnWidth;
    }
    
    /**
     * Read errors are reported through StandardWriter.processError rather than thrown, so the
     * object can be left partly filled, with any unread field at its default.
     */
    public RatingColumn (AttributeDataInputStream inputStream)
    {
        try
        { readAttributes (inputStream);
        }
        catch (IOException iEx)
        { StandardWriter.processError ("Error reading rating column data.", iEx);
        }
    } 

    /**
     * Called once per attribute read; names it does not recognise are ignored, so extra attributes
     * in the stream do no harm.
     */
    protected void processAttribute (AttributeData attribute, AttributeDataInputStream inputStream)
    {
        String attributeName = attribute.getAttributeName();
        
        if (attributeName.equals ("RATING_COLUMN_NAME"))
            columnName   = attribute.getStringValue();
        else if (attributeName.equals ("RATING_COLUMN_EDIT_WIDTH"))
            editColumnWidth    = attribute.getIntegerValue();
     }
    
    public String getColumnName()          { return columnName; }
    
    public int getEditColumnWidth()  { return editColumnWidth; }
    
    public int getLayoutColumnWidth()  { return layoutColumnWidth; }

    public void setColumnName (String columnName)       { this.columnName = columnName; }
    
    public void setEditColumnWidth (int columnWidth)          { editColumnWidth  = columnWidth; }
    
    public void setLayoutColumnWidth (int columnWidth)        { layoutColumnWidth = columnWidth; }

    protected void writeAttributes (AttributeDataOutputStream outputStream)
    {
        // One AttributeData is reused for both attributes; each one is written out before
        // setAttribute overwrites it.
        AttributeData attribute = new AttributeData();
        try
        { 
        	 // Total number of attributes for this class.
           outputStream.writeInt (2);
        
           attribute.setAttribute ("RATING_COLUMN_NAME",  columnName);
           outputStream.writeAttribute (attribute);
           
           attribute.setAttribute ("RATING_COLUMN_EDIT_WIDTH",  editColumnWidth);
           outputStream.writeAttribute (attribute);
        }
        catch (IOException iEx)
        { StandardWriter.processError ("Error saving rating column data.", iEx);
        }
    }

    /**
     * Saving only writes the attributes; I/O errors are reported, not thrown.
     */
    public void save (AttributeDataOutputStream outputStream)
    {
        writeAttributes (outputStream);
    }
}
