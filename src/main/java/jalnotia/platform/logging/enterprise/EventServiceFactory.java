package jalnotia.platform.logging.enterprise;

import jalnotia.platform.util.ObjectFactory;

/**
 * Factory that creates instances of EventService objects.  These
 * objects are responsible for receiving new events and making a
 * "note" electronically
 * 
 */
public class EventServiceFactory {
    /**
     * Each factory builds EventService instances from the named implementation class. The second
     * one serves service check events only.
     */
    static ObjectFactory _factory = new ObjectFactory( EventService.class,
            EventServiceImpl.class.getName());
    static ObjectFactory _serviceCheckEventServicefactory = new ObjectFactory(EventService.class, ServiceCheckEventServiceImpl.class.getName());

    /**
     * Gets an instance of an EventService interface. The instance is guaranteed
     * to be appropriate for the type of LoggedEvent that is being passed.
     * 
     * @param event
     *            event that is on its way to be logged.
     */
    public static EventService getInstance(LoggedEvent event) {
        // event must be non-null. Its runtime class, not the declared type, picks the service.
        return getInstance(event.getClass());
    }

    /**
     * Returns an event service that is appropriate for a particular event. If
     * the event is a service check, return a special event service that will
     * filter out redundant messages.
     */
    public static EventService getInstance(Class eventClass) {
        // isAssignableFrom also sends subclasses of ServiceCheckEvent to the filtering service.
        // Every other event class gets the plain one.
        if (ServiceCheckEvent.class.isAssignableFrom(eventClass))
            return (EventService)_serviceCheckEventServicefactory.getObject();
        else
            return (EventService)_factory.getObject();
    }

}
