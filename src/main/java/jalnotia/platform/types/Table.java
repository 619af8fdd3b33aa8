/*
 * Contract for a table of rows whose columns are named and mapped to positions, with cell access
 * by row number and column name, and with column names available both as a set and as an ordered
 * list.
 */
package jalnotia.platform.types;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public interface Table {

    // methods required for metadata
    // get the column index
    public int getColumnIndex(String columnName);

    public List getRowValues();

    public Row getRowValue(int rowNumber);
    Iterator iterator();
    
    public void addRowValue(Row r);

    public void addColumnMetaData(String columnName, int columnIndex);

    
    public void setColumnMetaData(String[] columnMeta);

    public int getNoOfColumn();

    public Set getColumnNames();
    
    public List getColumnNameList();
    
    public String getCellValue(int rowNumber, String columnName);

    public void populateCellValue(int rowNumber, String columnName, String value);
}
