package jalnotia.platform.monitoring.transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jalnotia.platform.monitoring.SystemStatistics;

/**
 * This class is used to collect low level statistics about
 * a transaction.
 */
public class TransactionStatistics extends SystemStatistics {
	

	/**
	 * Static, so one value is shared by every instance; it stays -1 until setStatisticsLevel is
	 * called.
	 */
	private static int statisticsLevel=-1;
	
	/**
	 * list of objects of type String
	 */
	private Collection readQueries;
	
	/**
	 * list of objects of type String
	 */
	private Collection writeQueries;

   /**
    * Stays 0 unless set. TransactionStatisticsAggregate adds it to its running total.
    */
   private long commitOrRollbackTime=0; //millis
	
	/**
	 * list of objects of type TransactionTracePointStatistics.
	 */
	private List tracePointStatistics;
	
	/**
	 * Constructor
	 */
	public TransactionStatistics() {
		writeQueries = new ArrayList();
		readQueries = new ArrayList();
		tracePointStatistics = new ArrayList();
	}
	
	/**
	 *
	 * @return a collection of objects of type String
	 */
	public Collection getWriteQueries() {
		// Returns the list itself, so anything added through it changes getWriteQueryCount and
		// toString.
		return writeQueries;
	}

	/**
	 * 
	 * @return a collection of objects of type String
	 */
	public Collection getReadQueries() {
		return readQueries;
	}
	
	/**
	 * 
	 * @return the number of read queries executed in this transaction
	 */
	public int getReadQueryCount() {
		return readQueries.size();
	}
	
	/**
	 * 
	 * @return the number of write queries executed in this transaction
	 */
	public int getWriteQueryCount() {
		return writeQueries.size();
	}

	public long getCommitOrRollbackTime () {
		return commitOrRollbackTime;
	}
	
	public void setCommitOrRollbackTime(long commitOrRollbackTime) {
		this.commitOrRollbackTime=commitOrRollbackTime;
	}

	/**
	 * Lists the method name, execution time, query counts and
	 * all read and write SQL queries of this transaction.
	 */
	public String toString() {
		StringBuffer b = new StringBuffer(300);
		b.append("Begin Transaction Statistics {{{\n");
		b.append("\tMethod name: " + getRequestName() + "\n");
		b.append("\tExecution Time: " 
			+ (getExecutionTimeInMilliSeconds()) + " ms\n");
		b.append("\tNumber of Read Queries: " + getReadQueryCount() + "\n");
		b.append("\tNumber of Write Queries: " + getWriteQueryCount() + "\n");
		b.append("\tSQL queries:\n");
		// All read queries are printed before all write queries, so the output does not show the
		// order in which reads and writes were interleaved.
		for (Iterator it = readQueries.iterator(); it.hasNext();) {
			String q = (String) it.next();
			b.append("\t\t" + q + "\n");
		}
		for (Iterator it = writeQueries.iterator(); it.hasNext();) {
			String q = (String) it.next();
			b.append("\t\t" + q + "\n");
		}
		b.append("}}} End Transaction Statistics\n");
		return b.toString();
	}

	public void setPerformanceTracePoint(String name) {
		TransactionTracePointStatistics tps = new TransactionTracePointStatistics(name);
		// The start time is captured when this method is called. Segment times are differences
		// between consecutive start times, so call order defines the segments.
		tps.setStartTime(System.currentTimeMillis());
		tracePointStatistics.add(tps);
	}

	public List getTracePointStatistics() {
		return tracePointStatistics;
	}
	
	/**
	 * Joins trace point names in insertion order, e.g. "a-->b-->c", with no separator before the
	 * first. An empty list gives "". Aggregates use this string as the key for grouping
	 * executions.
	 */
	public String getTracePointExecutionPath() {
		boolean appendSeparator = false;
		
		if (tracePointStatistics != null) {
			StringBuffer sb = new StringBuffer(300);
			for (Iterator it = tracePointStatistics.iterator(); it.hasNext();) {
				TransactionTracePointStatistics tps = (TransactionTracePointStatistics) it.next();

				if (appendSeparator) {
					sb.append("-->");	
				}
				
				sb.append(tps.getName());
				
				appendSeparator = true;
			}

			return sb.toString();
		}
		
		return null;
	}

	public static int getStatisticsLevel() {
		return statisticsLevel;
	}
	
	public static void setStatisticsLevel(int level) {
		statisticsLevel=level;
	}

}
