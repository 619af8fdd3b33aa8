/*
 * Hands out one AsyncExecutor per name. The first request for a name creates a
 * SimpleThreadAsyncExecutor, gives it that name and stores it; later requests return the stored
 * one. The method is synchronized, so concurrent first requests for a name share a single
 * instance.
 */
package jalnotia.platform.integration.thread;

import java.util.HashMap;
import java.util.Map;

import jalnotia.platform.integration.thread.core.SimpleThreadAsyncExecutor;

public class AsyncExecutorFactory {

  private static Map _executors = new HashMap();
  
  static synchronized AsyncExecutor getExecutor (String name) {
    AsyncExecutor executor = (AsyncExecutor) _executors.get(name);
    if (executor == null) {
      executor = new SimpleThreadAsyncExecutor();
      executor.setExecutorName(name);
      _executors.put(name, executor);
    }
    return executor;
  }
  
}
