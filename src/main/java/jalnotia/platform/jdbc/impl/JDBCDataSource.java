package jalnotia.platform.jdbc.impl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.jdbc.LoggedJDBCException;

/**
 * The DataSource object can be used to support different kinds of 
 * DataSources, make them abstract by having them derive from said interface.
 */
public class JDBCDataSource implements JDBCSource {

    //
    // Instance data
    //

    private DataSource _dataSource = null;
    private String _dataSourceName;


    //
    // Constructors
    //

    /**
     * The no-args constructor reads the JNDI JDBC DataSource name from the
     * main properties.
     */
    public JDBCDataSource() {
        _dataSourceName = PropertiesUtil.getMainProperty("container.datasource.jndiname");
    }

    /**
     * This constructor uses the DataSource JNDI name provided.
     */
    public JDBCDataSource(String dataSourceName) throws LoggedJDBCException {
        if (dataSourceName == null || dataSourceName.length() == 0) {
            throw new LoggedJDBCException(
                    "NULL JNDI name for the DataSource recieved");
        }

        _dataSourceName = dataSourceName;
    }


    //
    // Instance and Class methods
    //

    /**
     * Returns the JNDI name of the data source.
     */
    public String getDataSourceName() {
        return _dataSourceName;
    }

    /**
     * Sets the JNDI name of the datasource.
     * @param dataSourceName the JNDI name of the data source
     */
    public void setDataSourceName(String dataSourceName) {
        // Changing the name after a successful lookup does not replace the cached DataSource.
        _dataSourceName = dataSourceName;
    }


    //
    // Interface methods
    //

    /**
     * This method returns a connection to the JDBC database.
     */
    public synchronized Connection getConnection() throws SQLException {
        // The DataSource is looked up once and then cached. synchronized keeps two first calls
        // from both doing the lookup. A failed lookup leaves the field null, so the next call
        // tries again.
        if (_dataSource == null) {
            try {
                InitialContext context = new InitialContext();
                _dataSource = (DataSource) context.lookup(_dataSourceName);
            } catch (NamingException e) {
                // Naming failures become an unchecked exception, not SQLException, so callers that
                // catch only SQLException will not see them.
                throw new JalnotiaRuntimeException(
                        "No Data Source found for the specified JNDI Name [" +
                         _dataSourceName + "]." 
                        );
            }
        }
        return _dataSource.getConnection();
    }
}
