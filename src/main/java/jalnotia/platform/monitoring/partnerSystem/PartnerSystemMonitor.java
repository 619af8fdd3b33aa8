/*
 * Times partner-system requests per thread through static methods, keeping each thread's
 * SystemStatistics in a ThreadLocal so concurrent requests do not share a record. A cycle runs
 * start, then setStartTiming, then end. end stamps the finish time, adds the record to
 * PerformanceProfile under the partner key and sets the thread's value to null. A level loaded
 * once from the main properties into a static shared by all threads gates every step, and at zero
 * or below nothing is recorded.
 */
package jalnotia.platform.monitoring.partnerSystem;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.monitoring.PerformanceProfile;
import jalnotia.platform.monitoring.SystemStatistics;

public class PartnerSystemMonitor {

	private static int statisticsLevel = -1;	

	/**
	 * initialValue supplies a record only on a thread's first get; once end stores null, get
	 * returns null until start sets a new record.
	 */
	private static ThreadLocal systemStatistics = 
		new ThreadLocal() {    
			protected Object initialValue() {        
				return new SystemStatistics();
			}
		};

		public static SystemStatistics getSystemStatistics() {
			return (SystemStatistics)systemStatistics.get();
		}

		private static void setSystemStatistics(SystemStatistics rsStats) {
			systemStatistics.set(rsStats);
		}

		private final static ThreadLocal requestName = 
			new ThreadLocal() {    
				protected Object initialValue() {        
					return null;
				}
			};

			private static String getRequestName() {
				return (String)requestName.get();
			};

			private static void setRequestName(String requestName) {
				PartnerSystemMonitor.requestName.set(requestName);
			}

			public static void start(String requestName){
				if (getStatisticsLevel() == -1) {
					// A non-numeric property throws NumberFormatException and leaves the level at
					// -1, so a later start parses it again.
					setStatisticsLevel( Integer.parseInt(PropertiesUtil.getMainProperty("jalnotia.bus.TransactionStatisticsLevel")));
				}
				if (getStatisticsLevel() > 0) {
					SystemStatistics rs; 
					// The record is null whenever end already ran on this thread, because the
					// ThreadLocal then holds an explicit null.
					if ( (rs = getSystemStatistics()) == null) {
						rs = new SystemStatistics();				
					}				
					rs.setRequestName(requestName);
					setSystemStatistics(rs);
				}
			}

			public static void setStartTiming() {
				if (getStatisticsLevel() > 0) {
					SystemStatistics rs = getSystemStatistics();
					rs.setStartTime(System.currentTimeMillis());	
				}
			}

			public static void end(){
				collectStatistics();
			}

			private static void collectStatistics() {
				if (getStatisticsLevel() > 0) {
					// The finally block clears the thread's value even if addSystemStatistics
					// throws, so a reused thread does not carry this record into its next request.
					try {
						SystemStatistics rs = getSystemStatistics();
						rs.setEndTime(System.currentTimeMillis());
						PerformanceProfile.addSystemStatistics(PerformanceProfile.PARTNER_SYSTEM_STATISTICS, rs);				
					}
					finally {
						//No matter what the reset the thread local
						setSystemStatistics(null);
					}
				}		
			}



			/**
			 * Returns -1 until the first start has loaded the property, so callers can tell
			 * whether monitoring has been configured or is active.
			 */
			public static int getStatisticsLevel() {
				return statisticsLevel;
			}

			private static void setStatisticsLevel(int level) {
				statisticsLevel = level;
			}
}
