/*
 * Delivers an event to each listener registered for its exact class, through the dispatcher
 * instance EventMgr holds for that class; subclasses decide in processEvent how one listener
 * handles the event. An event subclass does not reach listeners or dispatchers registered for its
 * superclass.
 */
package jalnotia.platform.framework.event;

import java.util.EventListener;
import java.util.Iterator;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

public abstract class EventDispatcher {

    private static Logger logger = LoggingFactory.getLogger( EventDispatcher.class.getName() );
    private static ListenerRegistry eventListenerRegistry = ListenerRegistry.getInstance();
    private static EventMgr eventMgr = EventMgr.getInstance();

    public static void dispatchEvent( Event event ) throws EventException {
        if ( event == null ) throw new EventException( "Attempting to dispatch NULL Event" );

        // With no dispatcher the event is dropped after a warning, even when listeners are
        // registered.
        if ( !eventMgr.hasDispatcher( event.getClass() ) ) {
            logger.warn( "No Dispatchers found for the event [" + event + "]" );
            return;
        }

        if ( eventListenerRegistry.hasListener( event.getClass() ) ) {
            // Iterates a copy, so changes to the registry during delivery do not disturb this
            // loop.
            Iterator itr = eventListenerRegistry.listeners( event.getClass() ).iterator();
            while (itr.hasNext()) {
                eventMgr.getEventDispatcher( event.getClass() ).processEvent( event,
                                                                              (EventListener) itr.next() );
            }
        }
    }

    protected abstract void processEvent( Event event, EventListener listener ) throws EventException;

    protected void reset() {}
}
