/*
 * Holds the columns of one HTTP access-log record and moves that record through Java
 * serialization. Most string setters cut their value to the matching length constant, so stored
 * values fit those limits. populateBasicRequestInfo fills the request-side columns from a servlet
 * request. The caller sets the timing, date and status columns separately. Custom name/value pairs
 * go into a map that is created on first use. writeObject and readObject stream a minor-version
 * int followed by every field in one fixed order, and a record with any other version is rejected.
 */
package jalnotia.platform.accesslogging;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jalnotia.platform.logging.util.LoggingFactory;

/**
 * 
 * Log File Storage Columns
 */
public class JDBCHttpAccessDetail implements Serializable {
	
	/**
	 * Each length constant caps the setter of the same column; a longer value is truncated, never
	 * rejected.
	 */
	public static final int C_IP_LENGTH=50;
	public static final int CS_USERNAME_LENGTH=100;
	public static final int S_SITENAME_LENGTH=100;
	public static final int S_COMPUTERNAME_LENGTH=200;
	public static final int S_IP_LENGTH=50;
	public static final int S_PORT_LENGTH=5;
	public static final int CS_METHOD_LENGTH=10;
	public static final int CS_URI_STEM_LENGTH=200;
	public static final int CS_URI_QUERY_LENGTH=2000;
	public static final int SC_STATUS_LENGTH=5;
	public static final int CS_VERSION_LENGTH=50;
	public static final int CS_HOST_LENGTH=100;
	public static final int CS_USER_AGENT_LENGTH=200;
	public static final int CS_COOKIE_LENGTH=1000;
	public static final int CS_REFERER_LENGTH=3000; 
	
	
	private Date accessDate = null;

	private String cIP = null;

	private String csUsername = null;

	private String sSitename = null;

	private String sComputername = null;

	private String sIP = null;

	private String sPort = null;

	private String csMethod = null;

	private String csURIStem = null;

	private String csURIQuery = null;

	/**
	 * scStatus, scWin32Status, scBytes, timeTaken and accessDate are not touched by
	 * populateBasicRequestInfo and stay null until set directly.
	 */
	private String scStatus = null;

	private String scWin32Status = null;

	private Integer scBytes = null;
	
	private Integer csbytes = null;

	private Long timeTaken = null;

	private String csVersion = null;

	private String csHost = null;

	private String csUserAgent = null;

	private String csCookie = null;

	private String csReferer = null;
	
	/**
	 * Stays null until the first putCustomParam call; maps parameter name to value.
	 */
	private Map customParamList=null;

	/** the no-args constructor */
	public JDBCHttpAccessDetail() {

	}

	/**
	 * @return the accessDate
	 */
	public Date getAccessDate() {
		return accessDate;
	}

	/**
	 * @param accessDate
	 *            the accessDate to set
	 */
	public void setAccessDate(Date accessDate) {
		this.accessDate = accessDate;
	}

	/**
	 * @return the csUsername
	 */
	public String getCsUsername() {
		return csUsername;
	}

	/**
	 * @param csUsername
	 *            the csUsername to set
	 */
	public void setCsUsername(String csUsername) {
		// A null argument leaves the current value unchanged. For a 150-character name, 150 - 100
		// = 50 > 0, so the first 100 characters are kept; for 80 characters, 80 - 100 is negative,
		// so all 80 are kept.
		if (csUsername != null) {
			this.csUsername = csUsername.substring(0, 
					(csUsername.length() - CS_USERNAME_LENGTH) > 0 ?
							CS_USERNAME_LENGTH : csUsername.length());
		}
	}

	/**
	 * @return the sSitename
	 */
	public String getsSitename() {
		return sSitename;
	}

	/**
	 * @param sSitename
	 *            the sSitename to set
	 */
	public void setsSitename(String sSitename) {
		if (sSitename != null) {
			this.sSitename = sSitename.substring(0, (sSitename.length() - S_SITENAME_LENGTH) > 0 ?
					S_SITENAME_LENGTH : sSitename.length());
		}
	}

	/**
	 * @return the sComputername
	 */
	public String getsComputername() {
		return sComputername;
	}

	/**
	 * @param sComputername
	 *            the sComputername to set
	 */
	public void setsComputername(String sComputername) {
		// This setter has no null check and needs a non-null argument, because length() is called
		// on it.
		this.sComputername = sComputername.substring(0,
				(sComputername.length() - S_COMPUTERNAME_LENGTH) > 0 ?
						S_COMPUTERNAME_LENGTH : sComputername.length());
	}

