/*
 * Row backed by an ArrayList indexed by column position. Writing past the end pads the gap with
 * nulls so that each value lands at its requested index.
 */
package jalnotia.platform.types.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jalnotia.platform.types.Row;

public class RowImpl implements Row {
    List rowValues = new ArrayList();

    /**
     * An index at or beyond the end reads as null rather than throwing.
     */
    public Object getValue(int columnIndex) {
        if (columnIndex + 1 <= rowValues.size())
            return rowValues.get(columnIndex);
        else
            return null;
    }
    public void addValue(int index, Object obj){
    	addObjectInListInSpecifiedPosition(rowValues, obj, index);
    }

    public Iterator iterator() {
        return rowValues.iterator();
    }

    public int size() {
        return rowValues.size();
    }
    
	/**
	 * An index equal to size appends, a larger one pads with nulls first, and a smaller one
	 * overwrites; for example, size 2 and index 4 adds nulls at 2 and 3 and then the object at 4.
	 */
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
