/*
 * Keeps two lookup maps: logical schema name to JDBC URL, and "schema:logicalUser" to an unsplit
 * "user/password" string. One constructor fills them from flat command-line arrays; the other
 * fills them from a plain URL file and a decrypted credential file whose lines are
 * space-separated. getJDBCDriverSource joins one entry from each map into a
 * DynamicJDBCDriverSource that uses the fixed driver name and the stored class loader. The last
 * two methods turn the maps back into the same line formats so they can be written to files.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.tools.dbPatches.DbPatchException;
import jalnotia.platform.tools.dbPatches.DbPatchParserException;

/**
 * This Class helps in saving users-names, passwords and URLS entered via commandline/ file in memory
 * so that it can generate JDBCDriverSources for the demanded Logical Database Names and Logical User
 * Names.
 * 
 *
 */

public class DataSourceRepository {
	
	/**
	 * Built with HashMap.put, so a later entry for the same schema name replaces an earlier one.
	 */
	private Map logicalSchemaNameToConnectionDetailsMap = new HashMap();
	/**
	 * The key joins schema and logical user with ":"; the value keeps the "user/password" string
	 * whole until a source is requested.
	 */
	private Map logicalDbUserNameToUserNameAndPasswordMap = new HashMap(); 
	

	/**
	 * StringTokenizer treats each character of this separator as a delimiter, so with "\r\n"
	 * either character ends a line and empty lines disappear.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	private static final String LOGICALSCHEMA_LOGICALUSERNAME_DELIMITER = ":";
	protected String _driverName = "oracle.jdbc.driver.OracleDriver";
	
	/**
	 * Both constructors overwrite this default with the class loader they are passed.
	 */
	private ClassLoader dynamicClassLoader = Thread.currentThread().getContextClassLoader();
	/**
	 * 
	 * @param logicalDbConnectionDetails pairs of logical schema name and the corresponding
	 * jdbc url.
	 * @param logicalDbUserNameToUserNamePasswordDetails triples of logical schema name, logical
	 * user name and actual username and password separated by '/'.
	 * @param classLoader class loader used to load the jdbc driver
	 * @throws DbPatchException
	 */
	public DataSourceRepository(String[] logicalDbConnectionDetails, String[] logicalDbUserNameToUserNamePasswordDetails, ClassLoader classLoader) throws DbPatchException {
		// Arrays are flat: for example {"main","app_user","u1/p1"} as user details yields the key
		// "main:app_user" mapped to "u1/p1".
		this.dynamicClassLoader = classLoader;
		populateURLConnections(logicalDbConnectionDetails, false);
		populateUserNamesAndPasswords(logicalDbUserNameToUserNamePasswordDetails, false);
		
	}
	
	/**
	 * Reads the urls from a plain file and the user names and passwords
	 * from an encrypted file.
	 * 
	 * @param urlsFileName
	 * @param usernameAndPasswordFileName
	 * @param decryptionPassword
	 * @param classLoader
	 * @throws DbPatchException
	 */
	public DataSourceRepository(String urlsFileName, String usernameAndPasswordFileName, String decryptionPassword, ClassLoader classLoader) throws DbPatchException {
		this.dynamicClassLoader = classLoader;
		try {
		// Only IOException is wrapped; a badly formatted line throws DbPatchParserException while
		// the maps are being filled, so construction fails.
		String[] urls = DbPatchFileUtil.readLogicalSchemaAndURLsByLine(urlsFileName);
		String decryptdata = EncryptionDecryptionUtil.getInstance().decryptFile(usernameAndPasswordFileName, decryptionPassword);
		String[] decryptPwds = splitDecryptedContentsByLine(decryptdata);
		populateURLConnections(urls, true);
		populateUserNamesAndPasswords(decryptPwds, true);
		}
		catch (IOException e) {
			throw new DbPatchException(e);
		}
		
	}
	
