package zenrilor.layout;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

import zenrilor.Bullet;
import zenrilor.FontDisplayAttributes;
import zenrilor.StandardWriter;

/**
 * Holds per-font display settings, column widths and a bullet, plus a page cursor (part, attribute
 * and standard indices and span flags) so that layout can resume on the next page.
 */
public class RubricLayoutSpecification extends LayoutSpecification
{
	// Font name constants
	public static int FONT_NUM = 5;
	/**
	 * These constants index both fontDisplayAttributes and FONT_TYPE_STRINGS and must stay within
	 * 0 to FONT_NUM-1; RUBRIC_FONT must be 0 because the font setters propagate rubric changes to
	 * indices 1 and up.
	 */
	public static int RUBRIC_FONT = 0;
	public static int PART_FONT = 1;
	public static int ATTRIBUTE_FONT = 2;
	public static int HEADER_FONT = 3;
	public static int STANDARDS_FONT = 4;
	/**
	 * Order must match the font index constants, since getFontType returns the array position and
	 * setStyles uses these strings as style names.
	 */
	public static String[] FONT_TYPE_STRINGS = {"Rubric Font", 
    											"Part Font", 
    											"Attribute Font",
    											"Header Font",
    											"Standards Font"
    										   };
    public static int GAP = 10;
    public static int BULLET_GAP = 5;
    public static String PART_STRING = "Parts";
    public static String ATTRIBUTE_STRING = "Attributes";
    
    private int partIndex, attributeIndex, standardIndex;	// First part, attribute & standard to print on page
    private boolean partsSpanPages;				// True if next page has additional parts
    private boolean standardsSpanPages;			// True if next page has at least one additional standard subject
    private FontDisplayAttributes[] fontDisplayAttributes;
    private Bullet bullet;						// Bullet character
    
    private int userPartColumnWidth;			// User set part column width
    private int userAttributeColumnWidth;		// User set attribute column width
    private int defaultPartColumnWidth;			// Initially set part column width
    private int defaultAttributeColumnWidth;	// Initially set attribute column width
    private int ratingColumnWidth;	// Rubric rating column width in points
    
    /**
     * RubricLayoutSpecification constructor
     * @param defaultFont Font
     */
    public RubricLayoutSpecification(Font defaultFont)
    {
    	super(0);
    	partIndex = attributeIndex = standardIndex = 0;
    	userPartColumnWidth = userAttributeColumnWidth = 0;
    	defaultPartColumnWidth = defaultAttributeColumnWidth = 0;
    	ratingColumnWidth = 0;
    	bullet = null;
    	partsSpanPages = false;
    	standardsSpanPages = false;
    	fontDisplayAttributes = new FontDisplayAttributes[FONT_NUM];
    	fontDisplayAttributes[RUBRIC_FONT] = new FontDisplayAttributes(defaultFont);
    	fontDisplayAttributes[PART_FONT] = new FontDisplayAttributes(defaultFont);
    	fontDisplayAttributes[ATTRIBUTE_FONT] = new FontDisplayAttributes(defaultFont);
    	fontDisplayAttributes[HEADER_FONT] = new FontDisplayAttributes(defaultFont);
    	fontDisplayAttributes[STANDARDS_FONT] = new FontDisplayAttributes(defaultFont);
    	// Only the header font starts bold; the other four start as plain copies of the default
    	// font.
    	fontDisplayAttributes[HEADER_FONT].setBold(true);
    }
    
    /**
     * RubricLayoutSpecification copy constructor
     * @param layoutSpec RubricLayoutSpecification
     */
    public RubricLayoutSpecification(RubricLayoutSpecification layoutSpec)
    {
    	// Default column widths and the rating width are not copied and stay 0, so width getters
    	// return 0 unless a user width is set or the defaults are set again.
    	super(layoutSpec);
    	partIndex = layoutSpec.partIndex;
    	attributeIndex =layoutSpec.attributeIndex;
    	standardIndex = layoutSpec.standardIndex;
    	partsSpanPages = layoutSpec.partsSpanPages;
    	standardsSpanPages = layoutSpec.standardsSpanPages;
    	userPartColumnWidth = layoutSpec.userPartColumnWidth;
    	userAttributeColumnWidth = layoutSpec.userAttributeColumnWidth;
    	fontDisplayAttributes = new FontDisplayAttributes[FONT_NUM];
    	for(int i = 0; i < FONT_NUM; i++)
    		fontDisplayAttributes[i] = new FontDisplayAttributes(layoutSpec.getFontDisplayAttributes(i));
    	bullet = layoutSpec.getBullet();
    }

