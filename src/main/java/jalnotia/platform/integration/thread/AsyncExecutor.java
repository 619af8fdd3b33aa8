/*
 * Contract for running a Runnable asynchronously under a task id, with a settable executor name.
 */
package jalnotia.platform.integration.thread;

public interface AsyncExecutor {

  public void setExecutorName (String executorName);
  
  public void queue (String taskId, Runnable task);

}
