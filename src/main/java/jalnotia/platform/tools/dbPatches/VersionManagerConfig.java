package jalnotia.platform.tools.dbPatches;

import org.apache.commons.cli.CommandLine;

import jalnotia.platform.tools.dbPatches.core.DataSourceRepository;

/**
 * Settings produced by VersionManagerOptionsParser.parse and read by Main and VersionManager. All
 * modes default to false.
 */
public class VersionManagerConfig {
	private DataSourceRepository dataSourceRepository;

	private String dbPatchBundleLocation;
	
	/**
	 * When true, Main writes the password file and the URL file after the patches apply. Both
	 * locations, the password and the data source repository must then be set.
	 */
	private boolean encryptionMode = false;
	
	private String passwordFileLocation;
	
	private String passwordForEncryption;
	
	/**
	 * When true, Main lists the pending patches instead of applying them. Encryption mode is then
	 * ignored.
	 */
	private boolean previewMode = false;
	
	/**
	 * Main checks debug first, then help; either one ends the run before any VersionManager is
	 * created.
	 */
	private boolean debugMode;
	
	private boolean helpMode;
	
	/**
	 * Kept so debug mode can print each parsed option and its values.
	 */
	private CommandLine commandLine;
	
	private String urlsFileLocation;
	
	private String jdbcDriverLocation;

		
	public String getUrlsFileLocation() {
		return urlsFileLocation;
	}

	public void setUrlsFileLocation(String urlsFileLocation) {
		this.urlsFileLocation = urlsFileLocation;
	}

	public boolean isPreviewMode() {
		return previewMode;
	}

	public void setPreviewMode(boolean previewMode) {
		this.previewMode = previewMode;
	}

	public DataSourceRepository getDataSourceRepository() {
		return dataSourceRepository;
	}

	public void setDataSourceRepository(
			DataSourceRepository dataSourceRepository) {
		this.dataSourceRepository = dataSourceRepository;
	}

	public String getDbPatchBundleLocation() {
		return dbPatchBundleLocation;
	}

	public void setDbPatchBundleLocation(String dbPatchBundleLocation) {
		this.dbPatchBundleLocation = dbPatchBundleLocation;
	}

	/**
	 * @return Returns the encryptionMode.
	 */
	public boolean isEncryptionMode() {
		return encryptionMode;
	}

	/**
	 * @param encryptionMode The encryptionMode to set.
	 */
	public void setEncryptionMode(boolean encryptionMode) {
		this.encryptionMode = encryptionMode;
	}

	/**
	 * @return Returns the passwordFileLocation.
	 */
	public String getPasswordFileLocation() {
		return passwordFileLocation;
	}

	/**
	 * @param passwordFileLocation The passwordFileLocation to set.
	 */
	public void setPasswordFileLocation(String passwordFileLocation) {
		this.passwordFileLocation = passwordFileLocation;
	}

	/**
	 * @return Returns the passwordForEncryption.
	 */
	public String getPasswordForEncryption() {
		return passwordForEncryption;
	}

	/**
	 * @param passwordForEncryption The passwordForEncryption to set.
	 */
	public void setPasswordForEncryption(String passwordForEncryption) {
		this.passwordForEncryption = passwordForEncryption;
	}


	/**
	 * @return Returns the debugMode.
	 */
	public boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * @param debugMode The debugMode to set.
	 */
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/**
	 * @return Returns the helpMode.
	 */
	public boolean isHelpMode() {
		return helpMode;
	}

	/**
	 * @param helpMode The helpMode to set.
	 */
	public void setHelpMode(boolean helpMode) {
		this.helpMode = helpMode;
	}

	/**
	 * @return Returns the commandLine.
	 */
	public CommandLine getCommandLine() {
		return commandLine;
	}

	/**
	 * @param commandLine The commandLine to set.
	 */
	public void setCommandLine(CommandLine commandLine) {
		this.commandLine = commandLine;
	}

	public String getJdbcDriverLocation() {
		return jdbcDriverLocation;
	}

	public void setJdbcDriverLocation(String jdbcDriverLocation) {
		this.jdbcDriverLocation = jdbcDriverLocation;
	}	
	
	
}
