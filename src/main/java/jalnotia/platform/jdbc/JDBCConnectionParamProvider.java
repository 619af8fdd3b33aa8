/*
 * Supplies a JDBC driver name, database URL and an output file stream.
 */
package jalnotia.platform.jdbc;

import java.io.FileOutputStream;

public interface JDBCConnectionParamProvider {
	public String getDriver();
	public String getDBURL();
	public FileOutputStream getJDBCFileStream();
}
