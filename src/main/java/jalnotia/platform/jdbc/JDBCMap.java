package jalnotia.platform.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

import jalnotia.platform.io.AbstractByteStreamGenerator;
import jalnotia.platform.io.DiskBackedByteStreamGenerator;
import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.logging.util.PropertyReplacer;

/**
 * This class inserts a flat Map into a specified database column(s). Provides methods to
 * insert byte[] contents into columns that are configured to hold BLOBs.
 *
 */
public class JDBCMap {
	private static final Logger logger = LoggingFactory.getLogger(JDBCMap.class.getName());
	JDBCMapContext ctx;
	Connection con; // Default connection used by the methods that take no Connection argument.

	/**
	 * Default constructor. 
	 * @param con Connection used by the methods that take no Connection argument. Must not be null.
	 * @param tableName Name of the table. Must not be null.
	 */
	public JDBCMap(Connection con, String tableName) {
		if (con == null || tableName == null) {
			throw new IllegalArgumentException("JDBCMap(Connection,String) Invalid connection [" + con + "] " + "or tablename ["
					+ tableName + "]");
		}
		this.ctx = new JDBCMapContext(tableName);
		this.con = con;
	}

	/**
	 * Pre-built context based constructor. 
	 * @param con Connection used by the methods that take no Connection argument. Must not be null.
	 * @param ctx Pre-built context. Must not be null.
	 */
	public JDBCMap(Connection con, JDBCMapContext ctx) {
		if (ctx == null || con == null) {
			throw new IllegalArgumentException("JDBCMap(JDBCMapContext) Invalid JDBCMapContext [" + ctx + "]");
		}
		this.ctx = ctx;
		this.con = con;
	}

	/**
	 * Make the context object public to the instance user. Usage:
	 * <code>
	 * JDBCMap jMap = new JDBCMap(con, "my_table");
	 * jMap.getCtx().addCLOBs(columnNames);
	 * jMap.insertMapToDatabase(map);
	 * </code>
	 */
	public JDBCMapContext getCtx() {
		return this.ctx;
	}

