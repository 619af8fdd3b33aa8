/*
 * Checks that executors are cached per name and that queued tasks run on threads counted by
 * MonitoredThread while they run. Each of two tasks records its thread name, counts down started,
 * then blocks on release, so both are known to be running when the active count is read. Releasing
 * them lets the count fall to zero, which is polled for up to five seconds.
 */
package jalnotia.platform.integration.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AsyncExecutorTest {

    @Test
    public void executorRunsTasksOnMonitoredThreads() throws Exception {
        AsyncExecutor executor = AsyncExecutorFactory.getExecutor("batch");
        assertSame(executor, AsyncExecutorFactory.getExecutor("batch"));
        final CountDownLatch started = new CountDownLatch(2);
        final CountDownLatch release = new CountDownLatch(1);
        final String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            executor.queue("task-" + i, new Runnable() {
                public void run() {
                    // The thread name is expected to equal the task name given to queue, for
                    // example "task-0".
                    names[n] = Thread.currentThread().getName();
                    started.countDown();
                    try {
                        release.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException ignore) {
                    }
                }
            });
        }
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals(2, MonitoredThread.activeThreadCount());
        assertEquals("task-0", names[0]);
        assertTrue(MonitoredThread.activeThreads()[0].elapsedTime() >= 0);
        release.countDown();
        long deadline = System.currentTimeMillis() + 5000;
        // Threads leave the active count only after run returns, so the test polls rather than
        // reading the count once.
        while (MonitoredThread.activeThreadCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(0, MonitoredThread.activeThreadCount());
    }
}