    /**
     * RubricLayoutSpecification constructor
     * @param inputStream AttributeDataInputStream
     */
    public RubricLayoutSpecification(AttributeDataInputStream inputStream)
    {
    	super(inputStream);
    	partIndex = attributeIndex = standardIndex = 0;
    	defaultPartColumnWidth = defaultAttributeColumnWidth = 0;
    	bullet = null;
    	partsSpanPages = false;
    	standardsSpanPages = false;
    	// The array must exist before readAttributes, because processAttribute stores into it; any
    	// font the stream does not supply stays null.
    	fontDisplayAttributes = new FontDisplayAttributes[FONT_NUM];
    	try
    	{
    		readAttributes(inputStream);
    	}
    	catch(IOException ex)
    	{
   			// Read errors are reported, not thrown, so the object may be left partly filled.
   			StandardWriter.processError("Error reading rubric layout spec.", ex);
    	}
    }

    /**
     * Reset layout specification so next layout starts
     * with beginning of rubric;
     */
    public void resetLayout()
    {
    	// Rewinds only the page cursor; fonts, widths and bullet are kept.
    	partIndex = attributeIndex = standardIndex = 0;
    	partsSpanPages = false;
    	standardsSpanPages = false;
    }

    
    /**
     * Process attribute
     * @param attribute AttributeData
     * @param inputStream AttributeDataInputStream
     */
    protected void processAttribute(AttributeData attribute, AttributeDataInputStream inputStream)
    {
    	// Font attributes read their payload from the stream right after the attribute record,
    	// while widths and the bullet name carry their value inside the record itself. Unknown
    	// names go to the superclass.
    	String name = attribute.getAttributeName();
    	if (name.equals("RUBRIC_LAYOUT_SPEC_RUBRIC_FONT"))
			fontDisplayAttributes[RUBRIC_FONT] = new FontDisplayAttributes(inputStream);
    	else if (name.equals("RUBRIC_LAYOUT_SPEC_PART_FONT"))
    		fontDisplayAttributes[PART_FONT] = new FontDisplayAttributes(inputStream);
    	else if (name.equals("RUBRIC_LAYOUT_SPEC_ATTRIBUTE_FONT"))
    		fontDisplayAttributes[ATTRIBUTE_FONT] = new FontDisplayAttributes(inputStream);
    	else if (name.equals("RUBRIC_LAYOUT_SPEC_HEADER_FONT"))
    		fontDisplayAttributes[HEADER_FONT] = new FontDisplayAttributes(inputStream);
    	else if (name.equals("RUBRIC_LAYOUT_SPEC_STANDARDS_FONT"))
    		fontDisplayAttributes[STANDARDS_FONT] = new FontDisplayAttributes(inputStream);
    	else if (name.equals("RUBRIC_LAYOUT_SPEC_PART_COLUMN_WIDTH"))
    		userPartColumnWidth = attribute.getIntegerValue();
    	else if (name.equals("RUBRIC_LAYOUT_SPEC_ATTRIBUTE_COLUMN_WIDTH"))
    		userAttributeColumnWidth = attribute.getIntegerValue();
    	else if (name.equals("RUBRIC_LAYOUT_SPEC_BULLET_NAME")) 
    	{
    		String bulletName = attribute.getStringValue();
    		// The bullet is restored by name, matching the name written in writeAttributes.
    		bullet = StandardWriter.getBullet(bulletName);
    	}
    	else 
    		super.processAttribute(attribute, inputStream);
    }
    
