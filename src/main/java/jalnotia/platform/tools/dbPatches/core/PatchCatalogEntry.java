/*
 * Splits one catalog line on spaces into a logical database name, a database user name, a patch
 * name and an optional input file name, which stays null when absent.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.util.StringTokenizer;

import jalnotia.platform.tools.dbPatches.DbPatchParserException;

/**
 * One entry of the patch catalog:
 * <code>logicalDbName logicalUserName patchFile [inputFile]</code>,
 * separated by spaces.
 */
public class PatchCatalogEntry {
	private String logicalDbName;
	private String dbUserName;
	private String patchName;
	private String optionalFileName;

	public PatchCatalogEntry(String entry) {
		// Only the space character separates tokens, and a run of spaces counts as one, so "main
		// app 001.sql" gives main, app and 001.sql.
		StringTokenizer tokenizer = new StringTokenizer(entry, " ");
		int count = tokenizer.countTokens();
		// The count is checked first, so a bad line fails here, before any field is set.
		if (count != 3 && count != 4) {
			throw new DbPatchParserException("Patch catalog entry '" + entry
					+ "' is not 'logicalDbName logicalUserName patchFile [inputFile]'");
		}
		logicalDbName = tokenizer.nextToken();
		dbUserName = tokenizer.nextToken();
		patchName = tokenizer.nextToken();
		if (tokenizer.hasMoreTokens()) {
			optionalFileName = tokenizer.nextToken();
		}
	}

	public String getPatchName() {
		return patchName;
	}

	public String getOptionalFileName() {
		return optionalFileName;
	}

	public String getDbUserName() {
		return dbUserName;
	}

	public String getLogicalDbName() {
		return logicalDbName;
	}
}
