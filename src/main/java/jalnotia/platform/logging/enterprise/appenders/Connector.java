package jalnotia.platform.logging.enterprise.appenders;

import org.apache.log4j.helpers.LogLog;

/**
 * A thread that retries connect every getReconnectionDelay milliseconds until it succeeds or is
 * interrupted. It starts itself from the constructor.
 */
abstract class Connector extends Thread {
    
    volatile boolean interrupted = false;

    /**
     * Waits the reconnection delay and retries until a connection is made
     * or the thread is interrupted.
     */
    public void run() {
        while (!interrupted) {
            try {
                synchronized (this) {
                    // Waits before the first attempt too. A delay of 0 waits until notified.
                    wait(getReconnectionDelay());
                }
               if(connect()) {
                  break;
               } 
            }
            catch (InterruptedException e) {
                // We have been interrupted.
                LogLog.debug("Connector interrupted. Leaving loop.");
                return;
            }
        }
    }
    
    // Abstract Methods.
    
    protected abstract boolean connect();
    protected abstract long getReconnectionDelay();

    // Constructors

    public Connector() {
       LogLog.debug("Starting a new connector thread.");
       // As a daemon it never keeps the JVM alive. Because start is called here, run may call the
       // abstract methods before a subclass constructor finishes.
       this.setDaemon(true);
       this.setPriority(Thread.MIN_PRIORITY);
       this.start();
    }

}