	private void populateUserNamesAndPasswords(String[] userNamePasswordDetails,
			boolean splitEveryElementBySpace) {
		if (userNamePasswordDetails != null) {
			if (!splitEveryElementBySpace) {
				// Steps by three and stops before an incomplete group, so a 7-element array
				// processes indexes 0 and 3 and ignores the last element.
				for (int i = 0; i < (userNamePasswordDetails.length - 2); i = i + 3) {
					String logicalUserName = userNamePasswordDetails[i] + LOGICALSCHEMA_LOGICALUSERNAME_DELIMITER + userNamePasswordDetails[i+1];
					String actualUserNameAndPassword = userNamePasswordDetails[i+2];
					addUserNamePasswordDetails(logicalUserName, actualUserNameAndPassword);
				}
			} else {
				for (int i = 0; i < userNamePasswordDetails.length; i++) {
					String logicalSchemaToUserAndPasswordMap = userNamePasswordDetails[i];
					StringTokenizer tokenizer = new StringTokenizer(
							logicalSchemaToUserAndPasswordMap, " ");
					// Each decrypted line must split on spaces into exactly schema, logical user
					// and "user/password"; any other count aborts construction.
					if (tokenizer.countTokens() != 3) {
						throw new DbPatchParserException(
								"Contents of encrypted file are not in proper format.");
					}
					String logicalUserName = tokenizer.nextToken()
							+ LOGICALSCHEMA_LOGICALUSERNAME_DELIMITER
							+ tokenizer.nextToken();
					String actualUserNameAndPassword = tokenizer.nextToken();
					addUserNamePasswordDetails(logicalUserName,
							actualUserNameAndPassword);

				}
			}
		}
	}

	private void populateURLConnections(String[] logicalDbConnectionDetails,
			boolean splitEveryElementBySpace) {
		if (logicalDbConnectionDetails != null) {
			if (!splitEveryElementBySpace) {
				// Steps by pairs with bound length-1, so a 5-element array uses indexes 0 and 2
				// and drops the unpaired last value.
				for (int i = 0; i < (logicalDbConnectionDetails.length - 1); i = i + 2) {
					addConnectionDetails(logicalDbConnectionDetails[i],
							logicalDbConnectionDetails[i + 1]);
				}
			} else {
				for (int i = 0; i < logicalDbConnectionDetails.length; i++) {
					String logicalSchemaToUrlMap = logicalDbConnectionDetails[i];
					StringTokenizer tokenizer = new StringTokenizer(
							logicalSchemaToUrlMap, " ");
					// Exactly two space-separated tokens are accepted, so a blank line or a URL
					// containing a space is rejected.
					if (tokenizer.countTokens() != 2) {
						throw new DbPatchParserException(
								"Logical Schema name to url details are not specified in proper format."
										+ "It needs to be separated by space.");
					}
					addConnectionDetails(tokenizer.nextToken(), tokenizer
							.nextToken());

				}
			}
		}
	}


	
	/**
	 * Empty tokens are never returned by StringTokenizer, so blank lines in the decrypted text are
	 * skipped.
	 */
	public String[] splitDecryptedContentsByLine(String decryptedData) {
		StringTokenizer st = new StringTokenizer(decryptedData, LINE_SEPARATOR);
		List decryptData = new ArrayList();
		while (st.hasMoreTokens()) {
			decryptData.add(st.nextToken());
		}
		return (String[]) decryptData.toArray(new String[decryptData.size()]);

	}
	
