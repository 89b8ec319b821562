/*
 * Named, persistable attribute with a display flag and an in-bank flag. It is read from and
 * written to attribute data streams as two named records, ATTRIBUTE_NAME and ATTRIBUTE_DISPLAY. It
 * can also listen to a text document so that its name tracks whatever is typed. Ordering and
 * equality compare names ignoring case.
 */
package zenrilor;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.persistence.PersistentObject;

import java.io.IOException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class Attribute extends PersistentObject implements Comparable, DocumentListener
{
    private String name = null;
    private boolean display = false;
    private FontDisplayAttributes displayAttributes = null;
    private boolean inBank = true;

    public Attribute()
    {
    }

    /**
     * Copies only name and display; inBank goes back to true and displayAttributes to null.
     */
    public Attribute(Attribute attribute)
    {
	this.name = attribute.getName();
	this.display = attribute.display();
    }

    public Attribute(AttributeDataInputStream inputStream)
    {
	// An IOException is reported through StandardWriter rather than thrown, so construction still
	// completes.
	try { readAttributes(inputStream); }
	catch (IOException e) { StandardWriter.processError("Error reading attribute data.", e); }
    }

    protected void processAttribute(AttributeData attribute, AttributeDataInputStream inputStream)
    {
	String attributeName = attribute.getAttributeName();

	// Record names are matched case-sensitively; unknown names are ignored.
	if (attributeName.equals("ATTRIBUTE_NAME"))
	    name = attribute.getStringValue();
	else if (attributeName.equals("ATTRIBUTE_DISPLAY"))
	    display = attribute.getBooleanValue();
    }

    public void writeAttributes(AttributeDataOutputStream outputStream)
    {
	// A null or empty name writes nothing at all, not even the record count.
	if (name == null)
	    return;

	if (name.length() < 1)
	    return;

	AttributeData attribute = new AttributeData();

	try
	{
	    // The count must match the number of records written next; inBank and displayAttributes
	    // are not saved.
	    outputStream.writeInt(2);
	    attribute.setAttribute("ATTRIBUTE_NAME", name);
	    outputStream.writeAttribute(attribute);
	    attribute.setAttribute("ATTRIBUTE_DISPLAY", display);
	    outputStream.writeAttribute(attribute);
	}
	catch (IOException e) { StandardWriter.processError("Error saving attribute data.", e); }
    }

    public Attribute(String name)
    {
	this.name = name;
    }

    public void setInBank(boolean inBank)
    {
	this.inBank = inBank;
    }

    public boolean inBank()
    {
	return inBank;
    }

    public void setName(String name)
    {
	this.name = name;
    }

    public String getName()
    {
	return name;
    }

    public void setDisplay(boolean display)
    {
	this.display = display;
    }

    public FontDisplayAttributes getDisplayAttributes()
    {
	return displayAttributes;
    }

    public void setDisplayAttributes(FontDisplayAttributes displayAttributes)
    {
	this.displayAttributes = displayAttributes;
    }

    public boolean display()
    {
	return display;
    }

    /**
     * Note that this class has a natural ordering
     * that is inconsistent with equals.
     */
    public int compareTo(Object object)
    {
	String objectName = ((Attribute)object).getName();
	return name.compareToIgnoreCase(objectName);
    }

    public boolean equals(Attribute attribute)
    {
	if (compareTo(attribute) == 0)
	    return true;

	return false;
    }

    public void save(AttributeDataOutputStream stream)
    {
	writeAttributes(stream);
    }

    public void changedUpdate(DocumentEvent event)
    {
    }

    public void insertUpdate(DocumentEvent event)
    {
	// Every insert or removal re-reads the whole document text into name; a BadLocationException
	// leaves the old name.
	try
	{
	    Document document = event.getDocument();
	    name = document.getText(0, document.getLength());
	}
	catch (BadLocationException e) { }
    }

    public void removeUpdate(DocumentEvent event)
    {
	try
	{
	    Document document = event.getDocument();
	    name = document.getText(0, document.getLength());
	}
	catch (BadLocationException e) { }
    }
}
