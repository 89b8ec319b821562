/*
 * Copies a rating column's index, name and edit width from the first three columns of the current
 * result row.
 */
package zenrilor;

import java.sql.ResultSet;
import java.sql.SQLException;

class DBRatingColumn {
	public int columnIndex;
	public String name;
	public int columnEditWidth;
	
	public DBRatingColumn(ResultSet results) throws SQLException {
		columnIndex = results.getInt(1);
		name = results.getString(2);
		columnEditWidth = results.getInt(3);
	}
}
