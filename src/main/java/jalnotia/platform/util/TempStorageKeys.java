/*
 * Key names for TempStorage entries, such as the temp directory.
 */
package jalnotia.platform.util;

public interface TempStorageKeys {
	public static final String TEMP_DIR_ATTRIBUTE = "tempdir";
}
