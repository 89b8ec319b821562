/*
 * Copies a standard's index, code and description from the first three columns of the current
 * result row.
 */
package zenrilor;

import java.sql.ResultSet;
import java.sql.SQLException;

class DBStandard {
	public int standardIndex;
	public String code;
	public String description;
	
	public DBStandard(ResultSet results) throws SQLException {
		standardIndex = results.getInt(1);
		code = results.getString(2);
		description = results.getString(3);
	}
}
