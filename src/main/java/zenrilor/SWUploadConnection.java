/*
 * Writes a rubric into a set of database tables over a local connection, showing progress in a
 * message dialog. uploadRubric opens the connection and either reuses the given rubric index or
 * takes a new one from the global counter. It then calls the table writers in a fixed order:
 * rubrics, parts (each part followed by its attributes), rating columns, authors, standards, and
 * the layout specification (followed by font attributes). It stops at the first writer that
 * reports an error. Every writer reports its SQLException through UIErrorHandler, returns true on
 * error and closes its own statement. All of them use the inherited connection field, which
 * uploadRubric sets before the first call and closes after the last. verifyRowsUpdated turns an
 * insert that touched no rows into an SQLException, so that case takes the same error path.
 */
package zenrilor;

import com.calvetor.applicationutilities.AppDatabaseAccess;
import com.calvetor.ui.MessageDialog;
import com.calvetor.ui.UIErrorHandler;
import com.calvetor.ui.coverpage.Author;
import com.calvetor.ui.coverpage.CoverPageModel;

import extensions.standards.StandardsModule;

import java.awt.Color;
import java.awt.print.PageFormat;
import java.io.File;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JFrame;

import zenrilor.layout.RubricLayoutSpecification;

public class SWUploadConnection extends SWDatabaseConnection {

    public SWUploadConnection(JFrame frame, File errorFile, String agency) {
        super(frame, errorFile, agency);
    }

    /**
     * When update is true the caller's rubricIndex is kept. Otherwise the argument is ignored and
     * replaced by incrementIndex, so if globaldata holds 41, the rubric is written under 41 and
     * the counter becomes 42.
     */
    public void uploadRubric(Rubric rubric, boolean update, long rubricIndex) {
        MessageDialog message = new MessageDialog(frame, "Database Connection", "Connecting to the database...", false);
        // The writers below all read this inherited field, so it must be assigned before any of
        // them runs. A null result means nothing is written: the dialog is dismissed and the
        // method returns at once.
        connection = AppDatabaseAccess.connect(AppDatabaseAccess.LOCAL, errorFile, true);

        if (connection == null) {
            message.dispose();
            return;
        }
        message.setLabel("Uploading rubric...");

        boolean error = false;
        if (update) {
            // For an update, the existing rows for this index are deleted first, so the inserts
            // below write them afresh under the same index.
            deleteRubric(rubricIndex);
        } else {
            rubricIndex = incrementIndex();
        }

        // A value of -1 is how incrementIndex signals failure, so no table is written and the
        // error branch runs instead.
        if (rubricIndex > -1) {
            error = updateRubricsTable(rubricIndex, rubric);
        } else {
            error = true;
        }
        // Each writer runs only while every earlier one has succeeded, so the first failure skips
        // all later tables.
        if (!error) {
            error = updatePartsTable(rubricIndex, rubric);
        }
        if (!error) {
            error = updateRatingColumnTable(rubricIndex, rubric);
        }
        if (!error) {
            error = updateAuthorsTable(rubricIndex, rubric);
        }
        if (!error) {
            error = updateStandardsTable(rubricIndex, rubric);
        }
        if (!error) {
            error = updateLayoutSpecTable(rubricIndex, rubric);
        }
        // On any failure, deleteRubric is called with the index so the rows already inserted under
        // it are handed to the same removal as an update.
        if (error) {
            deleteRubric(rubricIndex);
            message.setLabel("Rubric upload failed.");
        } else {
            message.setLabel("Rubric uploaded successfully");
        }
        // The connection is closed on both the success and failure paths. A failure to close is
        // ignored because the outcome is already decided.
        try {
            connection.close();
        } catch (SQLException e) {
        }
        message.dispose();
    }

