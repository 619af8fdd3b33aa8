/*
 * Works out which catalogued patches still need to run for each logical database and applies them
 * one at a time, recording each success. The pending list is the known patches minus those already
 * recorded. That record is read over a connection to "main" as "app_user", which stays open in
 * dbConnection and is reused for recording until closeConnections. Each patch runs on its own
 * connection, and this class listens to each patch so that a failing statement cancels it. An
 * outer listener logs every result and, on failure, sets the flag that stops further patches.
 */
package jalnotia.platform.tools.dbPatches;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.tools.dbPatches.core.AppliedPatchesMgrImpl;
import jalnotia.platform.tools.dbPatches.core.DbPatchLoaderFactory;
import jalnotia.platform.tools.dbPatches.core.KnownPatches;
import jalnotia.platform.tools.dbPatches.core.PatchCatalogEntry;
import jalnotia.platform.tools.dbPatches.core.PatchInformation;

public class VersionManager extends DbPatchExecutionEventGenerator implements
		DbPatchExecutionEventListener {

	private AppliedPatchesMgrImpl appliedPatchesMgr = new AppliedPatchesMgrImpl();
	
	/**
	 * Connection for reading and recording applied patches; each
	 * initConnectionForReadingAlreadyAppliedPatches call replaces it, and closeConnections closes
	 * it.
	 */
	protected Connection dbConnection;
	
	private static Logger _logger = LoggingFactory
			.getLogger(VersionManager.class.getName());
	
	// a different logger to log the successful patch applications and exceptions
	private static Logger _patchApplicationStatusLogger = LoggingFactory
	.getLogger("jalnotia.platform.tools.dbPatches.PatchApplicationStatus");
	
	/**
	 * Nothing here resets it, so after one failure any later logical databases in dbPatchApply
	 * still get their lists computed but have no patch applied.
	 */
	private boolean _cancelProcess = false;
	
	protected static final String databaseUser = "app_user";
	
	protected static final String logicalDataBase = "main";	
	
	/**
	 * One context is shared by all patches; apply overwrites its connection before each patch, and
	 * getDbPatch fills the input file fields for Java patches.
	 */
	private VersionManagerContext context = new VersionManagerContext();

	private VersionManagerConfig config;

	private KnownPatches knownPatches = new KnownPatches();
	
	public VersionManager(VersionManagerConfig config)
			throws DbPatchException {
		this.config = config;
		// Creates the patch loader that SqlCommandFile and instantiateJavaPatch later read from,
		// so it must run before any patch is built.
		DbPatchLoaderFactory.getInstance().createDbPatchLoader(config.getDbPatchBundleLocation());
	}

	/**
	 * Returns the collection of known patches for a specified logical database.
	 * 
	 * @return the collection of known patches
	 * @throws DbPatchException
	 *             if an error occurs retrieving the collection
	 */
	protected Collection getKnownPatches(String logicalDB)
			throws DbPatchException {
		return knownPatches.getPatchList(logicalDB);
	}

	protected Collection getRecurringPatches(String logicalDb)
			throws DbPatchException {
		return knownPatches.getRecurringPatchList(logicalDb);

	}

	protected Collection getAppliedPatches(String logicalDB)
			throws DbPatchException {
		// Each call opens a fresh read connection, closing the previous one, and leaves it open
		// for recordSuccessfulUpgrade.
		initConnectionForReadingAlreadyAppliedPatches();
		return appliedPatchesMgr.getAppliedPatches(dbConnection)
				.getPatchList(logicalDB);
	}

	public Collection getPatchNamesToBeApplied(String logicalDB)
			throws DbPatchException {
		Collection knownPatches = getKnownPatches(logicalDB);
		Collection appliedPatches = getAppliedPatches(logicalDB);
		// Keeps the known order: with known [a,b,c] and applied [a,c], toBeApplied is [b].
		Collection toBeApplied = CollectionUtils.subtract(knownPatches,
				appliedPatches);
		Collection recurringPatches = getRecurringPatches(logicalDB);
		// Recurring patches run again even when already applied: with recurring [c,d], the missing
		// [c,d] are appended, giving [b,c,d].
		if (!toBeApplied.containsAll(recurringPatches)) {
			toBeApplied.addAll(CollectionUtils.subtract(recurringPatches, toBeApplied));
		}
		return toBeApplied;
	}
	
	/**
	 * @param val the value of the cancel process flag
	 */
	public void setCancelProcess(boolean val) {
		_cancelProcess = val;
	}
	
	/**
	 * Receives the message when query execution fails in a patch and sets
	 * the property cancelProcess of the patch to true so that the exception is
	 * thrown by the patch.
	 */
	public void performAction(DbPatchExecutionEvent event) {
		// Registered on each patch in apply; when a patch reports a failed statement, this sets
		// that patch's cancel flag, so SqlCommandFile.execute throws instead of continuing.
		event.getDbPatch().setCancelProcess(true);
	}

	public void apply(String logicalDB) throws DbPatchException {
		Collection patchList = getPatchNamesToBeApplied(logicalDB);
		// row advances for every listed name, including those for which getDbPatch returns null,
		// so it stays the position in the list.
		int row = 0;
		for (Iterator patchIterator = patchList.iterator(); patchIterator
				.hasNext()
				&& !_cancelProcess;) {
			String patchName = (String) patchIterator.next();
			DbPatch patch = getDbPatch(patchName);
			if (patch != null) {
				//setting the listener as version manager to listen to notification of db patches.
				patch.setDbPatchExecutionEventListener(this);
				DbPatchExecutionEvent event = new DbPatchExecutionEvent(row,
						patch);
				patch.setAssociatedDbPatchExecutionEvent(event);
				Connection conn = null;
				try {
					conn = getConnectionToLogicalDatabase(patch.getLogicalDatabase(),patch.getInstanceName());
					this.context.connection = conn;
					try {
						patch.setDatabaseLogin((conn.getMetaData().getUserName()));
					} catch (SQLException ex) {
						throw new DbPatchException(ex);
					}
					String description = "Applying patch with purpose- "
							+ event.getDbPatch().getPurpose() + ", by "
							+ event.getDbPatch().getAuthor();
					_logger.info(description);
					patch.apply(this.context);
					event.setExecutionResult(true);
					// Recording runs only after apply returns and uses dbConnection, not the patch
					// connection; it is given the catalog name, which for Java patches differs
					// from the class name set on the patch.
					recordSuccessfulUpgrade(patchName);
				} catch (DbPatchException ex) {
					event.setExecutionResult(false);
					event.setDbPatchException(ex);
				} finally {
					closeConnection(conn);
					// Notify the listeners that the patch execution is complete.
					event.setDbPatchExecutionEventSource(new DbPatchExecutionEventSource(DbPatchExecutionEventSource.EXECUTION_COMPLETED));
					// EXECUTION_COMPLETED is sent for success and failure alike; the listener set
					// in dbPatchApply tells them apart by getExecutionResult.
					notifyListeners(event);
				}
			}
			row++;
		}
	}

	private void closeConnections() {
		closeConnection(dbConnection);
		dbConnection = null;
	}

	private void closeConnection(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException ex) {
			_logger.error("Failed to close JDBC Connection", ex);
		}
	}

	public void initConnectionForReadingAlreadyAppliedPatches()
			throws DbPatchException {
		// The read connection always uses the fixed logical database "main" and the user
		// "app_user", whatever database a patch targets.
		JDBCSource source = config.getDataSourceRepository()
				.getJDBCDriverSource(logicalDataBase, databaseUser);
		try {
			closeConnections(); // the connection of a previous call
			this.dbConnection = source.getConnection();

		} catch (SQLException ex) {
			throw new DbPatchException(ex);
		}

	}


	protected DbPatch getDbPatch(String name) throws DbPatchException {
		PatchCatalogEntry entry = new PatchCatalogEntry(name);
		String patchFileName = entry.getPatchName();
		DbPatch patch = null;
		// The extension chooses the kind: ".sql" becomes a SqlCommandFile and ".java" a loaded
		// class instance; anything else gives null, which apply skips.
		if (entry.getPatchName().endsWith(".sql")) {
			patch = new SqlCommandFile(patchFileName);
		} else if (patchFileName.endsWith(".java")) {

			String inputFileName = entry.getOptionalFileName();
			this.context.inputFileName = inputFileName;
			if (this.context.inputFileName != null) {
				this.context.inputFileStream = ClassLoader
						.getSystemResourceAsStream(this.context.inputFileName);
				// A missing input file is only logged; the patch is still created and the context
				// stream stays null.
				if (this.context.inputFileStream == null) {
					_logger.error(" File " + inputFileName + " not found");
				}
			}
			patch = instantiateJavaPatch(patchFileName);
		}
		if (patch != null) {
			// The entry's user name goes into setLogicalDatabase and its logical database name
			// into setInstanceName. apply passes them back in that order as the logicalUserName
			// and logicalDbName of getConnectionToLogicalDatabase, so these setters and that call
			// must stay paired.
			patch.setLogicalDatabase(entry.getDbUserName());
			patch.setInstanceName(entry.getLogicalDbName());
		}
		return patch;
	}

	protected Connection getConnectionToLogicalDatabase(String logicalUserName, String logicalDbName)
			throws DbPatchException {
		try {
			JDBCSource source = config.getDataSourceRepository()
					.getJDBCDriverSource(logicalDbName, logicalUserName);

			return source.getConnection();
		} catch (SQLException ex) {
			throw new DbPatchException(ex);
		}

	}

	private DbPatch instantiateJavaPatch(String name) throws DbPatchException {
		// For example "sub/Foo.java" becomes "jalnotia.dbPatches.sub.Foo". The class is loaded and
		// initialized through the patch loader's class loader and needs an accessible no-argument
		// constructor.
		String patchName = name.substring(0, name.indexOf(".java"));
		patchName = "jalnotia/dbPatches/" + patchName;
		patchName = patchName.replace('/', '.');

		DbPatch patch;
		try {

			ClassLoader clazzLoader = DbPatchLoaderFactory.getInstance().getDbPatchLoader().getClassLoaderForDbPatch();
			Class clazz = Class.forName(patchName, true, clazzLoader);

			patch = (DbPatch) clazz.newInstance();

		} catch (Exception ex) {
			// Any loading, casting or instantiation error is wrapped together with the file name.
			throw new DbPatchException(name, ex);
		}
		patch.setPatchName(patchName);
		return patch;
	}

	protected void recordSuccessfulUpgrade(String patchName) throws DbPatchException {
		try {
			this.appliedPatchesMgr.record(patchName, this.dbConnection);
		} catch (DbPatchException ex) {
			// a patch that is not recorded would be applied again: it fails
			throw ex;
		} catch (Exception ex) {
			// Errors other than DbPatchException are only logged, so the run goes on and the patch
			// still counts as applied.
			_logger.error(ex);
		}
	}
	
	
	
	public void dbPatchApply() throws DbPatchException {
		List uniqueLogicalDbNamesList = getListOfUniqueLogicalDbNames();
		for (Iterator it = uniqueLogicalDbNamesList.iterator(); it.hasNext();) {
			// toString is used, so any element type in the list works.
			String logicalDB = it.next().toString();
			
			// Logs the result of each patch and cancels the run on failure.
			setDbPatchExecutionEventListener(
					new DbPatchExecutionEventListener() {
						public void performAction(DbPatchExecutionEvent event) {

							if (event.getExecutionResult()) {
								PatchInformation pi = new PatchInformation(event.getDbPatch().getPatchName(), "Success");
								String patchStatus = getFormattedResultOfPatchExecution(pi);
								_patchApplicationStatusLogger.info(patchStatus);
							} else {
								PatchInformation pi = new PatchInformation(event.getDbPatch().getPatchName(), "Failed");
								String patchStatus = getFormattedResultOfPatchExecution(
														pi,
														event.getDbPatchException());
								_patchApplicationStatusLogger.error(patchStatus);
								/* Stop applying the remaining patches. */
								setCancelProcess(true);
								 
							}
						}
					});
	
			try {
				// Failures of single patches are caught inside apply; only errors while building
				// the list escape here, and the finally block closes the read connection either
				// way.
				apply(logicalDB);
			} finally {
				closeConnections();
			}
		}
	}
	
	
	public String getFormattedResultOfPatchExecution(PatchInformation pi) {
		return getFormattedResultOfPatchExecution(pi,null);
	}

	/**
	 * Yields "name Success" or, with an exception, "name Failed message"; a null pi yields "".
	 */
	public String getFormattedResultOfPatchExecution(PatchInformation pi,Exception ex) {

		final String SEPARATOR = " ";

		if (pi != null) {

			StringBuffer formattedMessage = new StringBuffer(100);

			formattedMessage.append(pi.getPatchName());
			formattedMessage.append(SEPARATOR);
			formattedMessage.append(pi.getPatchApplicationStatus());
			if (ex != null) {
				formattedMessage.append(SEPARATOR);
				formattedMessage.append(ex.getMessage());
			}

			return formattedMessage.toString();
		}

		return  "";
	}

	public List getListOfUniqueLogicalDbNames() throws DbPatchException {
		return knownPatches.getListOfUniqueLogicalDbNames();
	}

	public Collection getListOfPatchesToBeApplied(){

		Collection patchesToBeApplied = new ArrayList();	
		try {
		List uniqueLogicalDbs = getListOfUniqueLogicalDbNames();
		if(uniqueLogicalDbs != null){
			Iterator it = uniqueLogicalDbs.iterator(); 
		while(it.hasNext()){
			// Lists from every logical database are concatenated without removing duplicates; each
			// call opens a new read connection and closes the previous one.
			patchesToBeApplied.addAll(getPatchNamesToBeApplied((String)it.next()));
		}
		}
		return patchesToBeApplied;
		}catch(DbPatchException ex) {
			// The checked DbPatchException is rethrown wrapped in DbPatchParserException, since
			// this method declares no checked exceptions.
			throw new DbPatchParserException("Error while creating instance of versionManager ",ex);
		} finally {
			// Closes the last read connection on every path.
			closeConnections();
		}
		
	}

}
