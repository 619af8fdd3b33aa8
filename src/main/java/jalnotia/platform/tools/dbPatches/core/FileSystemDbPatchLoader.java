/*
 * Serves the patch loader's resources from a bundle folder on disk: text resources are opened as
 * readers under the folder's patch resource location, and patch classes are loaded through a class
 * loader rooted at the folder.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.tools.dbPatches.DatabasePatches;
import jalnotia.platform.tools.dbPatches.DbPatchException;

/**
 * Loads the patch catalog and the patches from a bundle folder.
 */
public class FileSystemDbPatchLoader extends DbPatchLoader {
	private File bundleDir;

	public FileSystemDbPatchLoader(String dir) {
		bundleDir = new File(dir);
	}

	public BufferedReader loadResource(String resourceName) throws DbPatchException {
		// A missing file is reported as a DbPatchException naming the full path.
		File resource = new File(bundleDir, DatabasePatches.PATCH_RESOURCE_LOCATION + resourceName);
		try {
			return new BufferedReader(new FileReader(resource));
		} catch (FileNotFoundException e) {
			throw new DbPatchException(resource.getPath() + " not found", e);
		}
	}

	public ClassLoader getClassLoaderForDbPatch() {
		try {
			// Each call builds a new loader; it asks this class's loader first, so classes found
			// there win over same-named classes in the folder.
			return new URLClassLoader(new URL[] { bundleDir.toURI().toURL() }, getClass().getClassLoader());
		} catch (MalformedURLException e) {
			throw new LoggedJalnotiaRuntimeException(e);
		}
	}
}
