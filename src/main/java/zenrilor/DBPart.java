/*
 * Reads one part row by column position into public fields.
 */
package zenrilor;

import java.sql.ResultSet;
import java.sql.SQLException;

class DBPart {
	public int part_index;
	public String name;
	public int modality;
	boolean standard;
	
	public DBPart(ResultSet results) throws SQLException {
		part_index = results.getInt(1);
		name = results.getString(2);
		modality = results.getInt(3);
		// A positive value sets standard; zero, negative or NULL (read as 0) leaves it false.
		short isStandard = results.getShort(4);
		if(isStandard > 0) {
			standard = true;
		}
		else {
			standard = false;
		}
	}
}
