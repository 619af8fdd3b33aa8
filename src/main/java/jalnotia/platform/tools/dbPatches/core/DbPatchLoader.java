package jalnotia.platform.tools.dbPatches.core;

import java.io.BufferedReader;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.tools.dbPatches.DbPatchException;

/**
 * Subclasses decide where resources come from. The catalog, patches and benign-error files are all
 * fetched by name through loadResource.
 */
public abstract class DbPatchLoader {
    private static Logger logger = LoggingFactory.getLogger(DbPatchLoader.class.getName());

	/**
	 * Every loader looks for this same catalog name.
	 */
	private static final String PATCH_CATALOG_NAME = "patchCatalog.txt";
	private static final String _resourceName = PATCH_CATALOG_NAME;
	/**
	 * Returns a BufferedReader for the resource named.
	 */
	public abstract BufferedReader loadResource(String resourceName)
	                                throws DbPatchException;


	public abstract ClassLoader getClassLoaderForDbPatch();
	/**
	 * A convenience to load a resource that has a known name according to the
	 * Class's strategy for identifying the patch catalog file.
	 */
	public BufferedReader getPatchCatalogReader() throws DbPatchException {
		return loadResource(_resourceName);
	}

    /**
     * A convenience to load a resource that has a known name according to the
     * Class's strategy for identifying the patch as named from the patch catalog 
     * file.
     */
    public BufferedReader getPatch( String patchName ) throws DbPatchException {
        if ( logger.isDebugEnabled() ) logger.debug("Patch Resource name is " + patchName);
        return loadResource(patchName);
    }
    
    /**
     * A convenience to load a resource that has a known name according to the
     * Class's strategy for identifying the patch as named from the patch catalog 
     * file.
     */
    public BufferedReader getBenignError( String benignName ) throws DbPatchException {
        // Benign-error files resolve exactly like patches, and the debug message is the same for
        // both.
        if ( logger.isDebugEnabled() ) logger.debug("Patch Resource name is " + benignName);
        return loadResource(benignName);
    }
	
}
