package jalnotia.platform.config;

import java.util.StringTokenizer;

import javax.servlet.FilterConfig;
import javax.servlet.ServletConfig;

import jalnotia.platform.util.StringUtil;

/**
 * a singleton for retrieving the server and server port information at runtime.
 * it is initialized once from servlet or filter init parameters and provides a
 * centralized way to retrieve that information.
 *
 */
public class DomainNameProperty {

	/**
	 * Created lazily under the class lock in getInstance; the whole application shares this one
	 * instance.
	 */
	private static DomainNameProperty _instance = null;

	/**
	 * Stays true until a full initialize succeeds. Every getter checks it and refuses to answer
	 * while it is true.
	 */
	private static boolean _unInitialized = true;

	private String _serverName = null;

	private int _httpPort = -1;

	private String _secureServerName = null;

	private int _httpsPort = -1;

	private String dataSourceJNDIname = null;

    public static final String DOMAIN_PORT_DELIMITER = ":";

	public static final String HTTP_PORT_INIT_PARAM = "httpPort";

	public static final String HTTPS_PORT_INIT_PARAM = "httpsPort";

	public static final String SERVER_NAME_INIT_PARAM = "serverName";

	public static final String SECURE_SERVER_INIT_PARAM = "secureServerName";

	public static final String DATA_SOURCE_JNDI_NAME = "dataSourceJNDIname";

	/**
	 * @return
	 */
	public static synchronized DomainNameProperty getInstance() {
		if (_instance == null) {
			_instance = new DomainNameProperty();
		}
		return _instance;
	}

	/**
	 *
	 */
	private DomainNameProperty() {
		super();
	}

	/**
	 * Must be initialized before usage, this is called from the servlet as part
	 * of context creation at the startup. This initilization is done only once.
	 * (Be careful, as its important that you do not give initialization init
	 * parameters to multiple servlets / filters of the same application else
	 * you might get a cross-initilization, but since this can only be
	 * initialized once, you might get the properties of only one servlet where
	 * more than one servlet in the application contains these initializations.)
	 *
	 * @param filterConfig
	 * @throws IllegalStateException
	 */
	public synchronized void initialize(FilterConfig filterConfig)
			throws IllegalStateException {

		// Once initialized, later calls are silently ignored even if they carry different init
		// parameters, so the first successful config wins.
		if (_unInitialized) {
			String serverName = filterConfig
					.getInitParameter(SERVER_NAME_INIT_PARAM);

			String httpPortString = filterConfig
					.getInitParameter(HTTP_PORT_INIT_PARAM);

			String secureServerName = filterConfig
					.getInitParameter(SECURE_SERVER_INIT_PARAM);

			String httpsPortString = filterConfig
					.getInitParameter(HTTPS_PORT_INIT_PARAM);

			// Throws before the flag changes, so a failed initialize can be retried. Fields set
			// before the failing check keep their values but stay unreadable through the getters.
			initializeAfterValidation(serverName, httpPortString,
					secureServerName, httpsPortString);
			// Read only after validation passes and not checked here. A missing or blank name only
			// surfaces when getJNDINameForDataSource is called.
			this.dataSourceJNDIname = filterConfig
					.getInitParameter(DATA_SOURCE_JNDI_NAME);

			// Finally change the status to be initialized.
			_unInitialized = false;
		}
	}


	/**
	 * Must be initialized before usage, this is called from the servlet as part
	 * of context creation at the startup. This initilization is done only once.
	 * (Be careful, as its important that you do not give initialization init
	 * parameters to multiple servlets / filters of the same application else
	 * you might get a cross-initilization, but since this can only be
	 * initialized once, you might get the properties of only one servlet where
	 * more than one servlet in the application contains these initializations.)
	 *
	 * @param servletConfig
	 * @throws IllegalStateException
	 */
	public synchronized void initialize(ServletConfig servletConfig)
			throws IllegalStateException {

		if (_unInitialized) {
			String serverName = servletConfig
					.getInitParameter(SERVER_NAME_INIT_PARAM);

			String httpPortString = servletConfig
					.getInitParameter(HTTP_PORT_INIT_PARAM);

			String secureServerName = servletConfig
					.getInitParameter(SECURE_SERVER_INIT_PARAM);

			String httpsPortString = servletConfig
					.getInitParameter(HTTPS_PORT_INIT_PARAM);
			// Same validation order and retry behaviour as the FilterConfig variant.
			initializeAfterValidation(serverName, httpPortString,
					secureServerName, httpsPortString);
			this.dataSourceJNDIname = servletConfig
					.getInitParameter(DATA_SOURCE_JNDI_NAME);

			// Finally change the status to be initialized.
			_unInitialized = false;
		}
	}

