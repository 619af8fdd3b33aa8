package jalnotia.platform.util;

import java.util.Iterator;
import java.util.List;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

/**
 * A hashed key generator that appends values.
 * 
 * It first looks for <code>Number</code> instances and appends their string
 * value to the hash.
 * <p>
 * Next it looks for a <code>String</code> value -- there can only be one. The
 * instance is appended to the list of numbers (if any).
 * <p>
 * If the value of an item is <code>null</code>, then the string
 * <code>"null"</code> is appended.
 * 
 * NOTE: this class is thread-safe.
 * 
 */
public class NumericAndStringHashKeyGenerator implements HashKeyGenerator {

	/**
	 * Shared instance. generateHashKey keeps all its state in locals, which is what lets threads
	 * share it.
	 */
	private static NumericAndStringHashKeyGenerator instance = new NumericAndStringHashKeyGenerator();

	public static NumericAndStringHashKeyGenerator getInstance() {
		return instance;
	}

	/**
	 * Example: [5, "abc", null, 2.5] gives "5_null_2.5_abc"; the string always comes last. A null
	 * or empty list gives "". Values that are not null, Number or String are skipped.
	 */
	public Object generateHashKey(List values) {
		StringBuffer sb = new StringBuffer(100);
		String singleString = null;
		boolean stringFound = false;
		boolean valueAppended = false;

		if (values != null) {
			Iterator it = values.iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (o == null) {
					if (valueAppended) {
						sb.append('_');
					}
					sb.append("null");
					valueAppended = true;
				} else if (o instanceof Number) {
					if (valueAppended) {
						sb.append('_');
					}
					sb.append(o.toString());
					valueAppended = true;
				} else if (o instanceof String) {
					// A second string throws even if it equals the first.
					if (stringFound) {
						throw new JalnotiaRuntimeException(
								"Cannot have more than one string value in NumericAndStringHashKeyGenerator.");
					}
					stringFound = true;
					singleString = (String) o;
				}
			}

			if (stringFound) {
				if (valueAppended) {
					sb.append('_');
				}
				sb.append(singleString);
			}
		}

		return sb.toString();
	}
}
