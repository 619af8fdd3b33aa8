/*
 * Carries the open patch connection and a Java patch's optional input file into apply.
 */
package jalnotia.platform.tools.dbPatches;

import java.io.InputStream;
import java.sql.Connection;

public class VersionManagerContext {
	
	public String logicalDbName;

	public Connection connection;

	public String inputFileName;
	
	public InputStream inputFileStream; // used by Java patches
}
