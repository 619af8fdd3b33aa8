package jalnotia.platform.util;

import java.io.Serializable;

/**
 * Stop watch for timing operations. The first call to {@link #start} will
 * result in a state of <code>STARTED</code>. <code>anInstance.stop()</code>
 * will result in a state of <code>STOPPED</code> and <code>start()</code>
 * will result in <code>STARTED</code>. <code>stop()</code> can be
 * called more than once so as to support summing times for looping operations.
 */
public class StopWatch implements Serializable {

	/** True if in the started state; false otherwise. */
	private transient boolean _isRunning;

	/** When the stop watch started. */
	private transient long _started;

	/** The time of the last completed timing. */
	private long _lastElapsed;

	/** The number of times that this timer was stopped. */
	private int _timerCount;

	/** The total amount of time for all instances for this timer. */
	private long _cumulativeElapsed;

	/** The shortest timing for this watch. */
	private long _shortest;

	/** The longest timing for this watch. */
	private long _longest;

	/**
	 * Default ctor. Starts timing.
	 */
	public StopWatch() {
		// Timing starts at once.
		start();
	}

	/**
	 * Allows construction with timing optionally started.
	 * 
	 * @param startNow
	 *            If <code>true</code> then timing is started. Otherwise
	 *            <code>start()</code> must be called explicitly before
	 *            <code>elapsed()</code> is called.
	 */
	public StopWatch(boolean startNow) {
		if (startNow) {
			start();
		}
	}

	/**
	 * Starts the timer.
	 */
	public void start() {
		// Calling start while running restarts the timing and drops the interval so far. This uses
		// wall-clock milliseconds, so changing the clock during a timing skews it.
		_started = System.currentTimeMillis();
		_isRunning = true;
	}

	/**
	 * If the stop watch is started, then this call stops the watch and updates
	 * the cumulative time.
	 */
	public void stop() {
		// A stop while not running is ignored, so a repeated stop counts only once.
		if (_isRunning) {
			_lastElapsed = computeElapsedTime();
			++_timerCount;
			_cumulativeElapsed += _lastElapsed;
			// _longest starts at 0, so any longer timing replaces it.
			if (_lastElapsed > _longest) {
				_longest = _lastElapsed;
			}
			// _shortest also starts at 0, so the first timing must set it directly or it would
			// stay 0.
			if (_lastElapsed < _shortest || _timerCount == 1) {
				_shortest = _lastElapsed;
			}
			cancel();
		}
	}

	/**
	 * Cancels timekeeping. Calling this method after <code>start</code> but
	 * before <code>stop</code> means that the elapsed timing is not kept.
	 * Calling this method when already in the <code>STOPPED</code> state has
	 * no effect.
	 */
	public void cancel() {
		_isRunning = false;
		_started = 0;
	}

	/**
	 * Computes elapsed time.
	 * 
	 * @return the time that has elapsed since the last call to start.
	 */
	private long computeElapsedTime() {
		return System.currentTimeMillis() - _started;
	}

	/**
	 * Returns the time of the last completed timing.
	 * 
	 * @return The last elapsed time.
	 */
	public long getLastElapsedTime() {
		return _lastElapsed;
	}

	/**
	 * Returns the elapsed time. If this method is called when the stop watch is
	 * not started, then this method returns the last elapsed time. Otherwise it
	 * returns the elapsed time since the start was called.
	 * 
	 * @return Last elapsed time.
	 */
	public long elapsed() {
		// While running, this gives the time since start; the value is not recorded.
		return _isRunning ? computeElapsedTime() : _lastElapsed;
	}

	/**
	 * Returns the average for all timings.
	 * 
	 * @return The average time.
	 */
	public long average() {
		// Integer division truncates: timings of 10, 11 and 13 ms give 34/3 = 11. With no timings
		// this returns 0.
		return _cumulativeElapsed / ((_timerCount == 0) ? 1 : _timerCount);
	}

	/**
	 * Returns the adjusted average. The difference between this and
	 * <code>average()</code> is that this method backs off the [shortest]
	 * timing and the [longest] timing to compute the average. The *idea* is
	 * that you get a more realistic timing.
	 * 
	 * @return As described.
	 */
	public long adjustedAverage() {
		// Drops one shortest and one longest timing: 10, 11 and 13 give (34-10-13)/1 = 11. With
		// two timings the count is 0 and the divisor falls back to 1, so the result is 0. With one
		// timing x it gives -x / -1 = x.
		int count = _timerCount - 2;
		return (_cumulativeElapsed - _shortest - _longest)
				/ ((count == 0) ? 1 : count);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append(getClass().getName()).append('[');

		sb.append(_isRunning ? "RUNNING" : "Stopped");
		sb.append(",elapsed=" + elapsed());
		sb.append(",avg=" + average());
		sb.append(",adjAvg=" + adjustedAverage());
		sb.append(",cum=" + _cumulativeElapsed);
		sb.append(",count=" + _timerCount);
		sb.append(",shortest=" + _shortest);
		sb.append(",longest=" + _longest);

		sb.append(']');
		return sb.toString();
	}

}
