package jalnotia.platform.jdbc;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

/**
 * Class to obtain the current date from DB
 */
public class DBDate {
    // Date components
    private Date _date = null;

    private Time _time = null;

    private Timestamp _dateTime = null;

    // Constants
    private static final String COL_SYSDATE = "SYSDATE";

    /**
     * Needs a database that provides SYSDATE and the DUAL table.
     */
    private static final String DATE_QUERY = "select SYSDATE from DUAL";

    // DB Connection related
    private JDBCSource _jdbcSource = null;

    private Logger _logger = LoggingFactory.getLogger( DBDate.class.getName() );
    
    // Connection related variables
    Connection _connection = null;

    Statement _statement = null;

    ResultSet _result = null;

    /**
     * Constructor
     * @throws LoggedJDBCException -
     *             In case the class fails to get DB Connection
     */
    public DBDate() throws LoggedJDBCException {
        _jdbcSource = JDBCSourceFactory.getJDBCSource();
        // The date is read once during construction; the getters return that snapshot and never
        // query again.
        init();
    }

    /**
     * Constructor
     * @param jdbcSource
     *            - JDBCSource instance
     * @throws LoggedJDBCException -
     *             In case the class fails to get Database Connection
     */
    public DBDate( JDBCSource jdbcSource ) throws LoggedJDBCException {
        if ( jdbcSource == null ) {
            throw new LoggedJDBCException( "Cannot Initialize with null JDBCSource" );
        }
        _jdbcSource = jdbcSource;
        init();
    }

    /**
     * Method to initialize the JDBCSource
     * @throws LoggedJDBCException
     */
    private void init() throws LoggedJDBCException {
        _connection = null;
        try {
            _connection = _jdbcSource.getConnection();
        } catch ( SQLException e ) {
            closeConnection( _connection );
            throw new LoggedJDBCException( "Failed to obtain DB Connection", e );
        }
        // The connection is closed whether the query succeeds or throws.
        try {
            executeQuery( _connection );
        } finally {
            closeConnection( _connection );
        }
    }

    /**
     * Method to execute the date query
     * @param connection -
     *            Connection
     * @throws LoggedJDBCException -
     *             In case the class failed to get date from Database
     */
    private void executeQuery( Connection connection ) throws LoggedJDBCException {
        _result = null;
        _statement = null;

        try {
            _statement = connection.createStatement();
            _result = _statement.executeQuery( DATE_QUERY );
            // DUAL yields one row; if none came back, the following reads throw SQLException,
            // reported as LoggedJDBCException.
            _result.next();
            // The same column is read three ways, giving date, time and full timestamp views of
            // one instant.
            _date = _result.getDate( COL_SYSDATE );
            _time = _result.getTime( COL_SYSDATE );
            _dateTime = _result.getTimestamp( COL_SYSDATE );
        } catch ( SQLException e ) {
            throw new LoggedJDBCException( "Failed to get Database Date", e );
        } finally {
            // Close the result set
            try {
                // Close failures are only logged at info level and do not replace a query
                // exception.
                if ( _result != null ) {
                    _result.close();
                }
            } catch ( SQLException e ) {
                _logger.info( "Failed to Close ResultSet", e );
            }
            try {
                if ( _statement != null ) {
                    _statement.close();
                }
            } catch ( SQLException e ) {
                _logger.info( "Failed to Close Statement", e );
            }
        }
    }

    /**
     * Method to get only the date
     * @return java.util.Date -
     */
    public java.util.Date getDateOnly() {
        return _date;
    }

    /**
     * Method to get the date & time
     * @return java.util.Date -
     */
    public java.util.Date getDate() {
        return _dateTime;
    }

    /**
     * Method to get only the time
     * @return
     */
    public Time getTimeOnly() {
        return _time;
    }

    public String toString() {
        // getDate holds a Timestamp, so this uses the Timestamp text form with fractional seconds.
        return getDate().toString();
    }

    /**
     * Method to close connection
     * @param connection
     */
    private void closeConnection( Connection connection ) {
        try {
            if ( connection != null ) {
                connection.close();
            }

        } catch ( SQLException e ) {
            _logger.info( "Failed to close connection", e );
        }
    }

    /**
     * Returns the connection of the last query, already closed once construction has finished.
     */
    Connection getConnection() {
        return _connection;
    }

    Statement getStatement() {
        return _statement;
    }

    ResultSet getResultSet() {
        return _result;
    }

}
