/*
 * Running totals for one segment between two named trace points: the summed time and the number of
 * transactions that passed through it. Callers update both by reading the current value, adding to
 * it and setting it back, so the two setters must be called together to keep the average
 * meaningful.
 */
package jalnotia.platform.monitoring.transaction;

public class TransactionTracePointStatisticsAggregate {
    private String startTracePointName;
    private String endTracePointName;
    private long totalExecutionTime;
    private int numberOfExecutions;
 
    public TransactionTracePointStatisticsAggregate(String startTpName, String endTpName) {
        this.startTracePointName = startTpName;
        this.endTracePointName = endTpName;
    }
    
    public String getStartTracePointName() {
        return this.startTracePointName;
    }

    public String getEndTracePointName() {
        return this.endTracePointName;
    }
    
    public void setTotalExecutionTime(long newTotalExecutionTime) {
        this.totalExecutionTime = newTotalExecutionTime;
    }

    public long getTotalExecutionTime() {
        return this.totalExecutionTime;
    }

    public int getNumberOfExecutions() {
        return this.numberOfExecutions;
    }
    
    public void setNumberOfExecutions(int numberOfExecutions) {
        this.numberOfExecutions =numberOfExecutions;
    }

	/**
	 * @return Returns the averageExecutionTime.
	 */
    public long getAverageExecutionTimeInMilliSeconds() {
    	// Returns -1 when nothing was recorded; otherwise integer division truncates, so 250 ms
    	// over 3 executions gives 83.
    	if (this.numberOfExecutions == 0) {
    		return -1;     		
    	}
        
        return (this.totalExecutionTime / this.numberOfExecutions);
    }
}
