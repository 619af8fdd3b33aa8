/*
 * Keeps one JDBC connection per thread as an open transaction and runs SQL on it. start loads the
 * provider's driver, connects with auto-commit off and stores the connection in a thread-local.
 * The query methods and statement getters all use that stored connection. commit or rollback ends
 * the transaction, clears the slot and closes the connection. Calls must therefore run on one
 * thread in the order start, any queries, then commit or rollback, and driver or SQL failures are
 * logged and rethrown as JalnotiaRuntimeException.
 */
package jalnotia.platform.jdbc;

import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

import org.apache.log4j.Logger;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.logging.util.LoggingFactory;

/**
 * @category JDBCUtilities
 */
public class JDBCTransaction {

	private static final String WL_INITIAL_CONTEXT = "weblogic.jndi.WLInitialContextFactory";

	/**
	 * Holds the current thread's transaction connection; null means no transaction is open, which
	 * start checks before opening another.
	 */
	private static final ThreadLocal databaseSession = new ThreadLocal() {
		protected Object initialValue() {
			return null;
		}
	}; 

	/**
	 * Builds the driver by reflection and connects to the provider's URL with no connection
	 * properties, without going through DriverManager; each checked failure is logged as fatal and
	 * wrapped.
	 */
	private static  Connection getConnection(JDBCConnectionParamProvider connProvider) {
		Connection conn = null;
		try {

			Class driverClass = Class.forName(connProvider.getDriver());
			Driver driver = (Driver) driverClass.newInstance();
			conn = driver.connect(connProvider.getDBURL(), null);


		} catch (InstantiationException ie) {
			Logger logger = LoggingFactory.getLogger(JDBCTransaction.class.getName());
			logger.fatal(ie);
			throw new JalnotiaRuntimeException("Database Connection could not be obtained", ie);
		}
		catch (IllegalAccessException iae) {
			Logger logger = LoggingFactory.getLogger(JDBCTransaction.class.getName());
			logger.fatal(iae);
			throw new JalnotiaRuntimeException("Database Connection could not be obtained", iae);
		}
		catch (ClassNotFoundException classNFE) {
			Logger logger = LoggingFactory.getLogger(JDBCTransaction.class.getName());
			logger.fatal(classNFE);
			throw new JalnotiaRuntimeException("Database Connection could not be obtained", classNFE);
		}
		catch (SQLException e) {
			Logger logger = LoggingFactory.getLogger(JDBCTransaction.class.getName());
			logger.fatal(e);
			throw new JalnotiaRuntimeException("Database Connection could not be obtained",e);
		}

		// When the main property is "true" in any case and the provider has a stream, driver
		// logging goes to that stream; DriverManager's log stream is shared by the whole JVM, so
		// this setting reaches every thread.
		String jdbcLogging = PropertiesUtil.getMainProperty("jalnotia.da.jdbcLogging");		
		if (jdbcLogging != null
				&& jdbcLogging.equalsIgnoreCase("true")
				&& connProvider.getJDBCFileStream() != null) {
			DriverManager.setLogStream(new PrintStream(connProvider.getJDBCFileStream(), true));
		}


		return conn;
	}



	/**
	 *
	 * To execute a select sql statement
	 * Returns the rows as Results
	 *
	 **/
	public static Results executeReadQuery(String readSQLQuery, Collection fields) {

		Logger logger = LoggingFactory.getLogger(JDBCTransaction.class.getName());

		Connection conn = null;
		Statement stmt = null;
		Results rows = null;
		ResultSet rs = null;

		logger.debug(readSQLQuery);

		try {
			// Uses the connection opened by start; if there is none, createStatement throws
			// NullPointerException, which the catch below turns into JalnotiaRuntimeException.
			conn = (Connection)databaseSession.get();

			logger.debug("Got the connection " + conn);

			stmt = conn.createStatement();

			if( stmt == null )
				return null;

			rs = stmt.executeQuery( readSQLQuery );

			if( rs == null )
			{
				logger.debug("Results set is null ");
				return null;
			}

			// Results copies every row now, so the result set and statement can be closed before
			// returning while the connection stays open for the rest of the transaction.
			rows = new Results(rs, fields);
		} catch (Exception se) {
			logger.fatal(se);
			throw new JalnotiaRuntimeException("Query could not be executed",se);
		} finally {
			// This also runs on the early null returns; the connection is not closed here because
			// commit or rollback close it.
			try {
				if(rs!=null){
					rs.close();
				}
				if(stmt!= null){
					stmt.close();
				}
			}
			catch(SQLException se){
				logger.fatal(se);
				throw new JalnotiaRuntimeException("Could not close the database object",se);

			}
		}
		return rows;
	}


	/**
	 *
	 * To insert, update or delete.
	 *
	 **/

