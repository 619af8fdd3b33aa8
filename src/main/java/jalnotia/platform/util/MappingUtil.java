/*
 * Copies values inside one context map using OGNL expressions stored as the keys and values of a
 * mapping. copyFrom evaluates each key and sets the result at its value expression. copyTo
 * evaluates each value and sets the result at its key. Entries with a null value expression or a
 * null result are skipped.
 */
package jalnotia.platform.util;

import java.util.Iterator;
import java.util.Map;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

public class MappingUtil {

	private static final Logger logger = LoggingFactory
			.getLogger(MappingUtil.class.getName());

	public static void copyFrom(Map mappings, Map context) {

		for (Iterator mappingEntries = mappings.entrySet().iterator(); mappingEntries
				.hasNext();) {
			Map.Entry entry = null;
			try {
				entry = (Map.Entry) mappingEntries.next();
				if (entry.getValue() != null) {
					Object value = Ognl.getValue(entry.getKey().toString(),
							context);
					if (value != null) {
						Ognl.setValue(entry.getValue().toString(), context,
								value);
					}
				}
			} catch (OgnlException ognlEx) {
				// A failed entry is only logged, and the loop goes on with the remaining mappings.
				logger.error("Failed to copy value from [" + entry.getKey()
						+ "] to [" + entry.getValue() + "]", ognlEx);
			}
		}
	}

	public static void copyTo(Map mappings, Map context) {

		for (Iterator mappingEntries = mappings.entrySet().iterator(); mappingEntries
				.hasNext();) {
			Map.Entry entry = null;
			try {
				entry = (Map.Entry) mappingEntries.next();
				if (entry.getValue() != null) {
					Object value = Ognl.getValue(entry.getValue().toString(),
							context);
					if (value != null) {
						Ognl.setValue(entry.getKey().toString(), context,
								value);
					}
				}
			} catch (OgnlException ognlEx) {
				// Same handling as copyFrom: log the failure and continue with the next entry.
				logger.error("Failed to copy value from [" + entry.getKey()
						+ "] to [" + entry.getValue() + "]", ognlEx);
			}
		}
	}
}
