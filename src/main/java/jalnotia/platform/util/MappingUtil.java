package jalnotia.platform.util;

import java.util.Iterator;
import java.util.Map;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

public class MappingUtil {

	private static final Logger logger = LoggingFactory
			.getLogger(classForName("jalnotia.platform.util.MappingUtil").getName());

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
				logger.error(
						new StringBuffer().append("Failed to copy value from [")
								.append(entry.getKey()).append("] to [").append(
										entry.getValue()).append("]").toString(),
						ognlEx);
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
				logger.error(
						new StringBuffer().append("Failed to copy value from [")
								.append(entry.getKey()).append("] to [").append(
										entry.getValue()).append("]").toString(),
						ognlEx);
			}
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
