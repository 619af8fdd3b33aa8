/*
 * Serves the patch catalog and patch files as entries of a zip or jar bundle, each stored under
 * PATCH_RESOURCE_LOCATION. Every loadResource call opens the archive anew, and the archive stays
 * open until the returned reader is closed. Java patches are loaded by a class loader over the
 * same file, with this class's loader as parent, so patch classes in the bundle can use the
 * platform classes.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.tools.dbPatches.DatabasePatches;
import jalnotia.platform.tools.dbPatches.DbPatchException;

/**
 * Loads the patch catalog and the patches from a bundle archive (zip or jar).
 */
public class ZipFileDbPatchLoader extends DbPatchLoader {
	private File bundleFile;

	public ZipFileDbPatchLoader(String file) {
		bundleFile = new File(file);
	}

	public BufferedReader loadResource(String resourceName) throws DbPatchException {
		// The entry name is the patch location prefix followed by the requested resource name.
		String entryName = DatabasePatches.PATCH_RESOURCE_LOCATION + resourceName;
		try {
			final ZipFile zip = new ZipFile(bundleFile);
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				// The archive is closed before throwing, because no reader is returned that could
				// close it later.
				zip.close();
				throw new DbPatchException(entryName + " not found in " + bundleFile);
			}
			// closing the reader closes the archive too
			return new BufferedReader(new InputStreamReader(zip.getInputStream(entry), "ISO-8859-1")) {
				public void close() throws IOException {
					super.close();
					zip.close();
				}
			};
		} catch (IOException e) {
			throw new DbPatchException(e);
		}
	}

	public ClassLoader getClassLoaderForDbPatch() {
		try {
			// Each call creates a new loader over the bundle file.
			return new URLClassLoader(new URL[] { bundleFile.toURI().toURL() }, getClass().getClassLoader());
		} catch (MalformedURLException e) {
			throw new LoggedJalnotiaRuntimeException(e);
		}
	}
}
