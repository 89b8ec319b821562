package zenrilor;

import com.calvetor.io.AttributeData;
import com.calvetor.io.AttributeDataInputStream;
import com.calvetor.io.AttributeDataOutputStream;
import com.calvetor.persistence.PersistentObject;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/////////////////////////////////////////////////////////////////////
//
// FontDisplayAttributes
//
// The font of one kind of rubric text (rubric, parts, attributes,
// header or standards): family, size, style and colour.  It is kept
// in the rubric's layout specification and saved with it.
//
/////////////////////////////////////////////////////////////////////
public class FontDisplayAttributes
		extends PersistentObject {

	// Fields
	private String fontFamily = "Dialog";
	private int fontSize = 12;
	private int fontStyle = Font.PLAIN;
	private Color fontColor = Color.black;

	public FontDisplayAttributes() {
		//-- Create the default font: Dialog, 12 point, plain, black
	}

	public FontDisplayAttributes( Font font ) {
		//-- Take the family, size and style of the given font.
		//-- The colour stays black.
		fontFamily = font.getFamily();
		fontSize = font.getSize();
		// The style is Font's bit mask, so bold italic arrives as Font.BOLD | Font.ITALIC.
		fontStyle = font.getStyle();
	}

	public FontDisplayAttributes( FontDisplayAttributes attributes ) {
		//-- Copy the given font attributes
		fontFamily = attributes.getFontFamily();
		fontSize = attributes.getFontSize();
		fontStyle = attributes.getFontStyle();
		fontColor = attributes.getFontColor();
	}

	public FontDisplayAttributes( AttributeDataInputStream inputStream ) {
		try {
			// Load the data from the stream into the font attributes.
			readAttributes( inputStream );
		}
		catch( IOException e ) {
			// Fields read before the error keep the read values; the rest keep their defaults.
			StandardWriter.processError( "Error reading font data.", e );
		}
	}


	/**
	 * Unknown names are ignored, so a field missing from the stream keeps its default value.
	 */
	protected void processAttribute( AttributeData attribute,
								 AttributeDataInputStream inputStream ) {
		// Determine which attribute was loaded, and set the
		//  corresponding field.
		String attributeName = attribute.getAttributeName();
		if (attributeName.equals( "FONT_FAMILY" )) {
			fontFamily = attribute.getStringValue();
		}
		else if (attributeName.equals( "FONT_SIZE" )) {
			fontSize = attribute.getIntegerValue();
		}
		else if (attributeName.equals( "FONT_STYLE" )) {
			fontStyle = attribute.getIntegerValue();
		}
		else if (attributeName.equals( "FONT_COLOR" )) {
			// The second argument keeps the alpha byte that getRGB packs into the saved value, so
			// a translucent colour reads back translucent. For example, opaque black is saved as
			// 0xFF000000.
			fontColor = new Color( attribute.getIntegerValue(), true );
		}
	}


	public void writeAttributes( AttributeDataOutputStream outputStream ) {
		//-- Public: the layout specification writes its fonts itself.
		try {
			// The count must equal the number of attributes written below. Adding a field means
			// raising this number too.
			outputStream.writeInt( 4 );

			AttributeData attribute = new AttributeData();
			attribute.setAttribute( "FONT_FAMILY", fontFamily );
			outputStream.writeAttribute( attribute );

			attribute.setAttribute( "FONT_SIZE", fontSize );
			outputStream.writeAttribute( attribute );

			attribute.setAttribute( "FONT_STYLE", fontStyle );
			outputStream.writeAttribute( attribute );

			attribute.setAttribute( "FONT_COLOR", fontColor.getRGB() );
			outputStream.writeAttribute( attribute );
		}
		catch( IOException e ) {
			StandardWriter.processError( "Error saving font data.", e );
		}
	}


	// Accessors
	public String getFontFamily() {
		return fontFamily;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getFontStyle() {
		//-- Font.PLAIN, or Font.BOLD and/or Font.ITALIC
		return fontStyle;
	}

	public boolean isBold() {
		return (fontStyle & Font.BOLD) != 0;
	}

	public boolean isItalic() {
		return (fontStyle & Font.ITALIC) != 0;
	}

	public Color getFontColor() {
		return fontColor;
	}

	// Mutators
	public void setFontFamily( String fontFamily ) {
		this.fontFamily = fontFamily;
	}

	public void setFontSize( int fontSize ) {
		this.fontSize = fontSize;
	}

	public void setFontStyle( int fontStyle ) {
		this.fontStyle = fontStyle;
	}

	public void setBold( boolean bold ) {
		// Only the one bit changes. For example, clearing bold from BOLD | ITALIC (3) leaves
		// ITALIC (2).
		if( bold ) fontStyle |= Font.BOLD;
		else fontStyle &= ~Font.BOLD;
	}

	public void setItalic( boolean italic ) {
		if( italic ) fontStyle |= Font.ITALIC;
		else fontStyle &= ~Font.ITALIC;
	}

	public void setColor( Color color ) {
		this.fontColor = color;
	}


	// Class Methods
	public Style setStyle( String name, StyleContext context, Style parent ) {
		//-- Add the named style to the context (a style of the same
		//-- name is replaced) and give it this font.  The rubric pages
		//-- look the style up by its name.
		Style style = context.addStyle( name, parent );
		// These values override whatever the parent style sets. Bold and italic are derived from
		// the style bits.
		StyleConstants.setFontFamily( style, fontFamily );
		StyleConstants.setFontSize( style, fontSize );
		StyleConstants.setBold( style, isBold() );
		StyleConstants.setItalic( style, isItalic() );
		StyleConstants.setForeground( style, fontColor );
		return style;
	}
}

//-- END ---------------------------------------------------------------------
