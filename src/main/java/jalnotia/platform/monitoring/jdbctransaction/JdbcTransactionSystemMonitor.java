/*
 * Times one JDBC transaction for each monitor instance. start names the request, setStartTiming
 * stamps the start, and end stamps the finish, adds the record to PerformanceProfile under the
 * JDBC transaction key and clears it. The statistics level is read once from the main properties
 * into a static shared by all instances. At zero or below, every call does nothing. Unlike the
 * partner and remote monitors, the record lives in an instance field rather than a thread local.
 */
package jalnotia.platform.monitoring.jdbctransaction;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.monitoring.PerformanceProfile;
import jalnotia.platform.monitoring.SystemMonitor;
import jalnotia.platform.monitoring.SystemStatistics;

public class JdbcTransactionSystemMonitor implements SystemMonitor{
	/**
	 * -1 means the level has not been loaded yet; the first start replaces it with the parsed
	 * property.
	 */
	private static int statisticsLevel = -1;	

	/**
	 * Created eagerly, but collectStatistics sets it to null after each request, so start must
	 * rebuild it before the next timing.
	 */
	private SystemStatistics jdbcTransactionSystemStatistics = new JdbcTransactionSystemStatistics();
	
	public SystemStatistics getSystemStatistics() {
		return jdbcTransactionSystemStatistics;
	}
	
	private void setSystemStatistics(SystemStatistics rsStats) {
		jdbcTransactionSystemStatistics = rsStats;
	}
	
	public void start(String requestName){
		if (getStatisticsLevel() == -1) {
			// A non-numeric property throws NumberFormatException here and leaves the level at -1,
			// so the next start tries again.
			setStatisticsLevel( Integer.parseInt(PropertiesUtil.getMainProperty("jalnotia.bus.TransactionStatisticsLevel")));
		}
		if (getStatisticsLevel() > 0) {
			SystemStatistics rs; 
			// The record is non-null only before the first end, after which a fresh one is created
			// here.
			if ( (rs = getSystemStatistics()) == null) {
				rs = new JdbcTransactionSystemStatistics();				
			}				
			rs.setRequestName(requestName);
			setSystemStatistics(rs);
		}
	}
	
	/**
	 * Relies on start having run in this cycle to restore the record cleared by the previous end.
	 */
	public void setStartTiming() {
		if (getStatisticsLevel() > 0) {
			SystemStatistics rs = getSystemStatistics();
			rs.setStartTime(System.currentTimeMillis());	
		}
	}
	
	public void end(){
		collectStatistics();
	}
	
	private void collectStatistics() {
		if (getStatisticsLevel() > 0) {
			// The finally block clears the record even when PerformanceProfile throws, so the next
			// cycle begins from a new record.
			try {
				SystemStatistics rs = getSystemStatistics();
				rs.setEndTime(System.currentTimeMillis());
				PerformanceProfile.addSystemStatistics(PerformanceProfile.JDBCTRANSACTION_SYSTEM_STATISTICS, rs);				
			}
			finally {
				//No matter what, reset the statistics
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