	/**
	 * This is being brought out to avoid the common code in initialization of
	 * FilterConfig and ServletConfig objects. Change to this code leads to a
	 * change in the javadoc too...
	 *
	 * @param serverName
	 * @param httpPortString
	 * @param secureServerName
	 * @param httpsPortString
	 * @throws IllegalStateException
	 */
	private void initializeAfterValidation(String serverName,
			String httpPortString, String secureServerName,
			String httpsPortString) {
		/*
		 * So far so good, the instance variables and their corresponding init
		 * parameters dont have to imply that they must be bi directional, since
		 * there is absolutely no known relation between the Server Name & the
		 * HTTP port or HTTPS port.
		 */
		if (isValidName(serverName)) {
			// Valid server name, set it
			this._serverName = serverName;

			// Now validate the http port, and the name for secure server.
			if (isValidPort(httpPortString)) {
				// valid http port, set it
				this._httpPort = Integer.parseInt(httpPortString);

				// next check for the validity of the secure server name.
				if (isValidName(secureServerName)) {
					// valid, set it.
					this._secureServerName = secureServerName;

					// next check for the validity of the https port.
					if (isValidPort(httpsPortString)) {
						// valid, set it.
						this._httpsPort = Integer.parseInt(httpsPortString);

					} else {
						throw new IllegalStateException("Servlet Init Parameter ["
								+ HTTPS_PORT_INIT_PARAM
								+ "] does not represent a valid secure server port"
								+ " ["
								+ httpsPortString
								+ "], uninitialized instance");
					}
				} else {
					throw new IllegalStateException("Servlet Init Parameter ["
							+ SECURE_SERVER_INIT_PARAM
							+ "] does not represent a valid secure server name"
							+ " ["
							+ secureServerName
							+ "], uninitialized instance");
				}
			} else {
				throw new IllegalStateException("Servlet Init Parameter ["
						+ HTTP_PORT_INIT_PARAM
						+ "] does not represent a valid server port" + " ["
						+ httpPortString
						+ "], uninitialized instance");
			}
		} else {
			throw new IllegalStateException("Servlet Init Parameter ["
					+ SERVER_NAME_INIT_PARAM
					+ "] does not represent a valid server name" + " ["
					+ serverName
					+ "], uninitialized instance");
		}
	}

	/**
	 * returns the server name.
	 *
	 * @return the server name, if initialized. throws exception otherwise.
	 * @throws IllegalStateException
	 */
	public String getServerName() {
		if (_unInitialized) {
			throw new IllegalStateException(
					"Instance is not initialized, cannot service request.");
		}
		return _serverName;
	}

	/**
	 * returns the http port number
	 *
	 * @return
	 * @throws IllegalStateException
	 */
	public int getServerPort() {
		if (_unInitialized) {
			throw new IllegalStateException(
					"Instance is not initialized, cannot service request.");
		}
		return _httpPort;
	}

	/**
	 * returns the secure server name.
	 *
	 * @return the secure server name, if initialized. throws exception
	 *         otherwise.
	 * @throws IllegalStateException
	 */
	public String getSecureServerName() {
		if (_unInitialized) {
			throw new IllegalStateException(
					"Instance is not initialized, cannot service request.");
		}
		return _secureServerName;
	}

	/**
	 * returns the https port number
	 *
	 * @return
	 * @throws IllegalStateException
	 */
	public int getSecureServerPort() {
		if (_unInitialized) {
			throw new IllegalStateException(
					"Instance is not initialized, cannot service request.");
		}
		return _httpsPort;
	}

