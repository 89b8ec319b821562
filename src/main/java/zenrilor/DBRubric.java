/*
 * Reads one rubric row into fields, filling the index and title it inherits from DBObject, and
 * returns the title as its string form.
 */
package zenrilor;

import com.calvetor.applicationutilities.DBObject;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

class DBRubric extends DBObject {
	public int modality;
	public String grade;
	public String subject;
	public String date;
	public String href;
	public String logo;

	public DBRubric(ResultSet results) throws SQLException {
		index = results.getInt(1);
		title = results.getString(2);
		modality = results.getInt(3);
		grade = results.getString(4);
		subject = results.getString(5);
		// The date is kept as epoch milliseconds in text form; a NULL date becomes an empty
		// string.
		Date sqlDate = results.getDate(6);
		if(sqlDate != null) {
			date = Long.toString(sqlDate.getTime());
		}
		else {
			date = new String("");
		}
		href = results.getString(7);
		logo = results.getString(8);
	}

	public String toString() {
		return title;
	}
}
