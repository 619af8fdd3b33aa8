package jalnotia.platform.jdbc.impl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import jalnotia.platform.jdbc.JDBCSource;

/**
 * An implementation of the JDBCSource interface that acts as a facade
 * for the javax.sql.DataSource interface.
 */
public class JDBCDataSourceProxy implements JDBCSource {
    /**
     * Set once by the constructor and never null after that, so equals and hashCode can use it
     * without checks.
     */
    DataSource dataSource;

    /**
     * Constructor
     * 
     * @param dataSource a non-null DataSource object
     * @exception IllegalArgumentException if dataSource is <code>null</code>
     */
    public JDBCDataSourceProxy(DataSource dataSource) {
        if (dataSource == null) {
            throw new IllegalArgumentException(
                    "You must provide a non-null DataSource object"
            );
        }
        this.dataSource = dataSource;
    }


    /**
     * Returns a java.sql.Connection object from the underlying
     * DataSource, or throws an SQLException if it can't
     * 
     * @exception SQLException If the underlying DataSource could not
     * create a new connection for any reason
     * @return a java.sql.Connection object
     */
    public Connection getConnection() throws SQLException {
        // Each call asks the DataSource for a connection, and the caller owns it and must close
        // it.
        return dataSource.getConnection();
    }

    /**
     * Returns the DataSource object associated with this JDBCSource.
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /** 
     * Returns <code>true</code> if the obj is a JDBCDataSourceProxy
     * whose underlying DataSource is equal to the current DataSource.
     * Two DataSource objects are <code>.equals(Object)</code>
     * if there are the same object reference (pointer).
     * 
     * @return <code>true</code> if the obj is a JDBCDataSourceProxy and the
     * DataSource objects are also equal, as discussed above. 
     */
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof JDBCDataSourceProxy)) {
            return false;
        }
        
        final JDBCDataSourceProxy jdbcDataSourceProxy = (JDBCDataSourceProxy) o;
        
        // Equality is delegated to the wrapped DataSource's equals, so two proxies are equal
        // exactly when their DataSources are.
        if (!dataSource.equals(jdbcDataSourceProxy.dataSource)) {
            return false;
        }
        
        return true;
    }

    /**
     * Returns the hashcode of the DataSource object.
     * @see #equals(Object)
     */
    public int hashCode() {
        // Matches equals because both depend only on the wrapped DataSource, which keeps the
        // equals/hashCode contract for hash-based collections.
        return dataSource.hashCode();
    }
}