	/**
	 * returns a string containing the name of the server with the http port
	 * separated by a colon [:].
	 *
	 * @throws IllegalStateException
	 * @return
	 */
	public String getServerDomainString() {
		return formDomainString(getServerName(), getServerPort());
	}

	/**
	 * returns a string containing the name of the secure server with secure
	 * (https) port separated by a colon [:].
	 *
	 * @return
	 * @throws IllegalStateException
	 */
	public String getSecureServerDomainString() {
		return formDomainString(getSecureServerName(), getSecureServerPort());
	}

	/**
	 * Given the respective strings composes a domain string
	 *
	 * @param serverName
	 * @param serverPort
	 * @return String : representing the name of the server with the port
	 *         separated by a colon.
	 */
	public String formDomainString(String serverName, String serverPort) {
		if (isValidName(serverName) && isValidPort(serverPort)) {
			// The port string is used verbatim, so ("host", "080") gives "host:080", while the int
			// overload gives "host:80".
			return serverName + DOMAIN_PORT_DELIMITER + serverPort;
		}
		return null;
	}

	/**
	 * Given the String servername and the int port numbner, creates the domain
	 * string.
	 *
	 * @param serverName
	 * @param serverPort
	 * @return
	 */
	public String formDomainString(String serverName, int serverPort) {
		// Returns null rather than throwing for a name containing a space or a port of zero or
		// below; for example ("host", 8443) gives "host:8443".
		if (isValidName(serverName) && serverPort > 0) {
			return serverName + DOMAIN_PORT_DELIMITER + serverPort;
		}
		return null;
	}

	/**
	 * This is a utility method that determines whether the domainString is
	 * valid(not-null), with a valid serverName, valid server port. This is
	 * static, since its all about determining the string and not the instance
	 * itself.
	 *
	 * @param domainString
	 * @return true if valid, false if invalid
	 */
	public static boolean isValidDomainString(String domainString) {
		if (StringUtil.hasValidContent(domainString)) {
			StringTokenizer domainStringTokenizer = new StringTokenizer(
					domainString, DOMAIN_PORT_DELIMITER);
			// StringTokenizer skips empty tokens, so "host::80" counts as two tokens and is
			// accepted, while "host:80:1" and "host:" are rejected.
			if (domainStringTokenizer.countTokens() == 2) {
				String serverName = domainStringTokenizer.nextToken();
				String serverPort = domainStringTokenizer.nextToken();
				return isValidName(serverName) && isValidPort(serverPort);
			}
		}
		return false;
	}

	/**
	 * @param serverName
	 * @return
	 */
	private static boolean isValidName(String serverName) {

		// Only a plain space disqualifies a name; tabs and other characters pass.
		return (StringUtil.hasValidContent(serverName) && serverName
				.indexOf(" ") == -1) ? true : false;
	}

	/**
	 * @param portNumber
	 * @return
	 */
	private static boolean isValidPort(String portNumber) {
		try {
			if (!StringUtil.hasValidContent(portNumber)) {
				return false;
			}
			// Any positive int passes with no upper bound, so "70000" is valid. Non-numeric text
			// or values beyond int range fail through NumberFormatException.
			return (Integer.parseInt(portNumber) > 0) ? true : false;
		} catch (NumberFormatException e) {
			// no need to attach -- read the return statement
		}
		return false;
	}

	/**
	 * @return true if not initialized, false if already initialized.
	 */
	public boolean needsInitialization() {
		return _unInitialized;
	}

	public String getJNDINameForDataSource() {
		if (_unInitialized) {
			throw new IllegalStateException(
					"Instance is not initialized, cannot service request.");
		}
		// Whitespace-only names are rejected here even though initialize accepted them.
		if (this.dataSourceJNDIname != null
				&& !this.dataSourceJNDIname.trim().equals("")) {
			return this.dataSourceJNDIname;
		} else {
			throw new IllegalStateException("Initialized with Invalid Data Source Name ["
							+ this.dataSourceJNDIname + "]");
		}
	}
}
