/*
 * Hands out a JDBCConnectionParamProvider through its single method.
 */
package jalnotia.platform.jdbc;

public interface JDBCConnectionParamProviderFactory {
	public JDBCConnectionParamProvider getJDBCConnectionParamProvider();
}
