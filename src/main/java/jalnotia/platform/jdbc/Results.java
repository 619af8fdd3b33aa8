/*
 * Copies a JDBC result set into a list of rows, each a HashMap from the requested column names to
 * their values. The data therefore stays readable after the result set and its statement are
 * closed. Rows are read back by index and column name, or by iterating the maps.
 */
package jalnotia.platform.jdbc;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.logging.util.LoggingFactory;

/**
 * @category JDBCUtilities
 *
 */
public class Results {

    private List results = new ArrayList();
    private static Logger logger = LoggingFactory.getLogger(Results.class.getName());

    public Results(ResultSet rs, Collection columns) {
        int rowCount = 0;
        // With a null result set or no column names nothing is read, which leaves zero rows even
        // if the query returned some.
        if (rs != null && columns != null && columns.size() > 0) {
            try {
                while (rs.next()) {
                    HashMap row = new HashMap();
                    Iterator columnIterator = columns.iterator();
                    while (columnIterator.hasNext()) {
                        String columnName = (String) columnIterator.next();
                        if (rs.getObject(columnName) != null) {
                            // Oracle ROWID values are kept as their string form
                            if (rs.getObject(columnName).getClass().getName().equals("oracle.sql.ROWID")) {
                                row.put(columnName, rs.getString(columnName));
                            } else {
                                // Other types are kept exactly as getObject returns them.
                                row.put(columnName, rs.getObject(columnName));
                            }
                        } else {
                            // A SQL NULL is stored as an explicit null entry, so every requested
                            // column has a key in each row.
                            row.put(columnName, null);
                        }
                    }
                    results.add(row);
                    rowCount++;
                }

            } catch (Exception e) {
                logger.debug("Error in constructing JDBC Results", e);
                throw new JalnotiaRuntimeException("Error in constructing JDBC Results", e);
            }
        }
        logger.debug("jalnotia.platform.jdbc.Results count = " + rowCount);
    }

    public Object getValue(int rowId, String colId) {
        // rowId is zero-based: with 2 rows, getValue(1, "NAME") reads the second row and
        // getValue(2, "NAME") returns null; a negative rowId makes the list throw. A column that
        // was not requested also gives null, the same as a SQL NULL.
        if (rowId >= results.size())
            return null;

        HashMap aRow = (HashMap) results.get(rowId);

        if (aRow != null) {
            return aRow.get(colId);
        }

        return null;

    }

    /**
     * Iterates the row maps in result-set order.
     */
    public Iterator iterator() {
        return results.iterator();
    }

    public int getSize() {
        return results.size();
    }

    public Results() {}
}
