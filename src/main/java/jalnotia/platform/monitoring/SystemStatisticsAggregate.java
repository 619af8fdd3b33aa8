/*
 * Running count and total time for one request name, fed one SystemStatistics at a time. The
 * average is derived from these on request.
 */
package jalnotia.platform.monitoring;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

public class SystemStatisticsAggregate {

	protected String requestName;

	private int numberOfExecutions;

	private long totalExecutionTime;

	public SystemStatisticsAggregate(String requestName) {
		this.requestName = requestName;
	}

	public int getNumberOfExecutions() {
		return numberOfExecutions;
	}

	public long getAverageExecutionTimeInMilliSeconds() {
		if (numberOfExecutions > 0) {
			// Integer division truncates: a total of 10 over 3 executions gives 3.
			return (totalExecutionTime / numberOfExecutions);
		} else {
			return 0;
		}
	}

	public void addExecutionData(SystemStatistics statsData) {
		// Names are compared ignoring case. A mismatch throws, and a null name on the incoming
		// data throws NullPointerException.
		if (!statsData.getRequestName().equalsIgnoreCase(this.requestName)) {
			throw new JalnotiaRuntimeException(
					"Inconsistent data");
		}
		numberOfExecutions = numberOfExecutions + 1;
		totalExecutionTime = totalExecutionTime
				+ statsData.getExecutionTimeInMilliSeconds();
	}

	public String getRequestName() {
		return this.requestName;
	}

	/**
	 * Writes the same field as setRequestName.
	 */
	public void setCallerRequestName(String callerRequestName) {
		this.requestName = callerRequestName;
	}

	public long getTotalExecutionTime()
	{
		return totalExecutionTime;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public void setNumberOfExecutions(int numberOfExecutions) {
		this.numberOfExecutions = numberOfExecutions;
	}

	public void setTotalExecutionTime(long totalExecutionTime) {
		this.totalExecutionTime = totalExecutionTime;
	}

}
