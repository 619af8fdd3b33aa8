package jalnotia.platform.tools.dbPatches;

import java.util.Collection;

/**
 * Encapsulates a collection of DatabasePatches that can be executed
 * 
 *
 */
public interface DatabasePatches {

    /**
     * Resource path prefix for patch lists, ending in a slash.
     */
    public final static String PATCH_RESOURCE_LOCATION =
         "jalnotia/dbPatches/";

    public Collection getPatchList(String packageNameRel) throws DbPatchException;
}
