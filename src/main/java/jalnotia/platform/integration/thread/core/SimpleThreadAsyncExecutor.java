/*
 * Runs each queued task on its own new daemon MonitoredThread named by the task id. All these
 * threads share one ThreadGroup, created lazily and named after the executor. Set the name before
 * the first queue call, because the group is created only once.
 */
package jalnotia.platform.integration.thread.core;

import jalnotia.platform.integration.thread.AsyncExecutor;
import jalnotia.platform.integration.thread.MonitoredThread;

public class SimpleThreadAsyncExecutor implements AsyncExecutor {

  private ThreadGroup _threadGroup;
  private String _executorName = "SimpleThreadAsyncExecutor";
  
  public void queue (final String taskId, final Runnable task) {
    Thread runner = new MonitoredThread(getThreadGroup(), task, taskId);
    // As a daemon, the thread does not keep the JVM alive once non-daemon threads end.
    runner.setDaemon(true);
    runner.start();
    // Gives the new thread a chance to be scheduled before the caller continues.
    Thread.yield();
  }
  
  public void setExecutorName (final String executorName) {
    _executorName = executorName;
  }
  
  public synchronized ThreadGroup getThreadGroup() {
    if (_threadGroup == null) {
      try {
        _threadGroup = new ThreadGroup(_executorName);
      } catch (SecurityException e) {    
        // If creating a group is refused, threads join the calling thread's group instead.
        _threadGroup = Thread.currentThread().getThreadGroup();
      }
    }
    return _threadGroup;
  }
  
}