	/**
	 * Write layout specification
	 * @param outputStream AttributeDataOutputStream
	 */
	protected void writeAttributes(AttributeDataOutputStream outputStream)
	{
		// Save basic layout specs
		super.writeAttributes(outputStream);
		// One AttributeData is reused; each setAttribute overwrites it before the next write.
		AttributeData attribute = new AttributeData();
	       
		try
		{
			// Save number of attributes
			int attributeNumber = 7;
			if (bullet != null)
				attributeNumber += 1;
			outputStream.writeInt(attributeNumber);
		
			attribute.setAttribute("RUBRIC_LAYOUT_SPEC_RUBRIC_FONT");
			outputStream.writeAttribute(attribute);
			// The font payload follows its name record directly, in the order processAttribute
			// reads it.
			fontDisplayAttributes[RUBRIC_FONT].writeAttributes(outputStream);
			
			attribute.setAttribute("RUBRIC_LAYOUT_SPEC_PART_FONT");
			outputStream.writeAttribute(attribute);
			fontDisplayAttributes[PART_FONT].writeAttributes(outputStream);

			attribute.setAttribute("RUBRIC_LAYOUT_SPEC_ATTRIBUTE_FONT");
			outputStream.writeAttribute(attribute);
			fontDisplayAttributes[ATTRIBUTE_FONT].writeAttributes(outputStream);

			attribute.setAttribute("RUBRIC_LAYOUT_SPEC_HEADER_FONT");
			outputStream.writeAttribute(attribute);
			fontDisplayAttributes[HEADER_FONT].writeAttributes(outputStream);
			
			attribute.setAttribute("RUBRIC_LAYOUT_SPEC_STANDARDS_FONT");
			outputStream.writeAttribute(attribute);
			fontDisplayAttributes[STANDARDS_FONT].writeAttributes(outputStream);
			
			// Only the user widths are persisted; default and rating widths are not written.
			attribute.setAttribute("RUBRIC_LAYOUT_SPEC_PART_COLUMN_WIDTH", userPartColumnWidth);
			outputStream.writeAttribute(attribute);
			
			attribute.setAttribute("RUBRIC_LAYOUT_SPEC_ATTRIBUTE_COLUMN_WIDTH", userAttributeColumnWidth);
			outputStream.writeAttribute(attribute);
			
			if (bullet != null)
			{
				attribute.setAttribute("RUBRIC_LAYOUT_SPEC_BULLET_NAME", bullet.getName());
				outputStream.writeAttribute(attribute);
			}
		}
		catch(IOException ex)
		{
			// Write errors are reported, not thrown; the stream may hold a partial record set.
			StandardWriter.processError("Error saving rubric layout spec.", ex);
		} 
	}

	/**
	 * Get font type by typeString
	 * @param typeString String
	 * @return int
	 */
	public static int getFontType(String typeString)
	{
		// Matching is case-insensitive and returns -1 for an unknown name; passing -1 on to the
		// index-based getters or setters throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < FONT_NUM; i++)
		{
			if (typeString.equalsIgnoreCase(FONT_TYPE_STRINGS[i]))
				return i;
		}
		return -1;
	}
    
    /**
     * Set bullet
     * @param bullet Bullet
     */
    public void setBullet(Bullet bullet)
    {
    	this.bullet = bullet;
    }
    
    /**
     * Set user part column width
     * @param partColumnWidth int
     */
    public void setUserPartColumnWidth(int partColumnWidth)
    {
    	userPartColumnWidth = partColumnWidth;
    }
    
    /**
     * Set user attribute column
     * @param attributeColumnWidth int
     */
    public void setUserAttributeColumnWidth(int attributeColumnWidth)
    {
    	userAttributeColumnWidth = attributeColumnWidth;
    }
    
    /**
     * Set default part column
     * @param partColumnWidth int
     */
    public void setDefaultPartColumnWidth(int partColumnWidth)
    {
    	defaultPartColumnWidth = partColumnWidth;
    }
    
    /**
     * Set default attribute column width
     * @param attributeColumnWidth int
     */
    public void setDefaultAttributeColumnWidth(int attributeColumnWidth)
    {
    	defaultAttributeColumnWidth = attributeColumnWidth;
    }
    
    /**
     * Set rating column width
     * @param ratingColumnWidth int
     */
    public void setRatingColumnWidth(int ratingColumnWidth)
    {
    	this.ratingColumnWidth = ratingColumnWidth;
    }
    
    /**
     * Set font display attributes by index
     * @param type int
     * @param attributes FontDisplayAttributes
     */
    public void setFontDisplayAttributes(int type, FontDisplayAttributes attributes)
    {
    	// No bounds check is made, and the object is stored as given, not copied.
    	fontDisplayAttributes[type] = attributes;
    }
    
    /**
     * Set next part index
     * @param partIndex int
     */
    public void setPartIndex(int partIndex)
    {
    	this.partIndex = partIndex;
    }

