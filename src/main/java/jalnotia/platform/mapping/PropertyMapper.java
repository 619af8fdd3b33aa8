/*
 * Builds a map from column name to computed value by running each registered mapping against one
 * source object, and skips mappings that fail.
 */
package jalnotia.platform.mapping;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.helpers.LogLog;

public class PropertyMapper {

	private Map columnMap = new HashMap();

	public void addMapping(Mapping mapping) {
		// Mappings are keyed by column name, so adding a second mapping for the same column
		// replaces the first.
		columnMap.put(mapping.getColumnName(), mapping);
	}

	public int size() {
		return columnMap.size();
	}

	public Map getMappedColumns(Object source) {
		Map results = new HashMap();
		mapColumns(results, source);
		
		return results;
	}

	private void mapColumns(Map results, Object source) {
		
		Map.Entry entry;
		
		Set entries = columnMap.entrySet();
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			entry = (Map.Entry)it.next();
			Object key = entry.getKey();
			Mapping mapping = (Mapping)entry.getValue();
			try {
				// A mapping that throws is logged at debug level, and its column is left out of
				// the results, not stored as null.
				results.put(key, mapping.getMappedValue(source));
			} catch (Exception e) {
				LogLog.debug("error evaluating " + mapping, e);
			}
		}
	}

}
