/*
 * Sums elapsed milliseconds for a named operation, set directly or measured by start()/stop()
 * pairs that add up. The name gains a "performance." prefix, so "db" logs under
 * "event.performance.db".
 */
package jalnotia.platform.logging.enterprise;

/**
 * Event that represents some elapsed time.
 * 
 */
public class PerformanceEvent extends LoggedEvent {
    private String _eventName;

    /**
     * Zero marks the timer as stopped; transient, so it is not serialized.
     */
    private transient long _startTime;

    private long _elapsedTime;

    public PerformanceEvent(String eventName) {
        if (eventName == null || eventName.length() == 0)
            throw new IllegalArgumentException("eventName must be non-empty.");

        _eventName = "performance." + eventName;
    }

    public PerformanceEvent(String eventName, long elapsedMillis) {
        this(eventName);
        _elapsedTime = elapsedMillis;
    }

    public long getElapsedTime() {
        return _elapsedTime;
    }

    public void setElapsedTime(long elapsedMillis) {
        _elapsedTime = elapsedMillis;
    }

    public void start() {
        _startTime = System.currentTimeMillis();
    }

    protected String eventName() {
        return _eventName;
    }

    public void stop() {
        // Zero means start() was never called or stop() already ran; clearing it below makes a
        // second stop() throw rather than add the interval twice.
        if (_startTime > 0) {
            _elapsedTime += System.currentTimeMillis() - _startTime;
            _startTime = 0l;
        } else
            throw new IllegalStateException(
                    "timer has not been started. stop() has no meaning.");
    }

    // used for collecting after stop.
    public void reset() {
        _elapsedTime = 0l;
        _startTime = 0l;
    }
}