	public static int executeUpdateQuery(String sqlString) {

		Logger logger = LoggingFactory.getLogger(JDBCTransaction.class.getName());

		// -1 stays the result for null or empty SQL and when this thread has no open connection;
		// otherwise it is the driver's update count, such as 3 for an UPDATE touching three rows.
		int result = -1;
		logger.debug(sqlString);

		Connection conn = null;
		Statement stmt = null;

		if (sqlString == null || sqlString.equals(""))
			return result;

		try {
			conn = (Connection)databaseSession.get();
			if( conn != null)
				stmt = conn.createStatement();
			if( stmt != null )
				result = stmt.executeUpdate( sqlString );

		} catch (SQLException e) {
			logger.fatal(e);
			throw new JalnotiaRuntimeException("The Query could not be executed",e);

		}finally{
			try{
				if(stmt != null){
					stmt.close();
				}
			}
			catch(SQLException se) {
				logger.fatal(se);
				throw new JalnotiaRuntimeException("The database object could not be closed",se);
			}
		}
		return result;

	}

	/*
	 * Opens a connection for the current thread with auto-commit turned off.
	 * commit() or rollback() closes it again.
	 */

	public static void start(JDBCConnectionParamProvider provider) {

		// Only one transaction per thread: a second start before commit or rollback throws instead
		// of replacing the open connection.
		Connection con = (Connection) databaseSession.get();
		if (con != null)
			throw new JalnotiaRuntimeException(
					"Nested transactions are not supported");

		try {
			con = getConnection(provider);
			if (con != null) {
				// With auto-commit off, every statement run through this class stays pending until
				// commit or rollback.
				con.setAutoCommit(false);
			}
			databaseSession.set(con);
		} catch (SQLException e) {
			Logger logger = LoggingFactory.getLogger(JDBCTransaction.class
					.getName());
			logger.fatal(e);
			// Only setAutoCommit can raise SQLException here, because getConnection wraps its own
			// failures, so con is non-null and is closed before rethrowing.
			try {
				con.close();
			} catch (SQLException closeFailure) {
				logger.fatal(closeFailure);
			}
			throw new JalnotiaRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Commits the thread's pending work and ends the transaction; with no open connection it does
	 * nothing.
	 */
	public static void commit() {

		Connection con = null;
		try {

			con = (Connection) databaseSession.get();
			if (con != null)
				con.commit();

		} catch (SQLException e) {
			Logger logger = LoggingFactory.getLogger(JDBCTransaction.class
					.getName());
			logger.fatal(e);
			throw new JalnotiaRuntimeException(e.getMessage(), e);
		} finally {
			try {
				// The slot is cleared before close so that, even if commit or close fails, the
				// thread can call start again.
				databaseSession.set(null);
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				Logger logger = LoggingFactory.getLogger(JDBCTransaction.class
						.getName());
				logger.fatal(e);
				throw new JalnotiaRuntimeException(e.getMessage(), e);
			}
		}

	}

	/**
	 * Undoes the thread's pending work and ends the transaction the same way commit does; with no
	 * open connection it does nothing.
	 */
	public static void rollback() {

		Connection con = null;
		try {
			con = (Connection) databaseSession.get();
			if (con != null)
				con.rollback();
		} catch (SQLException e) {
			Logger logger = LoggingFactory.getLogger(JDBCTransaction.class
					.getName());
			logger.fatal(e);
			throw new JalnotiaRuntimeException(e.getMessage(), e);
		} finally {
			try {
				databaseSession.set(null);
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				Logger logger = LoggingFactory.getLogger(JDBCTransaction.class
						.getName());
				logger.fatal(e);
				throw new JalnotiaRuntimeException(e.getMessage(), e);
			}
		}

	}
	
	/**
	 * Returns a callable statement on the thread's connection, or null for null or empty SQL. The
	 * caller must close it and use it before commit or rollback closes the connection. Without
	 * start, the null connection raises a NullPointerException that is not wrapped.
	 */
	public static CallableStatement getCallableStatement(String sqlString) {
		CallableStatement cstmt = null;
		if (sqlString == null || sqlString.equals("")) {
			return null;
		}
		try {
			Connection con = (Connection) databaseSession.get();
			cstmt = con.prepareCall(sqlString);
		} catch (SQLException e) {
			Logger logger = LoggingFactory.getLogger(JDBCTransaction.class
					.getName());
			logger.fatal(e);
			throw new JalnotiaRuntimeException(e.getMessage(), e);
		}
		return cstmt;
	}
	
	/**
	 * Same contract as getCallableStatement, for a prepared statement: null for null or empty SQL,
	 * closed by the caller, usable only until commit or rollback.
	 */
	public static PreparedStatement getPreparedStatement(String sqlString) {
		PreparedStatement pstmt = null;
		if (sqlString == null || sqlString.equals("")) {
			return null;
		}
		try {
			Connection con = (Connection) databaseSession.get();
			pstmt = con.prepareStatement(sqlString);
		} catch (SQLException e) {
			Logger logger = LoggingFactory.getLogger(JDBCTransaction.class
					.getName());
			logger.fatal(e);
			throw new JalnotiaRuntimeException(e.getMessage(), e);
		}
		return pstmt;
	}

}