	/**
	 * @return the csURIQuery
	 */
	public String getCsURIQuery() {
		return csURIQuery;
	}

	/**
	 * @param csURIQuery
	 *            the csURIQuery to set
	 */
	public void setCsURIQuery(String csURIQuery) {
		if (csURIQuery != null) {
			this.csURIQuery = csURIQuery.substring(0, 
					(csURIQuery.length() - CS_URI_QUERY_LENGTH) > 0 ?
							CS_URI_QUERY_LENGTH : csURIQuery.length());
		}
	}

	/**
	 * @return the scStatus
	 */
	public String getScStatus() {
		return scStatus;
	}

	/**
	 * @param scStatus
	 *            the scStatus to set
	 */
	public void setScStatus(String scStatus) {
		if (scStatus != null) {
			this.scStatus = scStatus.substring(0, 
					(scStatus.length() - SC_STATUS_LENGTH) > 0 ?
							SC_STATUS_LENGTH : scStatus.length());
		}
	}

	/**
	 * @return the scWin32Status
	 */
	public String getScWin32Status() {
		return scWin32Status;
	}

	/**
	 * @param scWin32Status
	 *            the scWin32Status to set
	 */
	public void setScWin32Status(String scWin32Status) {
		// Stored as given; no length constant applies to this column.
		this.scWin32Status = scWin32Status;
	}

	
	/**
	 * @return the scBytes
	 */
	public Integer getScBytes() {
		return scBytes;
	}

	/**
	 * @param scBytes
	 *            the scBytes to set
	 */
	public void setScBytes(Integer scBytes) {
		this.scBytes = scBytes;
	}

	/**
	 * @return the csbytes
	 */
	public Integer getCsbytes() {
		return csbytes;
	}

	/**
	 * @param csbytes the csbytes to set
	 */
	public void setCsbytes(Integer csbytes) {
		this.csbytes = csbytes;
	}

	/**
	 * @return the csVersion
	 */
	public String getCsVersion() {
		return csVersion;
	}

	/**
	 * @param csVersion
	 *            the csVersion to set
	 */
	public void setCsVersion(String csVersion) {
		// Needs a non-null argument; the value is capped at 50 characters.
		this.csVersion = csVersion.substring(0, 
				(csVersion.length() - CS_VERSION_LENGTH) > 0 ?
						CS_VERSION_LENGTH : csVersion.length());
	}

	/**
	 * @param cIp
	 *            the cIP to set
	 */
	public void setCIP(String cIp) {
		// Needs a non-null argument; the value is capped at C_IP_LENGTH characters.
		this.cIP = cIp.substring(0, (cIp.length() - C_IP_LENGTH) > 0 ? 
				C_IP_LENGTH : cIp.length());
	}

	/**
	 * @return the cIP
	 */
	public String getCIP() {
		return cIP;
	}

	/**
	 * @param sIp
	 *            the sIp to set
	 */
	public void setSIP(String sIp) {
		// Needs a non-null argument; the value is capped at S_IP_LENGTH characters.
		this.sIP = sIp.substring(0, (sIp.length() - S_IP_LENGTH) > 0 ? 
				S_IP_LENGTH : sIp.length());
	}

	/**
	 * @return the sIp
	 */
	public String getSIP() {
		return sIP;
	}

	/**
	 * @param csMethod
	 *            the csMethod to set
	 */
	public void setCsMethod(String csMethod) {
		// Needs a non-null argument; the value is capped at CS_METHOD_LENGTH characters.
		this.csMethod = csMethod.substring(0, 
				(csMethod.length() - CS_METHOD_LENGTH) > 0 ?
						CS_METHOD_LENGTH : csMethod.length());
	}

	/**
	 * @return the csMethod
	 */
	public String getCsMethod() {
		return csMethod;
	}

	/**
	 * @param csHost
	 *            the csHost to set
	 */
	public void setCsHost(String csHost) {
		if (csHost != null) {
			this.csHost = csHost.substring(0, 
					(csHost.length() - CS_HOST_LENGTH) > 0 ?
							CS_HOST_LENGTH : csHost.length());
		}
	}

	/**
	 * @return the csHost
	 */
	public String getCsHost() {
		return csHost;
	}

	/**
	 * @param csURIStem
	 *            the csURIStem to set
	 */
	public void setCsURIStem(String csURIStem) {
		if (csURIStem != null) {
			this.csURIStem = csURIStem.substring(0, 
					(csURIStem.length() - CS_URI_STEM_LENGTH) > 0 ?
							CS_URI_STEM_LENGTH : csURIStem.length());
		}
	}

