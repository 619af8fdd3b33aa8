package jalnotia.platform.accesslogging;

import java.rmi.RemoteException;
import java.util.Date;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This interface needs to be used by all the implementing classes. It specifies the operations required 
 * to be done by the logger.
 */

public interface HttpAccessLogger {
	/**
	 * Implementations are created by reflection in HttpAccessLoggerFactory, so they need a public
	 * no-arg constructor.
	 */
	public void logRequest(HttpServletRequest request,  HttpServletResponse response, Date startTime);
	public void flushLog()throws RemoteException;
	/**
	 * The factory calls this once, right after creating the logger.
	 */
	public void setFilterConfig(FilterConfig filterConfig);
}
