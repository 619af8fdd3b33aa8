package jalnotia.platform.logging.enterprise;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

/**
 * An implementation of EventService that delegates directly to the Log4J
 * Logger facility. If exceptions are encountered when logging,
 * they are not passed on to the event's logger.<p>
 * Instead, they are logged to the logger named after this class.
 * 
 */
public class EventServiceImpl implements EventService {
    /**
     * @see jalnotia.platform.logging.enterprise.EventService#recordEvent(jalnotia.platform.logging.enterprise.LoggedEvent)
     */
    public void recordEvent(LoggedEvent event) {
        try {
            // A throwable is passed only when there is one, so log4j prints a stack trace just for
            // events that carry a cause.
            if (event.throwable() == null) {
                // The event object itself is the message, and log4j renders it when an appender
                // formats it. Level.toLevel maps an unrecognized int to DEBUG.
                logger(event).log(Level.toLevel(event.loggingLevel()), event);
            } else {
                logger(event).log(Level.toLevel(event.loggingLevel()), event,
                        event.throwable());
            }
        } catch (Throwable t) {
            // Catching Throwable keeps any failure in rendering or appending from reaching the
            // caller. The failure is reported to this class's logger instead.
            LoggingFactory.getLogger(getClass().getName()).error(
                    "Error logging " + event, t);
        }
    }

    /**
     * Gets an instance of log4j Logger for the LoggedEvent.
     * 
     * @param event
     * @return logger
     */
    protected Logger logger(LoggedEvent event) {
        return LoggingFactory.getLogger(event.loggerName());
    }

}
