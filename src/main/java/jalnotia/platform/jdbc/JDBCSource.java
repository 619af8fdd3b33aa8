package jalnotia.platform.jdbc;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Tight interface designed for Serializable object that achieves the essential
 * task of retrieving a JDBC connection. This interface allows abstraction of 
 * DB connections obtained from a simple JDBC driver or from a container
 * data source.
 *
 */
public interface JDBCSource extends Serializable {
	/**
	 * Obtains a JDBC connection.
	 * 
	 * @return Connection JDBC connection.
	 * @throws SQLException Normal SQL exceptions.
	 */
	public Connection getConnection() throws SQLException;
}