    /**
     * Set next part attribute index
     * @param attributeIndex int
     */
    public void setAttributeIndex(int attributeIndex)
    {
    	this.attributeIndex = attributeIndex;
    }
    
    /**
     * Set next standard index
     * @param standardIndex int
     */
    public void setStandardIndex(int standardIndex)
    {
    	this.standardIndex = standardIndex;
    }
    
    /**
     * Set parts continue on next page
     * @param spansPages boolean
     */
    public void setPartsSpanPages(boolean spansPages)
    {
    	this.partsSpanPages = spansPages;
    }
    
    /**
     * Set standards continue on next page
     * @param spansPages boolean
     */
    public void setStandardsSpanPages(boolean spansPages)
    {
    	this.standardsSpanPages = spansPages;
    }
    
    /**
     * Get part column width
     * @return int
     */
    public int getPartColumnWidth()
    {
    	// A user width wins only when it is positive; 0 or a negative value falls back to the
    	// default. For example, user 0 and default 120 gives 120, while user 90 gives 90.
    	if (userPartColumnWidth > 0)
    		return userPartColumnWidth;
    	else
    		return defaultPartColumnWidth;
    }
    
    /**
     * Get attribute column width
     * @return int
     */
    public int getAttributeColumnWidth()
    {
    	// Same rule as the part width: a positive user width overrides the default.
    	if (userAttributeColumnWidth > 0)
    		return userAttributeColumnWidth;
    	else
    		return defaultAttributeColumnWidth;
    }
    
    /**
     * Get bullet
     * @return Bullet
     */
    public Bullet getBullet()
    {
    	return bullet;
    }
    
    /**
     * Get bullet icon
     * @return Icon
     */
    public Icon getBulletIcon()
    {
    	if (bullet != null)
    		return bullet.getIcon();
    	else
    		return null;
    }
    
    /**
     * Get bullet width
     * @return int
     */
    public int getBulletWidth()
    {
    	// With no bullet, layout reserves no bullet space.
    	if (bullet != null)
    		return bullet.getWidth();
    	else
    		return 0;
    }
    
    /**
     * Get user part column width
     * @return int
     */
    public int getUserPartColumnWidth()
    {
    	return userPartColumnWidth;
    }

    /**
     * Get user attribute column width
     * @return int
     */
    public int getUserAttributeColumnWidth()
    {
    	return userAttributeColumnWidth;
    }
    
    /**
     * Get rating column width
     * @return int
     */
    public int getRatingColumnWidth()
    {
    	return ratingColumnWidth;
    }
    
    /**
     * Get next part index
     * @return int
     */
    public int getPartIndex()
    {
    	return partIndex;
    }

    /**
     * Get next attribute  index
     * @return int
     */
    public int getAttributeIndex()
    {
    	return attributeIndex;
    }

    /**
     * Get next standard index
     * @return int
     */
    public int getStandardIndex()
    {
    	return standardIndex;
    }
    
    /**
     * Return true if parts span more than one page
     * @return boolean
     */
    public boolean partsSpanPages()
    {
    	return partsSpanPages;
    }
    
    /**
     * Return true if standards span more than one page
     * @return boolean
     */
    public boolean standardsSpanPages()
    {
    	return standardsSpanPages;
    }
    
