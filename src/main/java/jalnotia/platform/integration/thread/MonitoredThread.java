/*
 * Thread subclass that logs when its target starts, fails and completes, with the elapsed time in
 * milliseconds. It also keeps a static registry of instances keyed by a sequence id, so callers
 * can count or list them. run registers the thread before running the target and removes it in
 * finally, so the registry holds only threads that are inside run.
 */
package jalnotia.platform.integration.thread;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

public class MonitoredThread extends Thread {
  
  private static long _sequence = 0L;
  private static Map _threads = new Hashtable();
  /**
   * Taken at construction from the synchronized counter, so ids start at 1 and no two instances
   * share one.
   */
  private Long _id = nextSequence();
  /**
   * Set at the start of run; stays 0 until then.
   */
  private long _start;
  
  public MonitoredThread(final Runnable target, final String name) {    
    super(target, name);
  }

  public MonitoredThread(final ThreadGroup group, final Runnable target, final String name) {
    super(group, target, name);
  }

  public void run() {
    Logger logger = LoggingFactory.getLogger(getClass().getName() + ":" + getName());
    String logInfo = "MonitoredThreadId=" + _id + " Name=" + getName();
    _start = System.currentTimeMillis();
    logger.info(logInfo + " STARTED");
    addThread(this);
    try {
      super.run();
    } catch (Exception e) {
      logger.error(logInfo + " ERROR Elapsed=" + elapsedTime(), e);
    } finally {
      removeThread(this);
      logger.info(logInfo + " COMPLETE Elapsed=" + elapsedTime());
    }
  }
  
  /**
   * Before run has started, _start is 0, so this returns the current epoch time rather than a
   * duration.
   */
  public long elapsedTime () {
    return System.currentTimeMillis() - getStartTime();
  }
  
  public long getStartTime () {
    return _start;
  }
  
  private void addThread(final MonitoredThread thread) {
    _threads.put(thread._id, thread);
  }
  
  private void removeThread(final MonitoredThread thread) {
    _threads.remove(_id);
  }
  
  public static int activeThreadCount () {
    return _threads.size();
  }
  
  /**
   * Snapshot of the threads registered at call time; the array does not change as threads start or
   * finish.
   */
  public static MonitoredThread[] activeThreads () {
    Collection threads = _threads.values();
    return (MonitoredThread[]) threads.toArray(new MonitoredThread[threads.size()]);
  }
  
  private static synchronized Long nextSequence () {
    return new Long (_sequence += 1L);
  }
   
}
