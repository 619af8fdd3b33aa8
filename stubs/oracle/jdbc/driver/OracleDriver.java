/*
 * STAND-IN for Oracle's JDBC driver (oracle.jdbc.driver.OracleDriver), which
 * cannot be had here. It opens the jdbc:h2: URL it is given in H2's Oracle
 * mode (H2 does the work) and, as Oracle's driver does, commits an open
 * transaction when a connection is closed. Other URLs are not accepted.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {
	private static final String URL_PREFIX = "jdbc:h2:";

	private final Driver h2 = new org.h2.Driver();

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
			// H2's own driver accepts jdbc:h2: URLs too: it goes after the stand-in, so that
			// DriverManager hands them to the stand-in as it would hand Oracle URLs to Oracle's driver
			Driver h2 = org.h2.Driver.load();
			DriverManager.deregisterDriver(h2);
			DriverManager.registerDriver(h2);
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String h2Url = url.toUpperCase().contains(";MODE=") ? url : url + ";MODE=Oracle";
		final Connection connection = h2.connect(h2Url, info);
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class[] { Connection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("close") && !connection.isClosed()
								&& !connection.getAutoCommit()) {
							connection.commit();
						}
						try {
							return method.invoke(connection, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
					}
				});
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return h2.getPropertyInfo(url, info);
	}

	public int getMajorVersion() {
		return h2.getMajorVersion();
	}

	public int getMinorVersion() {
		return h2.getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
