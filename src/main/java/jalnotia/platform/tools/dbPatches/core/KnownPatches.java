/*
 * Reads the patch catalog once, through the loader from DbPatchLoaderFactory, and keeps its
 * entries as trimmed lines; each request then filters them by logical database name. Lines are
 * parsed into PatchCatalogEntry only during filtering, so a malformed line surfaces as a
 * DbPatchParserException at that point, not while the catalog is read.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jalnotia.platform.tools.dbPatches.DatabasePatches;
import jalnotia.platform.tools.dbPatches.DbPatchException;

/**
 * The patches named in the bundle's patch catalog (patchCatalog.txt), one
 * entry a line: <code>logicalDbName logicalUserName patchFile [inputFile]</code>.
 * Blank lines and lines starting with '#' are skipped; a line starting with
 * the word 'recurring' names a patch that is applied on every run.
 */
public class KnownPatches implements DatabasePatches {
	private static final String RECURRING = "recurring";

	private List entries;

	private List recurringEntries;

	public Collection getPatchList(String logicalDb) throws DbPatchException {
		return entriesFor(getEntries(), logicalDb);
	}

	public Collection getRecurringPatchList(String logicalDb) throws DbPatchException {
		// Called for its side effect: recurringEntries is filled only while getEntries loads the
		// catalog.
		getEntries();
		return entriesFor(recurringEntries, logicalDb);
	}

	public List getListOfUniqueLogicalDbNames() throws DbPatchException {
		List names = new ArrayList();
		for (Iterator it = getEntries().iterator(); it.hasNext();) {
			// Names are kept in order of first appearance, without duplicates.
			String name = new PatchCatalogEntry((String) it.next()).getLogicalDbName();
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}

	private Collection entriesFor(List list, String logicalDb) {
		Collection result = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			String entry = (String) it.next();
			if (new PatchCatalogEntry(entry).getLogicalDbName().equals(logicalDb)) {
				result.add(entry);
			}
		}
		return result;
	}

	private synchronized List getEntries() throws DbPatchException {
		if (entries == null) {
			List all = new ArrayList();
			List recurring = new ArrayList();
			BufferedReader reader = DbPatchLoaderFactory.getInstance().getDbPatchLoader().getPatchCatalogReader();
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					// The word must be followed by a space; "recurring main app refresh.sql" is
					// stored as "main app refresh.sql" in both lists, so recurring patches also
					// appear in getPatchList.
					if (line.startsWith(RECURRING + " ")) {
						line = line.substring(RECURRING.length()).trim();
						recurring.add(line);
					}
					all.add(line);
				}
				reader.close();
			} catch (IOException e) {
				throw new DbPatchException(e);
			}
			// Both lists are assigned together after a complete read, so a failed read leaves them
			// null and the next call reads the catalog again.
			entries = all;
			recurringEntries = recurring;
		}
		return entries;
	}
}
