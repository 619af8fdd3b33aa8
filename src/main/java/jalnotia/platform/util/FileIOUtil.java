/*
 * Flags blank lines and "#" comment lines as skippable; null is never skippable.
 */
package jalnotia.platform.util;

public class FileIOUtil {

	public static boolean canIgnoreLine(String line) {
		if (line == null) {
			return false;
		}
		if (line.trim().equals("")) {
			return true;
		}
		if (line.trim().startsWith("#")) {
			return true;
		}
		return false;
	}

}
