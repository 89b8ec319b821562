/*
 * Copies one font row by column position: a type code, family name, size, style, then red, green
 * and blue components.
 */
package zenrilor;

import java.sql.ResultSet;
import java.sql.SQLException;

class DBFontDisplayAttribute {
	public int type;
	public String family;
	public int size;
	public int style;
	public int red;
	public int green;
	public int blue;
	
	public DBFontDisplayAttribute(ResultSet results) throws SQLException {
		// The type column is read as a short and widened to int.
		type = results.getShort(1);
		family = results.getString(2);
		size = results.getInt(3);
		style = results.getInt(4);
		red = results.getInt(5);
		green = results.getInt(6);
		blue = results.getInt(7);
	}
}
