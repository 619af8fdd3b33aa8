/*
 * Sorts SystemStatisticsAggregate objects for remote-system reporting by one criterion fixed at
 * construction: request name, number of executions or average execution time. compare dispatches
 * on the stored code, and equals matches comparators with the same code. The codes are separate
 * bits, but compare tests for equality, so only a single code works and anything else throws.
 */
package jalnotia.platform.monitoring.remoteSystem;

import java.util.Comparator;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.monitoring.SystemStatisticsAggregate;

/**
 * This class essentially compares SystemStatisticsAggregate objects
 */
public class RemoteSystemStatisticsAggregateComparator implements Comparator {
	
	/**
	 * The codes are 1 for name, 2 for execution count and 4 for average time.
	 */
	public static int COMPARE_BY_REQUEST_NAME = 1;
	public static int COMPARE_BY_NUMBER_OF_EXECUTIONS = 1 << 1;	
	public static int COMPARE_BY_AVG_EXECUTION_TIME = 1 << 2;
	
	private int compareBy;
	
	/**
	 * Stored unchecked, so an invalid code surfaces only when compare is first called.
	 */
	public RemoteSystemStatisticsAggregateComparator(int compareBy) {
		this.compareBy = compareBy;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object a, Object b) {
		SystemStatisticsAggregate rsa1 = (SystemStatisticsAggregate)a;
		SystemStatisticsAggregate rsa2 = (SystemStatisticsAggregate)b;		
		if ( getCompareBy() == COMPARE_BY_REQUEST_NAME) {
			// Uses String.compareTo, so uppercase names sort before lowercase ones and a null name
			// raises NullPointerException.
			return rsa1.getRequestName().compareTo(rsa2.getRequestName());
		} else if ( getCompareBy() == COMPARE_BY_NUMBER_OF_EXECUTIONS) {
			// For example, aggregates with 7 and 3 executions give 1, and the same pair reversed
			// gives -1.
			if (rsa1.getNumberOfExecutions() < rsa2.getNumberOfExecutions())
				return -1;
			else if (rsa1.getNumberOfExecutions() == rsa2.getNumberOfExecutions())
				return 0;
			else
				return 1;
			
		} else if ( getCompareBy() == COMPARE_BY_AVG_EXECUTION_TIME) {
			// Uses the same three-way test on averages; for example, 15 ms against 15 ms returns
			// 0.
			if (rsa1.getAverageExecutionTimeInMilliSeconds() < rsa2.getAverageExecutionTimeInMilliSeconds())
				return -1;
			else if (rsa1.getAverageExecutionTimeInMilliSeconds() == rsa2.getAverageExecutionTimeInMilliSeconds())
				return 0;
			else
				return 1;
		} else {
			// Reached for any code other than exactly 1, 2 or 4, including combined flags such as
			// 6.
			throw new JalnotiaRuntimeException("Cannot compare RemoteSystemStatisticsAggregate objects");
		}
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equal only to another instance of this class with the same code; null fails instanceof.
		if ( obj instanceof RemoteSystemStatisticsAggregateComparator ) {
			RemoteSystemStatisticsAggregateComparator rsac = (RemoteSystemStatisticsAggregateComparator)obj;
			if ( rsac.getCompareBy() == this.getCompareBy() )
				return true;
		}
		return false;
	}	
	
	/**
	 * @return comparator code used to compare SystemStatisticsAggregate objects
	 */
	private int getCompareBy() {
		// The accessor is private, so callers cannot read the code back, but equals can still call
		// it on the other instance because access is checked per class.
		return compareBy;
	}
}
