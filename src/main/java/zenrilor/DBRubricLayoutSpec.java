/*
 * Copies ten columns by position: page width and height, the imageable area's x, y, width and
 * height, an orientation code, two column widths and a bullet name.
 */
package zenrilor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *	Class DBRubricLayoutSpec holds Rubric page layout information read
 *	out of the database
 */
class DBRubricLayoutSpec {
	public double width;
	public double height;
	public double imageable_x;
	public double imageable_y;
	public double imageable_width;
	public double imageable_height;
	public int orientation;
	public int userPartColumnWidth;
	public int userAttributeColumnWidth;
	public String bulletName;

	public DBRubricLayoutSpec(ResultSet results) throws SQLException {
		width = results.getDouble(1);
		height = results.getDouble(2);
		imageable_x = results.getDouble(3);
		imageable_y = results.getDouble(4);
		imageable_width = results.getDouble(5);
		imageable_height = results.getDouble(6);
		// Orientation is stored as the raw integer code; nothing here checks its range.
		orientation = results.getInt(7);
		userPartColumnWidth = results.getInt(8);
		userAttributeColumnWidth = results.getInt(9);
		bulletName = results.getString(10);
	}
}
