/*
 * Accumulates the statistics of many transactions that share one request name into running totals:
 * read and write query counts, execution time, commit or rollback time and the first transaction's
 * execution time. Averages are computed on demand by integer division and return -1 when there is
 * nothing to divide by. Each added transaction that recorded trace points is also forwarded to a
 * per-path aggregate, keyed by its trace point name sequence, so that segment timings are only
 * summed across transactions that took the same path. resetStatistics returns every total and the
 * path map to the empty state.
 */
package jalnotia.platform.monitoring.transaction;

import java.util.HashMap;
import java.util.Map;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.monitoring.SystemStatisticsAggregate;

public class TransactionStatisticsAggregate extends SystemStatisticsAggregate {
	
	private int readSqlStatementCount;
	private int writeSqlStatementCount;
	//execution time of the first transaction
	private long firstExecutionTime;
	private long totalCommitOrRollbackTime;
	
	public TransactionStatisticsAggregate(String requestName)
	{
		super(requestName);
	}	
	
	/**
	 * This is a map of TransactionTracePointExecutionPathStatisticsAggregate
	 * objects. It is indexed on the tracepoint execution path and each
	 * entry contains statistics for that execution path
	 */
	private Map tracePointStatistics = new HashMap();
	
	public int getAverageReadSQLStatementCount(){
		// Returns -1 rather than dividing by zero; otherwise the result is truncated, so 7 read
		// queries over 2 executions gives 3.
		if(getNumberOfExecutions() == 0){
			return -1;
		}
		return readSqlStatementCount / getNumberOfExecutions();
	}
	
	public int getAverageWriteSQLStatementCount(){
		if(getNumberOfExecutions() == 0){
			return -1;
		}
		return writeSqlStatementCount / getNumberOfExecutions();		
	}

	public long getFirstExecutionTime() {
		return firstExecutionTime;
	}
	
	public long getAverageExecutionTimeExcludingFirstExecution()
	{
		//given that the total number of executions is "n",
		// the time taken by the first execution
		// should be excluded from the total time
		if (getNumberOfExecutions() <= 1) {
			return -1;
		} 
		return (getTotalExecutionTime() - firstExecutionTime) / (getNumberOfExecutions() - 1);
		
	}

	public long getTotalCommitOrRollbackTime() {
		return totalCommitOrRollbackTime;
	}	
	public long getAverageCommitOrRollbackTimeInMilliSeconds() {
		if(getNumberOfExecutions() == 0){
			return -1;
		}
		return totalCommitOrRollbackTime / getNumberOfExecutions();
	}

	public void addExecutionData(TransactionStatistics ts){
		// The name check ignores case and throws before any counter is touched, so a mismatched
		// transaction leaves the aggregate unchanged.
		if(!ts.getRequestName().equalsIgnoreCase(this.requestName)){
			throw new JalnotiaRuntimeException("Inconsistent data: API names in TransactionStatistics and "+
					"TransactionStatisticsAggregate do not match");
		}
		
		// The count is raised first so that the very first call sees 1 and records that
		// transaction's time as firstExecutionTime.
		setNumberOfExecutions(getNumberOfExecutions() + 1);
		if (getNumberOfExecutions() == 1) {
			//record the first execution time
			firstExecutionTime = ts.getExecutionTimeInMilliSeconds();
		}
		readSqlStatementCount += ts.getReadQueries().size();
		writeSqlStatementCount += ts.getWriteQueries().size();		
		setTotalExecutionTime(getTotalExecutionTime()+ts.getExecutionTimeInMilliSeconds());

		totalCommitOrRollbackTime += ts.getCommitOrRollbackTime();
		// Transactions without trace points still feed the totals above but create no path entry.
		if (ts.getTracePointStatistics() != null && ts.getTracePointStatistics().size() > 0) {
			// The key is the trace point names joined with "-->", so only transactions with the
			// same sequence of names share an entry.
			String executionPath = ts.getTracePointExecutionPath();
			TransactionTracePointExecutionPathStatisticsAggregate executionPathStats = 
				(TransactionTracePointExecutionPathStatisticsAggregate) tracePointStatistics.get(executionPath);
			if (executionPathStats == null) {
				executionPathStats = new TransactionTracePointExecutionPathStatisticsAggregate(executionPath);
				tracePointStatistics.put(executionPath, executionPathStats);
			}
			
			executionPathStats.addExecutionData(ts);
		}
	}
	
	public void resetStatistics(){
		setNumberOfExecutions(0);
		readSqlStatementCount = 0;
		writeSqlStatementCount = 0;
		setTotalExecutionTime(0);
		firstExecutionTime = 0;
		totalCommitOrRollbackTime = 0;
		tracePointStatistics.clear();
	}

	/**
	 * @return Returns the tracePointStatistics.
	 */
	public Map getTracePointStatistics() {
		return tracePointStatistics;
	}
	
}
