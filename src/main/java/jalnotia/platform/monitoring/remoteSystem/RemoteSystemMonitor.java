/*
 * Times remote-system calls per thread through static methods, keeping each thread's
 * RemoteSystemStatistics in a ThreadLocal. A cycle is start, which names the request, then
 * setStartTiming, optionally setRemoteSystem, and finally end. end stamps the finish, adds the
 * record to PerformanceProfile under the remote-system key and sets the thread's value to null. A
 * static level read once from the main properties gates every step, and a value of zero or below
 * turns them all into no-ops.
 */
package jalnotia.platform.monitoring.remoteSystem;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.monitoring.PerformanceProfile;

public class RemoteSystemMonitor {

    /**
     * -1 means the level has not been loaded yet; the value is shared by all threads.
     */
    private static int statisticsLevel = -1;	
	
    /**
     * Only a thread's first get uses initialValue; once end stores null, get yields null and start
     * must create the next record.
     */
    private static ThreadLocal remoteSystemStatistics = 
        new ThreadLocal() {    
            protected Object initialValue() {        
                return new RemoteSystemStatistics();
            }
        };
        
	public static RemoteSystemStatistics getRemoteSystemStatistics() {
		return (RemoteSystemStatistics)remoteSystemStatistics.get();
	}
	
	private static void setRemoteSystemStatistics(RemoteSystemStatistics rsStats) {
		remoteSystemStatistics.set(rsStats);
	}
	
    private final static ThreadLocal nestCount = 
        new ThreadLocal() {    
            protected Object initialValue() {        
                return new Integer(0);
            }
        };
        
    private static int getNestCount() {
    	Integer i = (Integer)nestCount.get(); 
        return i.intValue();
    };
    
    private static void setNestCount(int count) {
    	Integer i = new Integer(count);
        nestCount.set(i);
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
        RemoteSystemMonitor.requestName.set(requestName);
    }
    
	public static void start(String requestName){
        if (getStatisticsLevel() == -1) {
            // Reads the same key as the other monitors, so one setting controls all of them; a
            // non-numeric value throws NumberFormatException and leaves -1 for the next start to
            // retry.
            setStatisticsLevel( Integer.parseInt(PropertiesUtil.getMainProperty("jalnotia.bus.TransactionStatisticsLevel")));
        }
		if (getStatisticsLevel() > 0) {
			RemoteSystemStatistics rs; 
			// The record is null whenever end has already run on this thread.
			if ( (rs = getRemoteSystemStatistics()) == null) {
				rs = new RemoteSystemStatistics();				
			}				
			rs.setRequestName(requestName);
			setRemoteSystemStatistics(rs);
		}
	}
	
	/**
	 * Needs start first in each cycle to replace the null left by the previous end.
	 */
	public static void setStartTiming() {
		if (getStatisticsLevel() > 0) {
			RemoteSystemStatistics rs = getRemoteSystemStatistics();
			rs.setStartTime(System.currentTimeMillis());	
		}
	}
	
	/**
	 * Records which remote system served the request; the value is kept on the record but does not
	 * appear in its toString report.
	 */
	public static void setRemoteSystem(String remSys) {
		if (getStatisticsLevel() > 0) {
			RemoteSystemStatistics rs = getRemoteSystemStatistics();
			rs.setRemoteSystem(remSys);	
		}
	}
	
	public static void end(){
		collectStatistics();
	}
	
	private static void collectStatistics() {
		if (getStatisticsLevel() > 0) {
			// The finally block clears the thread's record even if PerformanceProfile throws, so a
			// reused thread does not carry it into its next request.
			try {
				RemoteSystemStatistics rs = getRemoteSystemStatistics();
				rs.setEndTime(System.currentTimeMillis());
				PerformanceProfile.addSystemStatistics(PerformanceProfile.REMOTE_SYSTEM_STATISTICS, rs);				
			}
			finally {
				//No matter what the reset the thread local
				setRemoteSystemStatistics(null);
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
