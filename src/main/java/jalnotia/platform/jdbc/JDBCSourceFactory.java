package jalnotia.platform.jdbc;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.jdbc.impl.JDBCDataSource;
import jalnotia.platform.jdbc.impl.JDBCDriverSource;

/**
 * Factory that can instantiate the appropriate {@link JDBCSource}. <br>
 * <code>JDBCSource ds = JDBCSourceFactory.getDefaultJDBCSource(); Connection con = ds.getConnection();</code>
 * 
 *  
 */
public class JDBCSourceFactory {
	/**
	 * Factory method that can create a {@link JDBCSource} for a given JNDI
	 * lookup name.
	 * 
	 * @param dbInstanceName
	 *            name to be looked up from the container.
	 */
	public static JDBCSource getJDBCSource(String dbInstanceName) throws LoggedJDBCException {
		return new JDBCDataSource(dbInstanceName);
	}

	/**
	 * Factory method that can create a simple JDBC driver based
	 * {@link JDBCSource} with its default settings.
	 */
	public static JDBCDriverSource getJDBCSource() {
		return new JDBCDriverSource();
	}

	/**
	 * Factory method that can create a simple JDBC driver based
	 * {@link JDBCSource}. The attributes are passed into the it.
	 */
	public static JDBCDriverSource getJDBCSource(String driverName, String databaseURL, String userName, String password) {
		return new JDBCDriverSource(driverName, databaseURL, userName, password);
	}

	/**
	 * Method that returns a JDBCSource for the data source named by the
	 * "container.datasource.jndiname" property, falling back to a driver
	 * based source if that cannot be created. The connection is not obtained
	 * at this time.
	 */
	public static JDBCSource getDefaultJDBCSource() {
		JDBCSource jdbcSource = null;
		try {
			// Only LoggedJDBCException triggers the fallback; any other exception from the lookup
			// or the property read reaches the caller.
			jdbcSource = JDBCSourceFactory.getJDBCSource(PropertiesUtil.getMainProperty("container.datasource.jndiname"));
		} catch (LoggedJDBCException e) {
			// The fallback uses the driver source's default settings, and its connection is only
			// opened when getConnection is called.
			jdbcSource = JDBCSourceFactory.getJDBCSource();
		}
		return jdbcSource;
	}

}