    /**
     * Reads the shared counter and then raises it by one in a second statement, returning the
     * value read. For example, a stored 7 returns 7 and leaves 8 behind. Returns -1 if the
     * statement cannot be created or either step fails.
     */
    private long incrementIndex() {
        long rubricIndex = -1;
        ResultSet results = null;
        Statement statement = null;

        try {
            statement = connection.createStatement();
        } catch (SQLException e) {
            String[] message = {"Error creating SQL statement.", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
            return rubricIndex;
        }

        try {
            results = statement.executeQuery("SELECT sw_index FROM globaldata");
            // The result of next() is not checked. On an empty globaldata table, getInt has no
            // current row and throws SQLException, which leads to the -1 path.
            results.next();
            rubricIndex = results.getInt(1);
            // The condition sw_index=sw_index is true for every row with a non-null sw_index.
            // verifyRowsUpdated then demands that at least one row was raised.
            int rowsUpdated = statement.executeUpdate("UPDATE globaldata SET sw_index=sw_index+1 WHERE sw_index=sw_index");
            verifyRowsUpdated(rowsUpdated);
        } catch (SQLException e) {
            String[] message = {"Error updating rubric.", "Failed incrementing rubric index.", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
            // Reset here because the read may already have succeeded before the update failed, and
            // the caller must still see a failure.
            rubricIndex = -1;
        }
        return rubricIndex;
    }

    /**
     * Inserts the single header row. With no column list, the seven parameters must follow the
     * table's own column order. Returns true on error.
     */
    private boolean updateRubricsTable(long rubricIndex, Rubric rubric) {
        CoverPageModel coverPageModel = rubric.getCoverPageModel();
        boolean error = false;

        String query = "INSERT INTO sw_rubrics VALUES (?,?,?,?,?,?,?)";
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(query);
            statement.setLong(1, rubricIndex);
            statement.setString(2, rubric.getTitle());
            statement.setInt(3, rubric.getModality());
            statement.setString(4, coverPageModel.getGrade());
            statement.setString(5, coverPageModel.getSubject());
            String time = coverPageModel.getDate();
            // The cover page date must be a decimal count of milliseconds since the epoch, so "0"
            // gives the epoch itself. Long.parseLong rejects any other text with an unchecked
            // NumberFormatException, which the SQLException catch below does not cover.
            java.sql.Date date = new java.sql.Date(Long.parseLong(time));
            statement.setDate(6, date);
            // agency is the inherited value passed to the constructor, stored on every rubric row.
            statement.setString(7, agency);

            int rowsUpdated = statement.executeUpdate();
            verifyRowsUpdated(rowsUpdated);
        } catch (SQLException e) {
            String[] message = {"Error uploading unit.", "Failed updating unit table", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
            error = true;
        }
        // The statement is closed whether or not the insert succeeded. A close failure is ignored
        // because error already holds the result.
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
        }

        return error;
    }

    /**
     * Writes one row per cover page author. A count below 1 writes nothing and counts as success.
     */
    private boolean updateAuthorsTable(long rubricIndex, Rubric rubric) {
        CoverPageModel coverPageModel = rubric.getCoverPageModel();
        boolean error = false;

        PreparedStatement authorStatement = null;

        int numAuthors = coverPageModel.getAuthorCount();
        if (numAuthors < 1) {
            return error;
        }

        try {
            authorStatement = connection.prepareStatement("INSERT INTO sw_authors VALUES (?,?,?,?,?,?,?)");
            // JDBC keeps bound parameters across executions, so the index is bound once and only
            // columns 2 to 7 are rebound per author. Two authors give two rows sharing this index.
            authorStatement.setLong(1, rubricIndex);
            for (int i = 0; i < numAuthors; i++) {
                Author author = coverPageModel.getAuthor(i);
                authorStatement.setString(2, author.getSalutation());
                authorStatement.setString(3, author.getFirstName());
                authorStatement.setString(4, author.getLastName());
                authorStatement.setString(5, author.getTitle());
                authorStatement.setString(6, author.getDistrict());
                authorStatement.setString(7, author.getBuilding());
                int rowsUpdated = authorStatement.executeUpdate();
                verifyRowsUpdated(rowsUpdated);
            }
        } catch (SQLException e) {
            error = true;
            String[] message = {"Error uploading rubric.", "Failed uploading authors table", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
        }

        try {
            if (authorStatement != null) {
                authorStatement.close();
            }
        } catch (SQLException e) {
        }

        return error;
    }

    /**
     * Parts are numbered from 1 in storage: the part at list position 0 is stored as 1. The same
     * number goes to updateAttributesTable so that attribute rows point back to their part.
     */
    private boolean updatePartsTable(long rubricIndex, Rubric rubric) {
        PreparedStatement statement = null;
        boolean error = false;

        int numParts = rubric.getNumParts();
        if (numParts < 1) {
            return error;
        }

        try {
            statement = connection.prepareStatement("INSERT INTO sw_parts VALUES (?,?,?,?,?)");
            statement.setLong(1, rubricIndex);
            for (int i = 0; i < numParts; i++) {
                Part part = rubric.getPart(i);
                statement.setInt(2, i + 1);
                statement.setString(3, part.getName());
                statement.setInt(4, part.getModality());
                // The boolean flag is stored as the integer 1 or 0.
                int standard = (part.standard()) ? 1 : 0;
                statement.setInt(5, standard);
                int rowsUpdated = statement.executeUpdate();
                verifyRowsUpdated(rowsUpdated);
                // A failure in the attributes writer has already been reported there, so the loop
                // simply stops and passes the error up without a second message.
                error = updateAttributesTable(rubricIndex, i + 1, part);
                if (error) {
                    break;
                }
            }
        } catch (SQLException e) {
            error = true;
            String[] message = {"Error uploading rubric.", "Failed uploading parts", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
        }

        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
        }

        return error;
    }

    /**
     * Attribute rows are keyed by rubric index, part number and attribute number. The attribute
     * number also starts at 1 and restarts for each part. A part with no attributes writes nothing
     * and succeeds.
     */
    private boolean updateAttributesTable(long rubricIndex, int partIndex, Part part) {
        PreparedStatement statement = null;
        boolean error = false;

        int numAttributes = part.getNumAttributes();
        if (numAttributes < 1) {
            return error;
        }

        try {
            statement = connection.prepareStatement("INSERT INTO sw_attributes VALUES (?,?,?,?,?)");
            // Both the rubric index and the part number stay fixed for every attribute of this
            // part, so they are bound once before the loop.
            statement.setLong(1, rubricIndex);
            statement.setInt(2, partIndex);

            for (int i = 0; i < numAttributes; i++) {
                Attribute attribute = part.getAttribute(i);
                statement.setInt(3, i + 1);
                statement.setString(4, attribute.getName());
                int display = (attribute.display()) ? 1 : 0;
                statement.setInt(5, display);
                int rowsUpdated = statement.executeUpdate();
                verifyRowsUpdated(rowsUpdated);
                if (error) {
                    break;
                }
            }
        } catch (SQLException e) {
            error = true;
            String[] message = {"Error uploading rubric.", "Failed uploading attributes", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
        }

        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
        }

        return error;
    }

    /**
     * Rating columns are numbered from 1, and each row stores the column name and its edit width.
     * A count below 1 writes nothing.
     */
    private boolean updateRatingColumnTable(long rubricIndex, Rubric rubric) {
        PreparedStatement statement = null;
        boolean error = false;

        int numColumns = rubric.getNumRatingColumns();
        if (numColumns < 1) {
            return error;
        }

        try {
            statement = connection.prepareStatement("INSERT INTO sw_rating_columns VALUES (?,?,?,?)");
            statement.setLong(1, rubricIndex);
            for (int i = 0; i < numColumns; i++) {
                RatingColumn column = rubric.getRatingColumn(i);
                statement.setInt(2, i + 1);
                statement.setString(3, column.getColumnName());
                statement.setInt(4, column.getEditColumnWidth());
                int rowsUpdated = statement.executeUpdate();
                verifyRowsUpdated(rowsUpdated);
                if (error) {
                    break;
                }
            }
        } catch (SQLException e) {
            error = true;
            String[] message = {"Error uploading rubric.", "Failed uploading rating columns", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
        }

        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
        }

        return error;
    }
    
    /**
     * A null or empty standards array writes nothing and succeeds. Each element is cast to String
     * and split by StandardsModule into a code and a description, and rows are numbered from 1.
     */
    private boolean updateStandardsTable(long rubricIndex, Rubric rubric) {
        PreparedStatement statement = null;
        boolean error = false;

        Object[] standards = rubric.getStandards();
        if (standards == null) {
            return error;
        }

        if (standards.length < 1) {
            return error;
        }

        try {
            statement = connection.prepareStatement("INSERT INTO sw_standards VALUES (?,?,?,?)");
            statement.setLong(1, rubricIndex);
            for (int i = 0; i < standards.length; i++) {
                String code = StandardsModule.getCode((String)standards[i]);
                String description = StandardsModule.getDescription((String)standards[i]);
                statement.setInt(2, i + 1);
                statement.setString(3, code);
                statement.setString(4, description);
                int rowsUpdated = statement.executeUpdate();
                verifyRowsUpdated(rowsUpdated);
                if (error) {
                    break;
                }
            }
        } catch (SQLException e) {
            error = true;
            String[] message = {"Error uploading rubric.", "Failed uploading standards", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
        }

        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
        }

        return error;
    }    
    
    /**
     * Writes one row of eleven values: the page size and imageable area as doubles from PageFormat
     * (in units of 1/72 inch), the orientation constant, the two column widths and the bullet
     * name.
     */
    private boolean updateLayoutSpecTable(long rubricIndex, Rubric rubric) {
        PreparedStatement statement = null;
        boolean error = false;

        RubricLayoutSpecification layout = rubric.getLayoutSpecification();
        PageFormat format = layout.getPageFormat();
        try {
            statement = connection.prepareStatement("INSERT INTO sw_rubric_layout_specifications VALUES (?,?,?,?,?,?,?,?,?,?,?)");
            statement.setLong(1, rubricIndex);
            statement.setDouble(2, format.getWidth());
            statement.setDouble(3, format.getHeight());
            statement.setDouble(4, format.getImageableX());
            statement.setDouble(5, format.getImageableY());
            statement.setDouble(6, format.getImageableWidth());
            statement.setDouble(7, format.getImageableHeight());
            statement.setInt(8, format.getOrientation());
            statement.setInt(9, layout.getPartColumnWidth());
            statement.setInt(10, layout.getUserAttributeColumnWidth());
            Bullet bullet = layout.getBullet();
            // Without a bullet the last column is set to a typed SQL NULL, because a plain
            // setString would need a value.
            if (bullet != null)
            {
                statement.setString(11,bullet.getName());
            }
            else
            {
                statement.setNull(11,Types.VARCHAR);
            }
            int rowsUpdated = statement.executeUpdate();
            verifyRowsUpdated(rowsUpdated);
        } catch (SQLException e) {
            error = true;
            String[] message = {"Error uploading rubric.", "Failed uploading layout specification", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
        }
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
        }
        // Font attributes are written only after the layout row succeeds. Their result becomes
        // this method's result, so uploadRubric sees a single outcome for both tables.
        if (!error) {
            error = updateFontAttributesTable(rubricIndex, layout.getFontDisplayAttributes());
        }

        return error;
    }

    /**
     * Unlike parts, columns and standards, font attributes are numbered from 0, so the stored
     * number equals the array position. An empty array writes no rows and reports success.
     */
    private boolean updateFontAttributesTable(long rubricIndex, FontDisplayAttributes[] attributes) {
        PreparedStatement statement = null;
        boolean error = false;

        try {
            statement = connection.prepareStatement("INSERT INTO sw_font_display_attributes VALUES (?,?,?,?,?,?,?,?)");
            statement.setLong(1, rubricIndex);
            for (int i = 0; i < attributes.length; i++) {
                statement.setInt(2, i);
                statement.setString(3, attributes[i].getFontFamily());
                statement.setInt(4, attributes[i].getFontSize());
                statement.setInt(5, attributes[i].getFontStyle());
                // The colour is stored as three 0 to 255 components with alpha dropped. For
                // example, Color(255,128,0) is stored as 255, 128 and 0.
                Color color = attributes[i].getFontColor();
                statement.setInt(6, color.getRed());
                statement.setInt(7, color.getGreen());
                statement.setInt(8, color.getBlue());
                int rowsUpdated = statement.executeUpdate();
                verifyRowsUpdated(rowsUpdated);
                if (error) {
                    break;
                }
            }
        } catch (SQLException e) {
            error = true;
            String[] message = {"Error uploading rubric.", "Failed uploading font attributes", "Cancelling upload."};
            UIErrorHandler.processError(errorFile, message, e, true);
        }

        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
        }

        return error;
    }

    /**
     * An insert that reports zero affected rows is raised as an SQLException, so it reaches each
     * writer's existing catch block and is reported and flagged just like a driver error.
     */
    private void verifyRowsUpdated(int rowsUpdated) throws SQLException {
        if (rowsUpdated < 1) {
            SQLException e = new SQLException("No rows updated.");
            throw e;
        }
    }
}
