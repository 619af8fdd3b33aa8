package jalnotia.platform.logging.enterprise;

/**
 * Interface that defines the service that is responsible for recording various
 * events as logged messages. 
 * 
 */
public interface EventService {
    /**
     * Tells the event service that an event has occurred,
     * externalized as a LoggedEvent.  The event will be handled
     * as appropriate to the particular implementation of LoggedEvent,
     * likely being arranged to be logged via a Logger.
     * 
     * @param event
     */
    void recordEvent(LoggedEvent event);
}
