package jalnotia.platform.tools.dbPatches;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Executes a SQL statement on a given connection.
 */
public class SqlCommand {
    private Connection _connection;

    /**
     * The connection belongs to the caller, and this class never closes it.
     */
    public SqlCommand(Connection connection) {
        _connection = connection;
    }

    /**
     * Executes <tt>sqlStatement</tt>.  The command is executed with a
     * <tt>java.sql.Statement</tt>.  After the command has been executed, the
     * <tt>Statement</tt> is closed; the <tt>Connection</tt> stays open.
     *
     * @see java.sql.Statement#execute
     * @param sqlStatement  the SQL statement being executed
     * @exception SQLException   if a problem is encountered while executing the
     *                           SQL statement
     */
    public boolean execute(String sqlStatement) throws SQLException{
        // A new Statement is made for each call. The finally block closes it even when execute
        // throws.
        Statement stmt = _connection.createStatement();
        try {
            return stmt.execute(sqlStatement);
        } finally {
            stmt.close();
        }
    }
}
