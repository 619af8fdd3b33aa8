package jalnotia.platform.tools.dbPatches;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

/**
 * Encapsulates the generation and propagation of DbPatchExecutionEvents. When a
 * DbPatch is being executed, if any events occur during the execution (success
 * or failure) we need to be able to notify some listener so the listener can
 * handle the event in whatever manner is appropriate for the process that is
 * executing the patches.
 *  
 */
public abstract class DbPatchExecutionEventGenerator {
    /**
     * this is the listener that will be invoked for each event
     */
    private DbPatchExecutionEventListener eventListener = null;
    
    /**
     * useful for logging the events
     */
    private static Logger _logger = LoggingFactory.getLogger(DbPatchExecutionEventGenerator.class.getName());

    /**
     * Use this method to set the appropriate DbPatchExecutionEventListener
     *
     * @param listener - the listener
     */
    public void setDbPatchExecutionEventListener(DbPatchExecutionEventListener listener) {
        eventListener = listener;
    }

    /**
     * This method is private as it gets the listener, but if there is no
     * listener, it creates a default listener that simply logs the event
     * generated.
     * 
     * @return the listener
     */
    private DbPatchExecutionEventListener getEventListener() {
        // The default listener is created once and kept. A later setDbPatchExecutionEventListener
        // replaces it, and setting null brings the default back on the next notification.
        if (eventListener == null) {
            constructLoggingEventListener();
        }
        return eventListener;
    }

    private void constructLoggingEventListener() {
        // Needs event.getDbPatch() to be non-null. Logs name, purpose and author: info on success,
        // error with the patch exception on failure.
        eventListener = new DbPatchExecutionEventListener() {
            public void performAction(DbPatchExecutionEvent event) {
                String description = event.getDbPatch().getPatchName() + " - "
                        + event.getDbPatch().getPurpose() + ", by " + event.getDbPatch().getAuthor();
                if (event.getExecutionResult()) {
                    // success
                    _logger.info(description);
                } else {
                    _logger.error(description, event.getDbPatchException());
                }
            }
        };
    }

    /**
     * Derived classes so notify the listeners, if there are any
     * 
     * @param event
     */
    protected void notifyListeners(DbPatchExecutionEvent event) {
        // Only one listener is notified. Any exception it throws reaches the caller.
        getEventListener().performAction(event);
    }
}
