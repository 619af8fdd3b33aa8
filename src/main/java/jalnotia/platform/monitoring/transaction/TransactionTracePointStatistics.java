/*
 * Records one named trace point and the moment it was reached; the start time is 0 until
 * setStartTime is called, and setPerformanceTracePoint sets it from System.currentTimeMillis.
 */
package jalnotia.platform.monitoring.transaction;

public class TransactionTracePointStatistics {
    private String name;
    private long startTime;
    
    public TransactionTracePointStatistics(String tpName) {
        this.name = tpName;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String newName) {
        this.name = newName;
    }

    public void setStartTime(long newStartTime) {
        this.startTime = newStartTime;
    }
    
    public long getStartTime() {
        return startTime;
    }
}
