/*
 * Hands out numbers from a database sequence: each getNextNumber call borrows a connection from
 * the JDBCSource, selects the sequence's nextval from dual and returns the first column as a long.
 * The statement is closed before the connection, and the connection is closed on every path,
 * including failure. An SQLException becomes a LoggedJalnotiaRuntimeException naming the sequence.
 */
package jalnotia.da.sequence.core;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.sequence.NumberSequence;

/**
 * A number sequence backed by an Oracle sequence: each number is the
 * sequence's next value.
 */
public class OracleNumberSequence implements NumberSequence {
    private String sequenceName;

    private JDBCSource source;

    public OracleNumberSequence(String sequenceName, JDBCSource source) {
        this.sequenceName = sequenceName;
        this.source = source;
    }

    public long getNextNumber() {
        Connection conn = null;
        try {
            conn = source.getConnection();
            Statement stmt = conn.createStatement();
            try {
                ResultSet rs = stmt.executeQuery("select " + sequenceName + ".nextval from dual");
                rs.next();
                return rs.getLong(1);
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            // Errors from opening the connection, creating the statement or running the query all
            // end up here, and a failure while closing the connection is ignored.
            throw new LoggedJalnotiaRuntimeException("Cannot read " + sequenceName + ".nextval", e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ignore) {
                }
            }
        }
    }
}
