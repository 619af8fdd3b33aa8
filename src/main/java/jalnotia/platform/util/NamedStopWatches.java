package jalnotia.platform.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collection class for managing a bunch of named stop watches. This is helpful
 * when you need to time a process but this process may be run more than once
 * and you need to retain individual timings for each run (rather than a
 * cumulative time or an average.)
 */
public class NamedStopWatches implements Serializable {

	private Map _stopWatches = new HashMap();

	/**
	 * Returns a named StopWatch.
	 * 
	 * @param name
	 *            The name of the stop watch.
	 * @return A named stop watch. Never <code>null</code>.
	 */
	public StopWatch getStopWatch(String name) {
		return getStopWatch(name, true);
	}

	/**
	 * Returns a named StopWatch.
	 * 
	 * @param name
	 *            The name of the stop watch.
	 * @param startOnCreate
	 *            If <code>true</code> and a new StopWatch is created, then the
	 *            stop watch is started; otherwise it is not. If this method
	 *            returns an existing StopWatch, then this parameter is ignored.
	 * @return A named stop watch. Never <code>null</code>.
	 */
	public StopWatch getStopWatch(String name, boolean startOnCreate) {
		// A name is created only on first use, and startOnCreate applies only then.
		StopWatch stopWatch = (StopWatch) _stopWatches.get(name);
		if (stopWatch == null) {
			stopWatch = new StopWatch(startOnCreate);
			_stopWatches.put(name, stopWatch);
		}

		return stopWatch;
	}

	/**
	 * A snapshot in HashMap order. Watches added later are not reflected.
	 */
	public String[] getStopWatchNames() {
		return (String[]) _stopWatches.keySet().toArray(
				new String[_stopWatches.keySet().size()]);
	}

	/**
	 * Returns the total number of StopWatch objects being managed.
	 * 
	 * @return The number of StopWatch objects. Will never be negative.
	 */
	public int size() {
		return _stopWatches.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// Assumes about 120 characters per watch line; this only sets the initial capacity.
		StringBuffer sb = new StringBuffer(120 * _stopWatches.size());

		Iterator iterator = _stopWatches.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			sb.append(entry.getKey());
			sb.append('=');
			sb.append(entry.getValue());
			sb.append('\n');
		}

		return sb.toString();
	}

	/**
	 * Demo: ten watches, sw0 to sw9. Each is started and stopped ten times around a sleep of 10+i
	 * ms, so sw3 should show count=10 and an average near 13 ms.
	 */
	public static void main(String[] args) {
		NamedStopWatches nsw = new NamedStopWatches();

		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				StopWatch sw = nsw.getStopWatch("sw" + i, false);
				sw.start();
				try {
					Thread.sleep(10 + i);
				} catch (InterruptedException e) {
					// Ignore.
				}
				sw.stop();
			}
		}

		System.out.println(nsw);
	}
}
