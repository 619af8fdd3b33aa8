/*
 * Provides database connections by loading the named driver class through a given class loader and
 * calling Driver.connect directly, without DriverManager. Each getConnection call loads and
 * instantiates the driver again and passes the user and password as connection properties. The
 * setters can change any field between calls, and getConnection is synchronized.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.jdbc.impl.JDBCDriverSource;

public class DynamicJDBCDriverSource extends JDBCDriverSource {

	private String driverName;
	private String databaseUrl;
	private String userName;
	private String password;

	private ClassLoader classLoader;
	
	public DynamicJDBCDriverSource(String driverName, String databaseURL, String userName, String password, ClassLoader clazzLoader) {
		this.driverName = driverName;
		this.databaseUrl = databaseURL;
		this.userName = userName;
		this.password = password;
		this.classLoader = clazzLoader;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public String getDatabaseUrl() {
		return databaseUrl;
	}

	public void setDatabaseUrl(String databaseUrl) {
		this.databaseUrl = databaseUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public synchronized Connection getConnection() throws SQLException {

		Driver driverInstance = null;
		try {

			// Any failure to load, instantiate or cast the driver is wrapped in a runtime
			// exception.
			Class clazz = classLoader.loadClass(driverName);
			driverInstance = (Driver) clazz.newInstance();
		} catch (Exception e) {
			throw new LoggedJalnotiaRuntimeException(e);
		}

		Properties props = new Properties();
		// Properties rejects null values, so a null user name or password throws
		// NullPointerException here.
		props.setProperty("user", getUserName());
		props.setProperty("password", getPassword());
		Connection conn = driverInstance.connect(getDatabaseUrl(), props);
		// Under the JDBC contract, Driver.connect returns null when the driver does not accept the
		// URL, and that case is turned into an exception here.
		if(conn == null){
			throw new LoggedJalnotiaRuntimeException("Couln't establish connection to db." +
					"Either connection details are wrong or database is down.");
		}

		return conn;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("JDBCDriverSource[");
		sb.append("drvr=").append(driverName).append(",");
		sb.append("url=").append(getDatabaseUrl()).append(",");
		sb.append("user=").append(getUserName()).append(",");
		// the password is masked so it never ends up in logs
		sb.append("pwd=").append("****");
		sb.append("]");
		return sb.toString();
	}

}
