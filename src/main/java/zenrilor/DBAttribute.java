/*
 * Reads one attribute row into public fields by column position; the query's first four columns
 * must come in this order.
 */
package zenrilor;

import java.sql.ResultSet;
import java.sql.SQLException;

class DBAttribute {
	public int partIndex;
	public int attributeIndex;
	public String name;
	public boolean display;
	
	public DBAttribute(ResultSet results) throws SQLException {
		partIndex = results.getInt(1);
		attributeIndex = results.getInt(2);
		name = results.getString(3);
		// Any positive value means displayed; zero, negative or a SQL NULL (read as 0) means
		// hidden.
		short displayAtt = results.getShort(4);
		if (displayAtt > 0) {
			display = true;
		} else {
			display = false;
		}
	}
}