	/**
	 * @return the csURIStem
	 */
	public String getCsURIStem() {
		return csURIStem;
	}

	/**
	 * @param csUserAgent
	 *            the csUserAgent to set
	 */
	public void setCsUserAgent(String csUserAgent) {
		if (csUserAgent != null) {
			this.csUserAgent = csUserAgent.substring(0,
					(csUserAgent.length() - CS_USER_AGENT_LENGTH) > 0 ?
							CS_USER_AGENT_LENGTH : csUserAgent.length());
		}
	}

	/**
	 * @return the csUserAgent
	 */
	public String getCsUserAgent() {
		return csUserAgent;
	}

	/**
	 * @param csCookie
	 *            the csCookie to set
	 */
	public void setCsCookie(String csCookie) {
		if (csCookie != null) {
			this.csCookie = csCookie.substring(0, (csCookie.length() - CS_COOKIE_LENGTH) > 0 ?
					CS_COOKIE_LENGTH : csCookie.length());
		}
	}

	/**
	 * @return the csCookie
	 */
	public String getCsCookie() {
		return csCookie;
	}

	/**
	 * @param csReferer
	 *            the csReferer to set
	 */
	public void setCsReferer(String csReferer) {
		if (csReferer != null) {
			this.csReferer = csReferer.substring(0, 
					(csReferer.length() - CS_REFERER_LENGTH) > 0 ?
							CS_REFERER_LENGTH : csReferer.length());
		}
	}

	/**
	 * @return the csReferer
	 */
	public String getCsReferer() {
		return csReferer;
	}

	/**
	 * @return the sPort
	 */
	public String getsPort() {
		return sPort;
	}

	/**
	 * @param sPort
	 *            the sPort to set
	 */
	public void setsPort(String sPort) {
		// Needs a non-null argument; at most S_PORT_LENGTH characters are kept, which is enough
		// for any port up to 65535.
		this.sPort = sPort.substring(0, 
				(sPort.length() - S_PORT_LENGTH) > 0 ?
						S_PORT_LENGTH : sPort.length());
	}

	/**
	 * @param timeTaken
	 *            the timeTaken to set
	 */
	public void setTimeTaken(Long timeTaken) {
		this.timeTaken = timeTaken;
	}

	/**
	 * @return the timeTaken
	 */
	public Long getTimeTaken() {
		return timeTaken;
	}

	/**
	 * Stores a custom parameter under the given name, to be logged along with
	 * the request.
	 */
	public void putCustomParam(String name, String value){
		// The map is created lazily, so a record without custom parameters serializes a null map.
		// Putting the same name twice replaces the earlier value.
		if (this.customParamList == null){
			this.customParamList = new HashMap();
		}
		this.customParamList.put(name, value);
	}
	
	public Map getCustomParams(){
		// Returns the stored map itself, not a copy, or null when no parameter was ever put, so
		// callers must check for null.
		if (this.customParamList != null){
			return this.customParamList;	
		} else {
			return null;
		}
	}

	
	public void populateBasicRequestInfo(HttpServletRequest request){
		
        // A header that is absent comes back null, and the null-guarded setters then leave that
        // column unchanged.
        this.setCsCookie(request.getHeader("Cookie"));
		this.setCsHost(request.getHeader("Host"));
		this.setCsMethod(request.getMethod());
		this.setCsReferer(request.getHeader("Referer"));
		this.setCsURIStem(request.getRequestURI());
		this.setCsURIQuery(request.getQueryString());
		this.setCsUserAgent(request.getHeader("User-Agent"));
		this.setCIP(request.getRemoteAddr());
		// The numeric port becomes text; for example, 8080 becomes "8080", which is within the
		// 5-character cap.
		this.setsPort(Integer.toString(request.getServerPort()));
        // The server name feeds both sComputername (200-character cap) and, further down,
        // sSitename (100-character cap).
        this.setsComputername(request.getServerName());
		this.setCsVersion(request.getProtocol());
		// getContentLength returns -1 when the length is unknown, so csbytes can hold -1.
		this.setCsbytes(new Integer(request.getContentLength()));
		
		// The username is set only for an authenticated principal; otherwise it keeps its previous
		// value, which is null on a fresh object.
		if(request.getUserPrincipal() != null)
			this.setCsUsername(request.getUserPrincipal().getName());
		
		InetAddress local;
		try {
			// sIP is this machine's address, not a value taken from the request. If the lookup
			// fails, the error is logged, sIP stays unchanged, and filling the record goes on.
			local = InetAddress.getLocalHost();
			this.setSIP(local.getHostAddress());
		} catch (UnknownHostException uhe) {
			LoggingFactory.getLogger(JDBCHttpAccessDetail.class.getName())
					.error("Unknown host exception caught", uhe);
		}
		// This runs after the try block, so the site name is recorded even when the local-host
		// lookup fails.
		this.setsSitename(request.getServerName());
	}

