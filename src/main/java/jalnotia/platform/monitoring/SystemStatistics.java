/*
 * One timed call: a request name plus start and end times supplied by the caller. The execution
 * time is the difference between them.
 */
package jalnotia.platform.monitoring;

public class SystemStatistics {

	private String requestName;

	private long startTime;

	private long endTime;

	public long getExecutionTimeInMilliSeconds() {
		// Plain subtraction: start 1000 and end 1250 give 250, and an end left at 0 gives a
		// negative value.
		return (endTime - startTime);
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getRequestName() {
		return this.requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
