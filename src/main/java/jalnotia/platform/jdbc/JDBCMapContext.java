package jalnotia.platform.jdbc;

import java.util.Collection;
import java.util.HashSet;

/**
 * Context class that names the table and identifies which of its columns are
 * BLOBs or CLOBs. It would take the following form:
 * <pre>
 * JDBCMapContext ctx = new JDBCMapContext("my_table");
 * ctx.addBLOBs(blobColumns);
 * ctx.addCLOBs(clobColumns);
 * </pre>
 *
 */
public class JDBCMapContext {
	private String tableName; 
	/**
	 * Lookups use exact, case-sensitive equals on the column name, which must match the toString
	 * of the map key used by JDBCMap.
	 */
	Collection clobColumns = new HashSet();
	Collection blobColumns = new HashSet();
	/**
	 * Default constructor. 
	 * @param tableName Name of table for which the map is to be inserted.
	 */
	public JDBCMapContext(String tableName) { 
		if (tableName == null) {
			throw new IllegalArgumentException("Invalid TableName [" + tableName + "]");
		}
		this.tableName = tableName;
	}

	/**
	 * Methdo to enable reuse of this object for some other table.
	 * @param tableName New table name.
	 */
	public void setTableName(String tableName) {
		// Unlike the constructor, this accepts null.
		this.tableName = tableName;
	}

	/**
	 * Method to obtain the table name.
	 * @return String containing table name.
	 */
	public String getTableName() {
		return this.tableName;
	}

	/**
	 * Method that includes "columnName" to denote a CLOB.
	 * @param columnName Name of the CLOB column.
	 * @exception IllegalArgumentException
	 */
	public void addCLOB(String columnName) throws IllegalArgumentException { 
		if (columnName == null) {
			throw new IllegalArgumentException("Invalid column name [" + columnName + "]");
		}
		clobColumns.add(columnName);
	}

	public void setCLOBs(Collection clobs) {
		// The caller's collection replaces the internal set and is used directly, so later addCLOB
		// calls write into it. Passing null makes isCLOB and the add methods throw
		// NullPointerException.
		clobColumns = clobs;
	}

	public void setBLOBs(Collection blobs) {
		// Same as setCLOBs: the given collection is used directly, and null breaks isBLOB and the
		// add methods.
		blobColumns = blobs;
	}

	/**
	 * Method that includes "clobs" to denote CLOBs.
	 * @param clobs Names of the CLOB columns.
	 * @throws IllegalArgumentException on invalid argument
	 */
	public void addCLOBs(Collection clobs) throws IllegalArgumentException { 
		if (clobs == null) {
			throw new IllegalArgumentException("Invalid column names [" + clobs + "]");
		}
		clobColumns.addAll(clobs);
	}

	/**
	 * Method that includes "columnName" to denote a BLOB.
	 * @param columnName Name of the BLOB column that stores a byte[].
	 */
	public void addBLOB(String columnName) throws IllegalArgumentException { 
		if (columnName == null) {
			throw new IllegalArgumentException("Invalid column name [" + columnName + "]");
		}
		blobColumns.add(columnName);
	}

	/**
	 * Method that includes "blobs" to denote Blobs.
	 * @param blobs Names of the BLOB columns that store a byte[].
	 * @throws IllegalArgumentException on invalid argument 
	 */
	public void addBLOBs(Collection blobs) throws IllegalArgumentException { 
		if (blobs == null) {
			throw new IllegalArgumentException("Invalid column names [" + blobs + "]");
		}
		blobColumns.addAll(blobs);
	}

	/**
	 * Query if the column name is consistent with that of a BLOB type.
	 * @param columnName Name of db column.
	 * @return true if the "columnName" was registered as a BLOB.
	 */
	public boolean isBLOB(String columnName) {
		// A column not registered in either set is bound with setObject.
		return blobColumns.contains(columnName);
	}
	
	/**
	 * Query if the column name is consistent with that of a CLOB type.
	 * @param columnName Name of db column.
	 * @return true if the "columnName" was registered as a CLOB.
	 */
	public boolean isCLOB(String columnName) {
		return clobColumns.contains(columnName);
	}

}
