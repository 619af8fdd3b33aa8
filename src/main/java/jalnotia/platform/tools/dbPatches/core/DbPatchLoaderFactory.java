package jalnotia.platform.tools.dbPatches.core;

import java.io.File;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;

/**
 * This class is responsible for creating an instance of DbPatchLoader 
 * depending on the input directory.
 * 
 *
 */
public class DbPatchLoaderFactory {
/**
 * Shared by all callers. Each createDbPatchLoader call replaces it, and it is null before the
 * first call.
 */
private static DbPatchLoader dbPatchLoader;

private static DbPatchLoaderFactory instance = new DbPatchLoaderFactory();
DbPatchLoaderFactory(){}
public static DbPatchLoaderFactory getInstance(){
	return instance;
}

private static Object mutex = new Object();


/**
 * It returns dbPatchLoaders either ZipFileDbPatchLoader or FileSystemDbPatchLoader
 * based on the input path specified.
 */
public DbPatchLoader createDbPatchLoader(String bundleLocation){
	synchronized(mutex){
		File file = new File(bundleLocation);
		// A regular file is opened as an archive and a directory as an unpacked tree. A path that
		// is neither throws.
		if (file.isFile()){
			dbPatchLoader = new ZipFileDbPatchLoader(bundleLocation);
			
		}
		else if(file.isDirectory()){
			dbPatchLoader = new FileSystemDbPatchLoader(bundleLocation);
		}
		else{
			throw new LoggedJalnotiaRuntimeException("Invalid input path specified for db patches");
		}
		return dbPatchLoader;
	}
}

public DbPatchLoader getDbPatchLoader(){
	return dbPatchLoader;
}
}