	public JDBCSource getJDBCDriverSource(String logicalInstanceName, String logicalUserName) {
		// An unknown schema gives a null URL here, and that null is passed on to the source
		// unchecked.
		String jdbcUrl = (String) logicalSchemaNameToConnectionDetailsMap.get(logicalInstanceName);
		// The lookup key is built with the same delimiter as in population, so schema "main" and
		// user "app_user" look up "main:app_user".
		String userNameAndPassword = (String) logicalDbUserNameToUserNameAndPasswordMap.get(logicalInstanceName+LOGICALSCHEMA_LOGICALUSERNAME_DELIMITER+logicalUserName);
		if (userNameAndPassword != null) {
			StringTokenizer tokenizer = parseStringBasedOnToken(userNameAndPassword);
			String userName = tokenizer.nextToken();
			String password = tokenizer.nextToken();
			if (userName != null && password != null) {
			return new DynamicJDBCDriverSource(_driverName, jdbcUrl, userName, password, dynamicClassLoader);
			} else {
				throw new DbPatchParserException("User name and password are either not specified or are in incorrect format");
			}
		}else {
			// Raised when no credentials exist for that schema and logical user pair.
			throw new DbPatchParserException("Either arguments specified do not match with all entries of logical schemaName and userName of patchCatalog.txt " +
					"or mandatory entry 'main app_user' is not specified");
		}
		
	}

	private StringTokenizer parseStringBasedOnToken(String param) {
		// Splitting on "/" must give exactly two tokens, so "u1/p1" passes, while "u1/" (one
		// token) and "u1/p/1" (three tokens) are rejected.
		StringTokenizer tokenizer = new StringTokenizer(param, "/");
		if (tokenizer.countTokens()!= 2 ) {
			throw new DbPatchParserException("UserName/password is either not specified or is in incorrect format");
		}
		return tokenizer;
	}

	private void addConnectionDetails(String logicalInstanceName, String jdbcUrl) {
		logicalSchemaNameToConnectionDetailsMap.put(logicalInstanceName, jdbcUrl);
	}
	/**
	 * This is required to convert only to be stored in file.
	 */

	private Map getLogicalSchemaNameDetailsMap() {
		return (logicalSchemaNameToConnectionDetailsMap);
	}

	private void addUserNamePasswordDetails(String logicalUserName, String userNameAndPassword) {
		logicalDbUserNameToUserNameAndPasswordMap.put(logicalUserName, userNameAndPassword);
	}

	/**
	 * This is required to convert only to be stored in file.
	 */
	public Map getLogicalDbUserNameToUserNameAndPasswordMap() {
		return logicalDbUserNameToUserNameAndPasswordMap;
	}
	
	/**
	 * Rebuilds one "schema logicalUser user/password" line per entry, the same format the file
	 * constructor parses; the order follows HashMap iteration and is not fixed.
	 */
	public String[] getLogicalUserNameToUserNamePasswordData() {
		List encList = new ArrayList();
		Set entrySet = getLogicalDbUserNameToUserNameAndPasswordMap().entrySet();
		Iterator iterator = entrySet.iterator();
		while(iterator.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			String key = (String) mapEntry.getKey();
			String value = (String) mapEntry.getValue();
			StringTokenizer tokenizer = new StringTokenizer(key, LOGICALSCHEMA_LOGICALUSERNAME_DELIMITER);
			// A schema or user name containing ":" splits into more than two tokens and throws
			// here.
			if (tokenizer.countTokens() != 2) {
				throw new DbPatchParserException("Key contents in data source repository are not in proper format");
			}
			String contents = tokenizer.nextToken()+" "+tokenizer.nextToken()+" "+value;
			encList.add(contents);
			
		}
		return (String[]) encList.toArray(new String[encList.size()]);
	}


	/**
	 * Produces "schema url" lines joined by the line separator, the format read back by
	 * readLogicalSchemaAndURLsByLine.
	 */
	public String getlogicalSchemaNameToConnectionDetailsData() {
		StringBuffer urlsContent = new StringBuffer();
		Set entrySet = getLogicalSchemaNameDetailsMap().entrySet();
		Iterator iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			String key = (String) mapEntry.getKey();
			String value = (String) mapEntry.getValue();
			urlsContent.append(key + " " + value);
			urlsContent.append(LINE_SEPARATOR);
		}
		String result = urlsContent.toString();
		// Removes only the final trailing separator; an empty map returns "".
		if (result.length() > 0) {
			result = result.substring(0, result.lastIndexOf(LINE_SEPARATOR));
		}
		return result;
	}

}
