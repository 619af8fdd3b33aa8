/*
 * Collects timing for one web service request at a time. start reads the statistics level once
 * and, if it is above zero, names the statistics object; setStartTiming stamps the start time; end
 * stamps the end time, hands the object to PerformanceProfile and clears the field. The level is
 * static and shared by all instances, while the statistics object belongs to each instance. Calls
 * must come in the order start, setStartTiming, end.
 */
package jalnotia.platform.monitoring.webservice;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.monitoring.PerformanceProfile;
import jalnotia.platform.monitoring.SystemMonitor;
import jalnotia.platform.monitoring.SystemStatistics;

/**
 * Webservices System Monitor. Internally Maintains the statistics data and
 * store it in the webservices Performance profile.
 */
public class WebServicesSystemMonitor implements SystemMonitor {

	/**
	 * -1 means the level has not been read yet; once read, a value of 0 or less disables every
	 * method here.
	 */
	private static int statisticsLevel = -1;
	private SystemStatistics webServicesSystemStatistics = new WebServicesSystemStatistics();

    public SystemStatistics getSystemStatistics() {
    	return webServicesSystemStatistics;
    }

	private void setSystemStatistics(SystemStatistics rsStats){
		webServicesSystemStatistics = rsStats;
	}

	public void start(final String requestName) {
		// If the property is not an integer, parseInt throws and the level stays -1, so the next
		// start tries again.
		if (getStatisticsLevel() == -1) {
			setStatisticsLevel(Integer.parseInt(PropertiesUtil.getMainProperty("jalnotia.bus.TransactionStatisticsLevel")));
		}
	    // Only if webservice statistics are enabled, initialize the webservice system statistics.
		if (getStatisticsLevel() > 0) {
			SystemStatistics rs;
			// The field is null after an earlier end, so a new object is made here; the first
			// request reuses the one from the field initializer.
			if ((rs = getSystemStatistics()) == null) {
				rs = new WebServicesSystemStatistics();
			}
			rs.setRequestName(requestName);
			setSystemStatistics(rs);
		}
    }

    public void setStartTiming(){
    	if (getStatisticsLevel() > 0){
    		SystemStatistics rs = getSystemStatistics();
			rs.setStartTime(System.currentTimeMillis());
        }
    }

    public void end() {
    	collectStatistics();
    }

	/**
	 * add statstics in the webservices performance profile.
	 *
	 */
	private void collectStatistics() {
		if (getStatisticsLevel() > 0) {
            SystemStatistics rs;
            try {
            	rs = getSystemStatistics();
                // End the Timings
                rs.setEndTime(System.currentTimeMillis());
                // Add to Performance Profile
                PerformanceProfile.addSystemStatistics(PerformanceProfile.WEBSERVICE_SYSTEM_STATISTICS, rs);
            }
            finally {
            	// Runs even if adding to the profile throws, so the same object is never reported
            	// twice.
            	setSystemStatistics(null);
            }
        }
	}


	private static int getStatisticsLevel() {
		return statisticsLevel;
	}

	private static void setStatisticsLevel(int level) {
		statisticsLevel = level;
	}


}