	/**
	 * Fields with a null check print a single space when null, and the others print "null". The
	 * custom parameters are left out.
	 */
	public String toString() {
		StringBuffer tmp = new StringBuffer(1024);
		tmp.append(" AccessDate: "
				+ (accessDate != null ? accessDate.toString() : " "));
		tmp.append(" ,cIP: " + cIP);
		tmp.append(" ,csBytes: "
				+ (csbytes != null ? csbytes.toString() : " "));
		tmp.append(" ,csCookie: " + csCookie);
		tmp.append(" ,csHost: " + csHost);
		tmp.append(" ,csMethod: " + csMethod);
		tmp.append(" ,csReferer: " + csReferer);
		tmp.append(" ,csURIQuery: " + (csURIQuery != null ? csURIQuery : " "));
		tmp.append(" ,csURIStem: " + csURIStem);
		tmp.append(" ,csUserAgent: " + csUserAgent);
		tmp.append(" ,csUsername: " + (csUsername != null ? csUsername : " "));
		tmp.append(" ,csVersion: " + csVersion);
		tmp.append(" ,scBytes: " + (scBytes != null ? scBytes.toString() : " "));
		tmp.append(" ,sComputername: " + sComputername);
		tmp.append(" ,scStatus: " + scStatus);
		tmp.append(" ,scWin32Status: " + (scWin32Status != null ? scWin32Status : " "));
		tmp.append(" ,sIP: " + sIP);
		tmp.append(" ,sPort: " + sPort);
		tmp.append(" ,sSitename: " + sSitename);
		tmp.append(" ,timeTaken: " + (timeTaken != null ? timeTaken.toString() : " "));
		return tmp.toString();
	}

	
	/**
	 * serialVersionUID stays fixed; the format of the record is tracked by minorVersionUID, which
	 * is written first and checked on read.
	 */
	public static final long serialVersionUID = 1L;

	public static final int minorVersionUID = 1;

	/**
	 * The write order must match readObject exactly. Adding a field means changing both methods
	 * and raising minorVersionUID.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(minorVersionUID);
		out.writeObject(accessDate);
		out.writeObject(cIP);
		out.writeObject(csUsername);
		out.writeObject(sSitename);
		out.writeObject(sComputername);
		out.writeObject(sIP);
		out.writeObject(sPort);
		out.writeObject(csMethod);
		out.writeObject(csURIStem);
		out.writeObject(csURIQuery);
		out.writeObject(scStatus);
		out.writeObject(scWin32Status);
		out.writeObject(scBytes);
		out.writeObject(csbytes);
		out.writeObject(timeTaken);
		out.writeObject(csVersion);
		out.writeObject(csHost);
		out.writeObject(csUserAgent);
		out.writeObject(csCookie);
		out.writeObject(csReferer);
		out.writeObject(customParamList);
	}
	
	private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
		// Only version 1 is understood; any other number fails with an IOException that names both
		// the expected and the found version.
		int mvsn = in.readInt();
		switch (mvsn) {
		case 1:
			// Fields are assigned directly, skipping the setters, so no truncation or null check
			// is applied to the values read back.
			accessDate = (Date)in.readObject();
			cIP = (String)in.readObject();
			csUsername = (String)in.readObject();
			sSitename = (String)in.readObject();
			sComputername = (String)in.readObject();
			sIP = (String)in.readObject();
			sPort = (String)in.readObject();
			csMethod = (String)in.readObject();
			csURIStem = (String)in.readObject();
			csURIQuery = (String)in.readObject();
			scStatus = (String)in.readObject();
			scWin32Status = (String)in.readObject();
			scBytes = (Integer)in.readObject();
			csbytes = (Integer)in.readObject();
			timeTaken = (Long)in.readObject();
			csVersion = (String)in.readObject();
			csHost = (String)in.readObject();
			csUserAgent = (String)in.readObject();
			csCookie = (String)in.readObject();
			csReferer = (String)in.readObject();
			// The custom map is read back as written and can be null.
			customParamList = (Map)in.readObject();
			break;
		default:
			throw new IOException("minorVersion mismatch in "
					+ getClass().getName() + " expected " + minorVersionUID
					+ " instead of " + mvsn);
		}
	}
}
