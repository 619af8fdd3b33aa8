/*
 * Holds a fixed list of applied patch names and returns it for any logicalDB argument, or an empty
 * list when no list has been set.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.util.Collection;
import java.util.Collections;

import jalnotia.platform.tools.dbPatches.DatabasePatches;
import jalnotia.platform.tools.dbPatches.DbPatchException;

public class AppliedPatches implements DatabasePatches {
	private Collection _patchList;

	public void setPatchList(Collection patchList) {
		_patchList = patchList;
	}

    public Collection getPatchList(String logicalDB) throws DbPatchException {
    	return (_patchList == null) ? Collections.EMPTY_LIST : _patchList;
    }

}
