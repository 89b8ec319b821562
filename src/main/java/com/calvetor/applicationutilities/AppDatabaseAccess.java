/*
 * Opens MySQL JDBC connections to one of two fixed URLs using one shared login, in two styles. The
 * instance form loads the driver in its constructor and keeps the connection from connect so that
 * close can release it. It lets SQLException propagate to the caller. The static helpers catch
 * failures and report them through UIErrorHandler with user-facing messages and the caller's File
 * path, then return false or null. Both connect paths switch the isolation level to read committed
 * whenever the driver reports any other level.
 */
package com.calvetor.applicationutilities;

import com.calvetor.ui.UIErrorHandler;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class AppDatabaseAccess
{

    /**
     * Only REMOTE is ever compared, so any value other than 0, including LOCAL, selects the local
     * URL.
     */
    public static int REMOTE = 0;
    public static int LOCAL = 1;
    /**
     * Holds the connection from the latest instance connect call. close works on it, so close
     * requires a successful connect first or it dereferences null.
     */
    private Connection connection;

    private static String LOGIN = "dbuser";
    private static String PASSWORD = "<DB_PASSWORD>";
    private static String LOCAL_URL = "jdbc:mysql://localhost/curriculum";
    private static String REMOTE_URL = "jdbc:mysql://db.example/curriculum";

    /**
     * Loads the MySQL JDBC driver.
     *
     * @exception     ClassNotFoundException if the driver cannot be found
     */
    public AppDatabaseAccess() throws ClassNotFoundException
    {

        // Loading the class lets the driver register itself with DriverManager. A missing driver
        // jar surfaces here as ClassNotFoundException.
        Class.forName("com.mysql.jdbc.Driver");

        connection = null;
    }

    public Connection connect(int where) throws SQLException
    {
        String url;

        if (where == REMOTE)
            url = REMOTE_URL;
        else
            url = LOCAL_URL;

        // Each call opens a new connection and overwrites the field, so close only reaches the
        // newest one.
        connection = DriverManager.getConnection(url, LOGIN, PASSWORD);

        int isolation = connection.getTransactionIsolation();

        // The isolation is changed only when it differs, which avoids an extra driver call on
        // servers already at read committed.
        if (isolation != Connection.TRANSACTION_READ_COMMITTED)
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

        return connection;
    }

    public void close() throws SQLException
    {
        connection.close();
    }

    /**
     * Reports a missing driver to the user and returns false, so callers can stop without handling
     * the exception. path is only forwarded to the error handler.
     */
    public static boolean loadDriver(File path)
    {
        try
        {
            Class.forName("com.mysql.jdbc.Driver");
        }
        catch (ClassNotFoundException e)
        {
            String[] messages = new String[3];
            messages[0] = "There was an error loading the database driver.";
            messages[1] = "Try re-installing or updating the program.";
            messages[2] = "If the problem persists contact www.lessonworks.example for assistance";

            UIErrorHandler.processError(path, messages, e, true);

            return false;
        }

        return true;

    }
    public static Connection connect(int where, File path, boolean autocommit)
    {

        String url;

        if (where == REMOTE)
            url = REMOTE_URL;
        else
            url = LOCAL_URL;

        Connection connection = null;

        try
        {

            connection = DriverManager.getConnection(url, LOGIN, PASSWORD);

            // Autocommit is applied before the isolation level. When it is false, the caller must
            // commit or roll back itself.
            connection.setAutoCommit(autocommit);
            int isolation = connection.getTransactionIsolation();

            if (isolation != Connection.TRANSACTION_READ_COMMITTED)
                connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        }
        catch (SQLException e)
        {
            String[] messages = new String[4];
            messages[0] = "There was an error connecting to the database.";
            messages[1] = "Please make sure you are connected to the internet.";
            messages[2] = "If you are connected please try again later";
            messages[3] = "If the problem persists contact www.lessonworks.example for assistance"; 

            // Failures from opening the connection, setting autocommit or changing isolation all
            // end here and return null.
            UIErrorHandler.processError(path, messages, e, true);

            return null;
        }

        return connection;
    }
    
    /**
     * Returns null after reporting when the statement cannot be created. connection must be
     * non-null, because only SQLException is caught.
     */
    public static Statement createStatement(Connection connection, File path )
    {
        Statement statement = null;
        
        try
        {
            statement = connection.createStatement();
        }
        catch (SQLException e)
        {
            String[] messages = new String[4];
            messages[0] = "There was an error communicating with the database.";
            messages[1] = "Please make sure you are still connected to the internet.";
            messages[2] = "If you are still connected please try again later";
            messages[3] = "If the problem persists contact www.lessonworks.example for assistance"; 

            UIErrorHandler.processError(path, messages, e, true);

            return null;            
        }
        
        return statement;
    }
}
