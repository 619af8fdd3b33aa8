/*
 * Table holding its rows in a list and a map from column name to column index. A cell is found by
 * turning the column name into an index through the map and then reading or writing that position
 * in the row at the given number. Writes past the current end pad the row list, or the row itself,
 * with nulls, so callers must expect null rows and null values.
 */
package jalnotia.platform.types.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jalnotia.platform.types.Row;
import jalnotia.platform.types.Table;
import jalnotia.platform.util.StringUtil;

public class TableImpl implements Table {
    /**
     * Rows by position; an entry can be null where populateCellValue padded a gap.
     */
    List rowValues;

    /**
     * Maps each column name to its Integer index; adding a name again replaces its index.
     */
    Map columnMetaData = new HashMap();

    public TableImpl() {
        rowValues = new ArrayList();
    }

    /**
     * For an unknown name the map returns null, and the intValue call then throws
     * NullPointerException.
     */
    public int getColumnIndex(String columnName) {
        return ((Integer) columnMetaData.get(columnName)).intValue();
    }

    public Iterator iterator() {
        return rowValues.iterator();
    }

    public void addRowValue(Row row) {
        rowValues.add(row);
    }
    public void addRowValue(int index, Row row) {
    	addObjectInListInSpecifiedPosition(rowValues, row, index);
	}

    /**
     * Returns the live list, so changes made by callers alter the table.
     */
    public List getRowValues() {
        return rowValues;
    }

    public Row getRowValue(int index) {
        return (Row) rowValues.get(index);
    }

    public void addColumnMetaData(String columnName, int columnIndex) {
        columnMetaData.put(columnName, new Integer(columnIndex));
    }

    /**
     * Indices follow array position, so {"id","name"} maps id to 0 and name to 1; a repeated name
     * keeps its later index.
     */
    public void setColumnMetaData(String[] args) {
        for (int i = 0; i < args.length; i++) {
            addColumnMetaData(args[i], i);
        }
    }

    /**
     * Counts distinct names, not the highest index.
     */
    public int getNoOfColumn() {
        return columnMetaData.size();
    }

    public Set getColumnNames() {
        return columnMetaData.keySet();
    }
    
    /**
     * Builds a list sized to the number of names and puts each name at its index, so indices must
     * run from 0 to size minus 1; a gap or a larger index makes set throw
     * IndexOutOfBoundsException.
     */
    public List getColumnNameList() {
        List columns = null;
        Set entries = columnMetaData.entrySet();
        if (entries != null) {
            int size = columnMetaData.size();
            columns = new ArrayList();
            for (int i = 0; i < size; i++) {
                columns.add(null); // initialize all elements of the list to
                                    // null...
            }
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                Map.Entry m = (Map.Entry) it.next();
                int position = ((Integer) m.getValue()).intValue();
                columns.set(position, (String) m.getKey()); // will replace an
                                                            // object of
                                                            // previously
                                                            // null in the
                                                            // arrayList
            }
        }
        return columns;
    }
    
    public String getCellValue(int rowNumber, String columnName){
    	// A rowNumber past the end throws from List.get, while a padded null row gives null.
    	Row row = (Row)getRowValues().get(rowNumber);
    	Object val = row == null ? null : row.getValue(getColumnIndex(columnName));
       
        if (val != null) {
        	return val.toString().trim();
        }
        return null;
    }
    
    public void populateCellValue(int rowNumber, String columnName, String value){
    	// Only values that StringUtil accepts are trimmed; other values are stored as given.
    	if(StringUtil.hasValidContent(value)){
    		 value = value.trim();
    	}
    	
    	// The short-circuit keeps getRowValue from running on an out-of-range row. A missing or
    	// null row gets a new RowImpl placed at rowNumber, so populating row 3 of a one-row table
    	// leaves nulls at 1 and 2.
    	if(rowNumber+1 >getRowValues().size() || getRowValue(rowNumber) == null){
    		Row row = new RowImpl();
    		row.addValue(getColumnIndex(columnName), value);
    		addRowValue(rowNumber, row);
    	}else{
    		getRowValue(rowNumber).addValue(getColumnIndex(columnName),value);
    	}
    	
    }
	private void addObjectInListInSpecifiedPosition(List list, Object object,
			int index) {
		if (index - list.size() == 0) {
			list.add(object);
		} else if (index >= list.size()) {
			for (int i = list.size(); i < index; i++) {
				list.add(null);
			}
			list.add(object);
		} else {
			list.set(index, object);
		}
	}    
}
