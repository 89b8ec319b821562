/*
 * Loads tab-separated records from a file path or an input stream into a character buffer, then
 * parses each line into a Standard whose first field is its key and whose remaining fields are
 * added as values. The list itself holds the parsed Standards, optionally sorted, and offers
 * lookups by key, by a string column, or by comparator equality, returning results as Swing combo
 * box models or plain vectors. Each constructor must read the buffer before parsing it, and
 * parsing is skipped when reading fails, which leaves the list empty.
 */
package extensions.standards;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class StandardList extends Vector
{
    // reading from a file
    protected char[] buffer;

    // variables for standards model
    private int[]    displayIndices;
    private int      maxlength;

    public StandardList(String path, boolean bSort, Comparator comparator, int[] displayIndices, int maxlength)
    {
	super();

	// Set variables
	this.maxlength      = maxlength;
	this.displayIndices = displayIndices;

	// Initialize storage
	boolean bSuccess = readInput(path);
	if(bSuccess) initModel(bSort,comparator);
    }

    public StandardList(InputStream inputs, boolean bSort, Comparator comparator, int[] displayIndices, int maxlength) {
	super();

	// Set variables
	this.maxlength      = maxlength;
	this.displayIndices = displayIndices;

	// Initialize storage
	boolean bSuccess = readInput(inputs);
	if(bSuccess) initModel(bSort,comparator);
    }

    /**
     * Linear search by key that returns the first match in list order, or null if no key matches.
     */
    public Standard getStandard(String key)
    {
        int size = this.size();
        for(int i=0; i<size; i++)
        {
	    Standard standard = (Standard) this.elementAt(i);
	    if(standard.getKey().equals(key))
		return standard;
	}
	return null;
    }

    public int getMaxLength() { return maxlength; }

    /**
     * Collects, in list order, each Standard whose value at column index equals value; index is
     * read through Standard.elementAt, so it must be valid for every element.
     */
    public DefaultComboBoxModel getStandardsModel(String value, int index)
    {
	DefaultComboBoxModel standards = new DefaultComboBoxModel();

	int size = this.size();
	for(int i=0; i<size; i++)
	{
	    Standard standard = (Standard) this.elementAt(i);
	    String stdValue = (String) standard.elementAt(index);
	    if(stdValue.equals(value))
		standards.addElement(standard);
	}
	return standards;
    }

    /**
     * test is always the comparator's first argument, and a Standard matches when compare returns
     * 0.
     */
    public DefaultComboBoxModel getStandardsModel(Comparator compare, Standard test)
    {
	DefaultComboBoxModel standards = new DefaultComboBoxModel();

	int size = this.size();
	for(int i=0; i<size; i++)
	{
	    Standard standard = (Standard) this.elementAt(i);
	    if(compare.compare(test, standard) == 0)
		standards.addElement(standard);
	}
	return standards;
    }

    public Vector getStandardsVector(String value, int index)
    {
	Vector standards = new Vector();

	int size = this.size();
	for(int i=0; i<size; i++)
	{
	    Standard standard = (Standard) this.elementAt(i);
	    String stdValue = (String) standard.elementAt(index);
	    if(stdValue.equals(value))
		standards.addElement(standard);
	}
	return standards;
    }

    public Vector getStandardsVector(Comparator compare, Standard test)
    {
	Vector standards = new Vector();

	int size = this.size();
	for(int i=0; i<size; i++)
	{
	    Standard standard = (Standard) this.elementAt(i);
	    if(compare.compare(test, standard) == 0)
		standards.addElement(standard);
	}
	return standards;
    }

    /**
     * Overloads Vector.indexOf(Object): a call with a String argument binds here at compile time
     * and compares keys rather than elements, returning -1 when no key matches.
     */
    public int indexOf(String keyString)
    {
	int size = this.size();
	for(int i=0; i<size; i++)
	{
	    Standard standard = (Standard) this.elementAt(i);
	    if(standard.getKey().equals(keyString))
		return i;
	}
	return -1;
    }

    public void sort()
    {
	Collections.sort(this);
    }

    public void sort(Comparator comparator)
    {
	super.sort(comparator);
    }

    /**
     * Reads buffer line by line, and each line is split on tabs with the first token becoming the
     * key. With bSort set, a null comparator falls back to the elements' natural ordering.
     */
    protected void initModel(boolean bSort, Comparator comparator)
    {
	// read out standard codes and descriptions
        CharArrayReader input  = new CharArrayReader(buffer);
        BufferedReader  reader = new BufferedReader(input);
        try
        {
	    String text;
	    while((text = reader.readLine()) != null)
	    {
		Standard standard = null;

		// Read standard
		Vector tokens = getTokens(text);
		int numTokens = tokens.size();

		if(numTokens > 0)
		{
		    // Obtain key string
		    String key = (String) tokens.elementAt(0);
		    standard = new Standard(key, displayIndices, maxlength);
	
		    for(int i=1; i<numTokens; i++)
		    {
			String value = (String) tokens.elementAt(i);
			standard.add(value);
		    }

		    this.addElement(standard);
		}
            }
            reader.close();
        }
        catch(IOException e)
        {
            System.out.println("IOException: " + e);
        }

	if(bSort)
	{
	    if(comparator == null) { Collections.sort(this); }
	    else                   { Collections.sort(this, comparator); }
	}
    }

    /**
     * Splits on every tab and keeps empty fields, so "A\t\tB" yields ["A", "", "B"], and a line
     * without tabs yields one token.
     */
    private Vector getTokens(String text)
    {
	StringBuffer buffer = new StringBuffer();
	Vector       tokens = new Vector();
	int          length = text.length();
	for(int i=0; i<length; i++)
	{
	    char c = text.charAt(i);
	    if(c == '\t')
	    {
		tokens.add(buffer.toString());
		buffer = new StringBuffer();
	    }
	    else buffer.append(c);
	}
	tokens.add(buffer.toString());
	return tokens;
    }

    /**
     * Returns false for a missing file without throwing; otherwise it delegates to the stream
     * version, which closes the stream after reading.
     */
    protected boolean readInput(String path)
    {
	// is the file resource accessible?
	boolean bSuccess = true;
	File    file     = new File(path);
	if(!file.exists()) bSuccess = false;
        else
        {
            try { return readInput(new FileInputStream(file)); }
            catch(IOException e)
            {
                System.out.println("File not found: " + e);
                return false;
            }
        }

	return bSuccess;
    }

    /**
     * Decodes with the platform default charset and copies the whole stream into buffer; closing
     * the reader also closes input.
     */
    protected boolean readInput(InputStream input) {
        if(input == null) return false;
        try
        {
            InputStreamReader reader = new InputStreamReader(input);

            // store all characters in a char array
            CharArrayWriter writer = new CharArrayWriter();
            reader.transferTo(writer);
            buffer     = writer.toCharArray();
            reader.close();
	    return true;
        }
        catch(IOException e)
        {
            System.out.println("File not found: " + e);
	    return false;
        }
    }
}