	/**
	 * Method that takes a Map and inserts the column name -value pairs into 
	 * the database table. Internally this method uses the toString() method of 
	 * each key to determine the column name. Entries with null values are skipped.
	 * @param columnNameValuePairs Map
	 * containing column names as keys and values. The keys are the database column names.
	 * @exception SQLException on JDBC errors.
	 */
	public int insertMapToDatabase(Map columnNameValuePairs) throws SQLException, IOException {
		if (columnNameValuePairs == null) {
			throw new IllegalStateException("insertMapToDatabase(Map) invalid argument " + columnNameValuePairs);
		}
		// The column list here and the bound values below both come from
		// getNonNullEntrySetIterator, so they follow the same iteration order. The map must not
		// change between the two calls, or columns and values will pair up wrongly.
		String sqlString = buildSqlString(columnNameValuePairs);

		if (con == null) {
			throw new IllegalStateException("JDBC connection not set.");
		}

		PreparedStatement pstmt = con.prepareStatement(sqlString);
		try {
			addObjectsToStatement(columnNameValuePairs, pstmt);
			int rows = pstmt.executeUpdate();
			// A zero or negative row count is only logged, not thrown; the caller gets the count
			// and decides.
			if (rows <= 0) {

				logger.error(rows + " rows inserted by " + sqlString);
			}
			return rows;
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();

				}
			} catch (SQLException e) {
				logger.error("Error closing pstmt", e);
			}
		}
	}

	/**
	 * Method that takes a Map and inserts the column name -value pairs into 
	 * the database table using the given connection. Internally this method uses 
	 * the toString() method of each key to determine the column name. Entries with 
	 * null values are skipped.
	 * @param con Connection to use.
	 * @param columnNameValuePairs Map
	 * containing column names as keys and values. The keys are the database column names.
	 * @exception SQLException on JDBC errors.
	 */
	public int insertMapToDatabase(Connection con, Map columnNameValuePairs) throws SQLException, IOException {
		if (con == null || columnNameValuePairs == null) {
			throw new IllegalArgumentException("insertMapToDatabase(Connection,Map) invalid inputs (" + con + "," + columnNameValuePairs
					+ ")");
		}
		String sqlString = buildSqlString(columnNameValuePairs);

		PreparedStatement pstmt = con.prepareStatement(sqlString);
		try {
			addObjectsToStatement(columnNameValuePairs, pstmt);
			long time = System.currentTimeMillis();
			int rows = pstmt.executeUpdate();
			time = System.currentTimeMillis() - time;
			if (logger.isInfoEnabled()) {
				logger.info("Inserting " + columnNameValuePairs + " took " + time + " msecs");
			}

			if (rows <= 0) {

				logger.error(rows + " rows inserted by " + sqlString);
			}
			return rows;
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();

				}
			} catch (SQLException e) {
				logger.error("Error closing pstmt", e);
			}
		}
	}

	/**
	 * Method that runs an update built from a template. If the template does not 
	 * start with "update ", it is prefixed with "update &lt;table&gt; set ". Template 
	 * properties are replaced with '?' and bound to the values from the map.
	 * @param updateTemplate Update statement template.
	 * @param nameValuePairs Map containing the values for the template properties.
	 * @exception SQLException on JDBC errors.
	 */
	public int updateToDatabase(String updateTemplate, Map nameValuePairs) throws SQLException, IOException {
		if (updateTemplate == null || nameValuePairs == null) {
			throw new IllegalArgumentException("updateToDatabase(String,Map) invalid input (" + updateTemplate + "," + nameValuePairs
					+ ")");
		}
		// The check ignores case. A template holding only the set list gets the table prefix,
		// while one already starting with "update " is used as is.
		if (!updateTemplate.toLowerCase().startsWith("update ")) {
			updateTemplate = "update " + ctx.getTableName() + " set " + updateTemplate;
		}
		// Create a new map that only has '?' for not-null values.
		Map qMarks = new HashMap(nameValuePairs) {

			public Object get(Object key) {
				return super.get(key) == null ? null : "?";
			}
		};
		PropertyReplacer replacer = new PropertyReplacer(updateTemplate, qMarks);
		String[] substitutions = replacer.getSubstitutions();

		PreparedStatement pstmt = con.prepareStatement(replacer.getUpdatedString());
		try {

			for (int i = 0; i < substitutions.length; i++) {
				String substitution = substitutions[i];
				// Values are read from the original map, not qMarks. Substitution i is bound to
				// parameter i + 1, in the order the replacer reports.
				Object value = nameValuePairs.get(substitution);
				int colNo = i + 1;
				setParameterValue(substitution, pstmt, colNo, value);
			}
			int rows = pstmt.executeUpdate();
			if (rows <= 0) {

				logger.error(rows + " rows updated by " + replacer.getUpdatedString());
			}
			return rows;
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
				logger.error("Error closing pstmt", e);
			}
		}
	}

	void setParameterValue(String columnName, PreparedStatement pstmt, int colNo, Object value) throws SQLException, IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("setParmaterValue(columnName,pstmt,colNo,value):(" + columnName + "," + pstmt + "," + colNo + "," + value
					+ ",)");
		}
		// Special handling for CLOB and BLOB columns; everything else goes through setObject.

		if (ctx.isBLOB(columnName)) {

			AbstractByteStreamGenerator streamer = getByteStreamGenerator();
			InputStream is = streamer.byteStream(value);
			// The length given to the driver is whatever available() reports on the generated
			// stream at this point.
			int streamSize = is.available();
			pstmt.setBinaryStream(colNo, is, streamSize);
			if (logger.isDebugEnabled()) {
				logger.debug("COLUMN #" + colNo + " set as BLOB with stream size " + streamSize);
			}
		} else if (ctx.isCLOB(columnName)) {
			// A CLOB value must be a String: any other type throws ClassCastException, and null
			// throws NullPointerException from StringReader.
			String string = (String) value;
			Reader reader = new StringReader(string);
			pstmt.setCharacterStream(colNo, reader, string.length());
			if (logger.isDebugEnabled()) {
				logger.debug("COLUMN #" + colNo + " set as CLOB");
			}
		} else {
			// The SQL type is left to the driver's mapping of the Java object.
			pstmt.setObject(colNo, value);
		}
	}

	/**
	 * Method that runs an update built from a template using the given connection. 
	 * If the template does not start with "update ", it is prefixed with 
	 * "update &lt;table&gt; set ". Template properties are replaced with '?' and bound 
	 * to the values from the map.
	 * @param con Connection to use.
	 * @param updateTemplate Update statement template.
	 * @param nameValuePairs Map containing the values for the template properties.
	 * @exception SQLException on JDBC errors.
	 */
	public int updateToDatabase(Connection con, String updateTemplate, Map nameValuePairs) throws SQLException, IOException {
		if (con == null || updateTemplate == null || nameValuePairs == null) {
			throw new IllegalArgumentException("updateToDatabase(Connection,String,Map) invalid input (" + con + "," + updateTemplate + ","
					+ nameValuePairs + ")");
		}
		if (!updateTemplate.toLowerCase().startsWith("update ")) {
			updateTemplate = "update " + ctx.getTableName() + " set " + updateTemplate;
		}
		// Create a new map that only has '?' for not-null values.
		Map qMarks = new HashMap(nameValuePairs) {

			public Object get(Object key) {
				return super.get(key) == null ? null : "?";
			}
		};
		PropertyReplacer replacer = new PropertyReplacer(updateTemplate, qMarks);
		String[] substitutions = replacer.getSubstitutions();

		PreparedStatement pstmt = con.prepareStatement(replacer.getUpdatedString());
		try {

			for (int i = 0; i < substitutions.length; i++) {
				String substitution = substitutions[i];
				Object value = nameValuePairs.get(substitution);
				int colNo = i + 1;
				setParameterValue(substitution, pstmt, colNo, value);
			}
			int rows = pstmt.executeUpdate();
			if (rows <= 0) {

				logger.error(rows + " rows updated by " + replacer.getUpdatedString());
			}
			return rows;
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
				logger.error("Error closing pstmt", e);
			}
		}
	}
	
	public int updateMapToDatabase(Map columnNameValuePairs) throws SQLException, IOException {
		// With no where clause the update applies to every row of the table.
		return updateMapToDatabase(columnNameValuePairs, null, null);
	}

	public int updateMapToDatabase(Map columnNameValuePairs, String whereClauseTemplate, Map whereClauseNameValuePairs) throws SQLException, IOException{
		
		if(columnNameValuePairs == null){
			throw new IllegalArgumentException("updateMapToDatabase(Map,String,Map) invalid arguments (" + columnNameValuePairs + "," + whereClauseTemplate + "," + whereClauseNameValuePairs + ")");
		}	
		// Set parameters take indexes 1..n in the order of the map's non-null entries. For
		// example, two non-null columns use 1 and 2, and where parameters start at 3.
		StringBuffer sql = buildSqlUpdateString(columnNameValuePairs);

		// build the where clause for the query
		PropertyReplacer replacer = null;
		if (whereClauseTemplate != null) {
			// whereClauseNameValuePairs must be non-null whenever a template is given, since it is
			// copied into a HashMap.
			replacer = addWhereClauseToStatement(sql, whereClauseTemplate, whereClauseNameValuePairs);
		}

		// This overload always uses the connection given to the constructor.
		PreparedStatement ps = con.prepareStatement(sql.toString());
		try {
			// add the updated column values to stmt
			int nextColNo = addObjectsToStatement(columnNameValuePairs, ps);
			
			// add the where clause name value pairs to the statement
			if (replacer != null) {
				// Where values are bound after the set values, starting at the index returned
				// above.
				addWhereClauseObjectsToStatement(ps, replacer, whereClauseNameValuePairs, nextColNo);
			}

			return ps.executeUpdate();
		} finally {
			// Unlike the other methods, a failure in close here propagates to the caller.
			if (ps != null) {
				ps.close();
			}
		}

 
	}
	
	/**
	 * Builds the internal SQL statement from the tableName and column name
	 * strings that build the insert string.
	 */
	protected String buildSqlString(Map columnNameValuePairs) {
		// Example: {a=1, b=null, c=2} on table T gives "insert into T(a,c) VALUES (?,?)".
		StringBuffer sql = new StringBuffer("insert into " + ctx.getTableName() + "(");
		StringBuffer valueString = new StringBuffer();
		Iterator it = getNonNullEntrySetIterator(columnNameValuePairs);
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String colName = entry.getKey().toString();
			if (valueString.length() > 0) {
				sql.append(',');
				valueString.append(',');
			}
			sql.append(colName);
			valueString.append('?');
		}
		sql.append(") VALUES (").append(valueString).append(')');
		return sql.toString();
	}

	
    /**
     * Example: {a=1, b=null, c=2} on table T gives "update T set a=?,c=?". Null values are left
     * out of the set list.
     */
    StringBuffer buildSqlUpdateString(Map columnNameValuePairs) {
        StringBuffer sql = new StringBuffer("update " + ctx.getTableName() + " set ");

        int i = 0;
        Iterator it = getNonNullEntrySetIterator(columnNameValuePairs);
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String colName = entry.getKey().toString();

            if (i > 0) {
                sql.append(',');
            }
            sql.append(colName);
            sql.append("=?");
            i++;
        }
        return sql;
    }

	/**
	 * Adds the map name-value pairs to the prepared statement.
	 * @param columnNameValuePairs
	 * @param pstmt
	 * @return the next free parameter index
	 * @throws IOException
	 */
	private int addObjectsToStatement(Map columnNameValuePairs, PreparedStatement pstmt) throws SQLException, IOException {
		// JDBC parameter indexes start at 1. The value returned is the number of bound entries
		// plus one.
		int colNo = 1;
		Iterator it = getNonNullEntrySetIterator(columnNameValuePairs);
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();

			String colName = entry.getKey().toString();
			Object colValue = entry.getValue();
			try {
				setParameterValue(colName, pstmt, colNo, colValue);
			} catch (SQLException e) {
				logger.error("Error setting object value: " + ctx.getTableName() + "." + colName + "=" + colValue, e);
				throw e;
			} finally {
				colNo++;
			}
		}
		return colNo;
	}
	
    private void addWhereClauseObjectsToStatement(PreparedStatement ps, PropertyReplacer replacer, Map whereClauseNameValuePairs, int beginAtColNo) throws SQLException {
        String[] list = replacer.getSubstitutions();
        // Where values always go through setObject, with no BLOB or CLOB handling, and a missing
        // key binds null.
        for (int i = 0; i < list.length; i++)
            ps.setObject(beginAtColNo + i, whereClauseNameValuePairs.get(list[i]));
    }

    /** Builds the PropertyReplacer object used to add in the where clause objects and appends
     * the resulting where clause to the statement.
     * @param sql a StringBuffer the where clause is added to
     * @param whereClauseTemplate template string for substitutable where clause
     * @return PropertyReplacer the substitutable properties of the where clause
     */
    private PropertyReplacer addWhereClauseToStatement(StringBuffer sql, String whereClauseTemplate, Map whereClauseNameValuePairs) {
        // Create a new map that only has '?' for not-null values.
        Map whereClauseNameQMarks = new HashMap(whereClauseNameValuePairs) {

            public Object get(Object key) {
                return super.get(key) == null ? null : "?";
            }
        };
        PropertyReplacer replacer = new PropertyReplacer(whereClauseTemplate, whereClauseNameQMarks);
        // Note a space separation for the where clause.
        sql.append(" where ");
        sql.append(replacer.getUpdatedString());
        return replacer;
    }

	
	/**
	 * Wraps the entry iterator to skip entries with null values. hasNext looks ahead and caches
	 * the next such entry, so next throws NoSuchElementException unless hasNext found one. Keys
	 * must be non-null, since callers call toString on them.
	 */
	private Iterator getNonNullEntrySetIterator(Map columnNameValuePairs) {
		return new Iterator() {
			Iterator iterator = columnNameValuePairs.entrySet().iterator();

			Map.Entry nextVal;

			public boolean hasNext() {
				if (nextVal != null)
					return true;
				while (iterator.hasNext()) {
					nextVal = (Map.Entry) iterator.next();
					if (nextVal.getValue() != null)
						return true;
				}
				return false;
			}

			public Object next() {
				if (nextVal == null)
					throw new NoSuchElementException();
				Map.Entry result = nextVal;
				nextVal = null;
				return result;
			}

			public void remove() {
				throw new UnsupportedOperationException("remove not supported");
			}
		};
	}

	// Supplies the stream generator used for BLOB columns.
	AbstractByteStreamGenerator getByteStreamGenerator() throws IOException {
		// A new generator is created for each BLOB parameter.
		return new DiskBackedByteStreamGenerator();
	}
}
