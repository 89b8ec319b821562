/*
 * Copies the first six columns of the current result row, in order, into public string fields; a
 * query selecting them in another order would fill the wrong fields.
 */
package zenrilor;

import java.sql.ResultSet;
import java.sql.SQLException;

//	Holds an author row read out of the database

class DBAuthor {
	public String salutation;
	public String firstName;
	public String lastName;
	public String title;
	public String district;
	public String building;

	public DBAuthor(ResultSet results) throws SQLException {
		salutation = results.getString(1);
		firstName = results.getString(2);
		lastName = results.getString(3);
		title = results.getString(4);
		district = results.getString(5);
		building = results.getString(6);
	}
}
