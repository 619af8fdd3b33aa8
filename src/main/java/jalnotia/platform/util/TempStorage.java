/*
 * Process-wide static string store, seeded with the JVM temp directory under the temp-dir key;
 * setValue overwrites entries.
 */
package jalnotia.platform.util;

import java.util.HashMap;

public class TempStorage {
	private static HashMap tempValues = new HashMap(20);

	static {
		tempValues.put(TempStorageKeys.TEMP_DIR_ATTRIBUTE, System
				.getProperty("java.io.tmpdir"));
	}

	public static void setValue(String key, String value) {
		tempValues.put(key, value);
	}

	public static String getValue(String key) {
		return (String) tempValues.get(key);
	}
}