    /**
     * Return true if parts or standards span more than one page
     * @return boolean
     */
    public boolean spansPages()
    {
    	if (partsSpanPages || standardsSpanPages)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Get font display attributes associated with font type
     * @param fontType int
     * @return FontDisplayAttributes
     */
    public FontDisplayAttributes getFontDisplayAttributes(int fontType)
    {
    	return fontDisplayAttributes[fontType];
    }
    
    /**
     * Get font display attributes for all fonts
     * @return FontDisplayAttributes[]
     */
    public FontDisplayAttributes[] getFontDisplayAttributes()
    {
    	// Returns the internal array, so changes made by callers affect this spec.
    	return fontDisplayAttributes;
    }
    
    /**
     * Get font family associated with font type
     * @param fontType int
     * @return String
     */
    public String getFontFamily(int fontType)
    {
    	return fontDisplayAttributes[fontType].getFontFamily();
    }
    
    /**
     * Get font size associated with font type
     * @param fontType int
     * @return int
     */
    public int getFontSize(int fontType)
    {
    	return fontDisplayAttributes[fontType].getFontSize();
    }
    
    /**
     * Get if font is bold
     * @param fontType  int
     * @return boolean
     */
    public boolean isBold(int fontType)
    {
    	return fontDisplayAttributes[fontType].isBold();
    }
    
    /**
     * Get if font is italic
     * @param fontType int
     * @return boolean
     */
    public boolean isItalic(int fontType)
    {
    	return fontDisplayAttributes[fontType].isItalic();
    }
    
    /**
     * Get font color
     * @param fontType int
     * @return Color
     */
    public Color getFontColor(int fontType)
    {
    	return fontDisplayAttributes[fontType].getFontColor();
    }
    
    /**
     * Set font family
     * @param fontType int
     * @param fontFamily String
     */
    public void setFontFamily(int fontType, String fontFamily)
    {
    	// RUBRIC_FONT acts as a master: setting it overwrites all four other fonts, while setting
    	// any other type changes only that one.
    	fontDisplayAttributes[fontType].setFontFamily(fontFamily);
    	if (fontType == RUBRIC_FONT)
    	{
    		for(int i = 1; i < FONT_NUM; i++)
    			fontDisplayAttributes[i].setFontFamily(fontFamily);
    	}
    }
    
    /**
     * Set font size
     * @param fontType int
     * @param fontSize int
     */
    public void setFontSize(int fontType, int fontSize)
    {	
    	// For example, setFontSize(RUBRIC_FONT, 12) sets all five fonts to 12, but
    	// setFontSize(PART_FONT, 14) changes only the part font.
    	fontDisplayAttributes[fontType].setFontSize(fontSize);
    	if (fontType == RUBRIC_FONT)
    	{
     		for(int i = 1; i < FONT_NUM; i++)
    			fontDisplayAttributes[i].setFontSize(fontSize);
    	}
    }
    
    /**
     * Set font bold
     * @param fontType int
     * @param bold boolean
     */
    public void setBold(int fontType, boolean bold)
    {	
    	// Clearing bold on RUBRIC_FONT also clears the header font's default bold.
    	fontDisplayAttributes[fontType].setBold(bold);
    	if (fontType == RUBRIC_FONT)
    	{
     		for(int i = 1; i < FONT_NUM; i++)
    			fontDisplayAttributes[i].setBold(bold);
    	}
    }
    
    /**
     * Set font italic
     * @param fontType int
     * @param italic boolean
     */
    public void setItalic(int fontType, boolean italic)
    {	
    	fontDisplayAttributes[fontType].setItalic(italic);
    	if (fontType == RUBRIC_FONT)
    	{
     		for(int i = 1; i < FONT_NUM; i++)
    			fontDisplayAttributes[i].setItalic(italic);
    	}
    }
    
    /**
     * Set font color
     * @param fontType int
     * @param color Color
     */
    public void setFontColor(int fontType, Color color)
    {	
    	fontDisplayAttributes[fontType].setColor(color);
    	if (fontType == RUBRIC_FONT)
    	{
     		for(int i = 1; i < FONT_NUM; i++)
    			fontDisplayAttributes[i].setColor(color);
    	}
    }
    
    /**
     * Set font styles
     * @param styleContext StyleContext
     * @param defaultStyle Style
     */
    public void setStyles(StyleContext styleContext, Style defaultStyle)
    {
    	// Only the rubric style is built from defaultStyle; the other four are built from the
    	// returned rubric style, so it must be created first.
    	Style rubricStyle = fontDisplayAttributes[RUBRIC_FONT].setStyle(FONT_TYPE_STRINGS[RUBRIC_FONT], styleContext, defaultStyle);
    	fontDisplayAttributes[PART_FONT].setStyle(FONT_TYPE_STRINGS[PART_FONT], styleContext, rubricStyle);
    	fontDisplayAttributes[ATTRIBUTE_FONT].setStyle(FONT_TYPE_STRINGS[ATTRIBUTE_FONT], styleContext, rubricStyle);
    	fontDisplayAttributes[HEADER_FONT].setStyle(FONT_TYPE_STRINGS[HEADER_FONT], styleContext, rubricStyle);
    	fontDisplayAttributes[STANDARDS_FONT].setStyle(FONT_TYPE_STRINGS[STANDARDS_FONT], styleContext, rubricStyle);
    }
}
