/*
 * Contract for one table row, with values read and written by column index.
 */
package jalnotia.platform.types;

import java.util.Iterator;

public interface Row {

    Object getValue(int columnIndex);

    Iterator iterator();

    int size();
    
    void addValue(int index, Object obj);
}
