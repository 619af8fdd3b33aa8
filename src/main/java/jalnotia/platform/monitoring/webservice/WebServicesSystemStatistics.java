package jalnotia.platform.monitoring.webservice;

import jalnotia.platform.monitoring.SystemStatistics;

/**
 * Holds the webservices system statistics.
 */
public class WebServicesSystemStatistics extends SystemStatistics {
	/**
	 * Generate a String representation of the system statistics
	 *
	 * @return buffer
	 */
	public String toString() {
		// 300 is only the starting capacity; the buffer grows for long request names. The
		// execution time is computed by the superclass.
		StringBuffer b = new StringBuffer(300);
		b.append("Begin WebServicesSystem Statistics {{{" + "\n");
		b.append("\tRequst Name: " + getRequestName() + "\n");
		b.append("\tExecution Time: " + getExecutionTimeInMilliSeconds() + " ms" + "\n");
		b.append("}}} End WebServicesSystem Statistics" + "\n");
		return b.toString();
	}
}
