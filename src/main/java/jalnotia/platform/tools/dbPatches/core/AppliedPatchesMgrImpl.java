/*
 * Reads and writes rows of the applied_patches table through a connection supplied by the caller.
 * getAppliedPatches wraps the names returned by getPatchList in an AppliedPatches holder, and
 * record inserts one name per call. getConnection uses the held connection when one is set,
 * otherwise a new one from the factory.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.jdbc.JDBCSourceFactory;
import jalnotia.platform.tools.dbPatches.DatabasePatches;
import jalnotia.platform.tools.dbPatches.DbPatchException;
import jalnotia.platform.tools.dbPatches.SqlCommand;

/**
 * A small set of data-access methods to retrieve information about
 * all of the patches that have been applied to a database.
 * 
 */
public class AppliedPatchesMgrImpl {
	
	private static final String TABLE_NAME = "applied_patches";
	private static final String NAME_COLUMN = "patch_name";
	
    private Connection _connection;
	
    public DatabasePatches getAppliedPatches(Connection conn) throws DbPatchException {
		AppliedPatches pAppliedPatches = new AppliedPatches();
        pAppliedPatches.setPatchList(getPatchList(conn));
		return pAppliedPatches;
	}
	
	protected Collection getPatchList(Connection conn) throws DbPatchException {
		ResultSet rs = null;
		Statement stmt = null;
		try {
            Collection patches = new ArrayList();
			stmt = conn.createStatement();
			// Sorting on update_timestamp, ascending by default, lists patches with the earliest
			// timestamp first.
			rs = stmt.executeQuery("select "+ NAME_COLUMN + " from " + TABLE_NAME + " order by update_timestamp");
            while ( rs.next() ) {
                String patchName = rs.getString(1);
                // Null or whitespace-only names are skipped, and other names are trimmed, so "  p1
                // " is stored as "p1".
                patchName = (patchName == null) ? "" : patchName;
                if ( (patchName = patchName.trim()).length() > 0 ) {
                    patches.add(patchName);
                }
            }
			return patches;
		} catch (SQLException e) {
			throw new DbPatchException(e);
		} finally {
			if ( rs != null ) {
				try { rs.close(); } catch ( SQLException e ) {}
			}
			if ( stmt != null ) {
				try { stmt.close(); } catch ( SQLException e ) {}
			}
		}

	}

    public void record(String patchName, Connection connection) throws DbPatchException {
        try {
            SqlCommand cmd = new SqlCommand(connection);
            // quotes are doubled so the name stays inside the SQL string literal
            String escapedName = (patchName == null) ? null : patchName.replace("'", "''");
            // A null patchName is concatenated as the text null, so the row stores 'null'.
            cmd.execute("insert into " + TABLE_NAME + " (" + NAME_COLUMN + ") values ('" + escapedName + "')");
        } catch (SQLException e) {
            throw new DbPatchException(e);
        }
	}
	
	protected Connection getConnection() throws SQLException {
        if ( _connection == null ) {
            JDBCSource jdbcDataSource = JDBCSourceFactory.getJDBCSource() ;
            return jdbcDataSource.getConnection();
        } else {
            return _connection;
        }
	}
}
