/*
 * Carries one operation's signature, call graph and start and end times as a logged event; values
 * come only from the four-argument constructor, since there are no setters, and the zero-argument
 * form leaves nulls and zeros.
 */
package jalnotia.platform.logging.enterprise;

/**
 * Logged event to summarize an operation as it passes through the monitoring
 * system.
 * 
 */
public class OperationPerformanceSummaryEvent extends LoggedEvent {
    private String signature;

    private String callGraph;

    private long startTime;

    private long endTime;

    /** Zero-arg constructor. */
    public OperationPerformanceSummaryEvent() {
    }

    public OperationPerformanceSummaryEvent(String signature, String callGraph,
            long startTime, long endTime) {
        this.signature = signature;
        this.callGraph = callGraph;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getCallGraph() {
        return callGraph;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * With the inherited "event" prefix, loggerName() yields "event.performance.summary.operation"
     * for every instance.
     */
    protected String eventName() {
        return "performance.summary.operation";
    }

}
