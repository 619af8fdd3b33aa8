package jalnotia.platform.jdbc.impl;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.jdbc.JDBCSource;

/**
 * The is an implementation of the JDBCSource interface which
 * attempts to fetch a JDBC Driver connection when the <code>getConnection()</code>
 * message is recieved.  Subclasses may override with other implementations that
 * do connection pooling and/or caching. 
 */
public class JDBCDriverSource implements Serializable, JDBCSource {

    //
    // Instance data
    //

    private String _driverName  = "org.hsql.jdbcDriver";
    private String _databaseUrl = "jdbc:HypersonicSQL:.";
    private String _userName    = "sa";
    private String _password    = "";

    /**
     * Transient, so a deserialized instance starts unregistered and registers the driver again on
     * its first getConnection.
     */
    private transient boolean _isRegistered = false;

    //
    // Constructors
    //

    /**
     * This constructor reads the driver class, database URL, login name and
     * password from the main properties.
     */
    public JDBCDriverSource() {
        _driverName  = PropertiesUtil.getMainProperty("jalnotia.da.jdbcDriverClass");
        _databaseUrl = PropertiesUtil.getMainProperty("jalnotia.da.databaseURL");
        _userName    = PropertiesUtil.getMainProperty("jalnotia.da.databaseLoginName");
        _password    = PropertiesUtil.getMainProperty("jalnotia.da.databaseLoginPassword");
    }

    /**
     * Creates a source for the given driver, URL and login.
     */
    public JDBCDriverSource(String driverName,
               String databaseURL,
               String userName,
               String password) {

        _driverName  = driverName;
        _databaseUrl = databaseURL;
        _userName    = userName;
        _password    = password;
    }


    //
    // Instance and Class methods
    //

    /**
     * Sets the driver class name.  This is required to open the driver.
     * @param driverName the java class name of the driver class.
     */
    public void setDriverName(String driverName) {
        _driverName = driverName;
        // Each setter clears the flag, so the next getConnection loads and registers the driver
        // again before connecting.
        _isRegistered = false;
    }

    /**
     * Returns the class name of the JDBC driver.
     */
    public String getDriverName() {
        return _driverName;
    }

    /**
     * Sets the database URL.
     * @param url the JDBC database url to connect to.
     */
    public void setDatabaseUrl(String url) {
        _databaseUrl = url;
        _isRegistered = false;
    }

    /**
     * Returns the database URL that this JDBCSource connects to.
     */
    public String getDatabaseUrl() {
        return _databaseUrl;
    }

    /**
     * Sets the user name used to log into the database.
     * @param userName the user name used to log into the database.
     */
    public void setUserName(String userName) {
        _userName = userName;
        _isRegistered = false;
    }

    /**
     * Returns the user name used to log into the database.
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * Sets the password used to log into the database.
     */
    public void setPassword(String password) {
        _password = password;
        _isRegistered = false;
    }

    /**
     * Returns the password used to log into the database.
     */
    public String getPassword() {
        return _password;
    }


    //
    // Interface methods
    //

    /**
     * This method returns a connection to the JDBC database.
     */
    public synchronized Connection getConnection() throws SQLException {
        // Registration runs at most once per flag reset. synchronized stops two threads from
        // registering at the same time.
        if (!_isRegistered) {
            try {
                //
                // Load and register driver
                //
                Class driverClass = Class.forName(_driverName);
                // newInstance needs an accessible no-arg constructor. Its failure, a missing
                // class, or a class that is not a Driver all fall to the generic catch below.
                Driver driverInstance = (Driver)driverClass.newInstance();
                java.sql.DriverManager.registerDriver(driverInstance);
                _isRegistered = true;
            }
            catch(SQLException e) {
                // Rethrown unchanged so registration errors reach the caller through the declared
                // SQLException instead of being wrapped.
                throw e;
            }
            //
            // Other exceptions like ClassNotFoundException so on converted to LoggedJalnotiaRuntimeException
            //
            catch(Exception e) {
                throw new LoggedJalnotiaRuntimeException(e);
            }
       }

       // Goes through the getters, so an override of them changes the database and login used.
       // Every call opens a new connection from DriverManager, and nothing here pools them.
       return DriverManager.getConnection(getDatabaseUrl(),
                                          getUserName(),
                                          getPassword());
   }

    /**
     * Returns the string representation of the JDBCDriverSource object.
     * The word "JDBCDriverSource" is returned, followed by the current values
     * of each member variable in square brackets.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("JDBCDriverSource[");
        sb.append("drvr=").append(getDriverName()).append(",");
        sb.append("url=").append(getDatabaseUrl()).append(",");
        sb.append("user=").append(getUserName()).append(",");
        // The password itself is never printed. A null shows as "null" and any other value as
        // eight asterisks.
        sb.append("pwd=").append(getPassword() == null ? null : "********");
        sb.append("]");

        return sb.toString();
    }
}
