/*
 * Singleton registry holding one EventDispatcher per event class, either created from a dispatcher
 * class or supplied as an instance; EventDispatcher.dispatchEvent looks the dispatcher up here by
 * the event's exact class. Each event class may have only one dispatcher, so replacing one needs
 * unregisterEventDispatcher first.
 */
package jalnotia.platform.framework.event;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

public final class EventMgr {

    private static EventMgr _instance;
    /**
     * Static and shared by every caller; each single call on the Hashtable is synchronized.
     */
    private static Map eventDispatchers = new Hashtable();
    private static Logger logger = LoggingFactory.getLogger( EventMgr.class.getName() );

    /**
     * This method always returns an instance of this class
     */
    public synchronized static EventMgr getInstance() {
        // Lazy creation under the class lock gives every caller the same instance.
        if ( null == _instance ) {
            _instance = new EventMgr();
        }
        return _instance;
    }
    
    public final void registerEventDispatcher( Class event, Class dispatcher ) throws EventException {
        if ( event == null || dispatcher == null ) {
            throw new EventException( "Recieved Invalid Event[" + event + "] / EventDispatcher[" + dispatcher + "] "
                    + "for registration" );
        }

        // A second registration for the same event class fails rather than replacing the first.
        if ( hasDispatcher( event ) ) {
            throw new EventException( "EventDispatcher[" + eventDispatchers.get( event ) + "] "
                    + "already registered against this event[" + event + "]" );
        }

        // A new dispatcher instance is made per registration, so two event classes registered with
        // the same dispatcher class get separate instances.
        eventDispatchers.put( event, createEventDispatcher( event, dispatcher ) );

    }

    /**
     * This method allows user to register EventDispatcher themselves.
     */
    public final void registerEventDispatcher( Class event, EventDispatcher dispatcher ) throws EventException {
        if ( event == null || dispatcher == null || !(dispatcher instanceof EventDispatcher) ) {
            throw new EventException( "Recieved Invalid Event[" + event + "] / EventDispatcher[" + dispatcher + "] "
                    + "for registration" );
        }

        if ( hasDispatcher( event ) ) {
            throw new EventException( "EventDispatcher[" + eventDispatchers.get( event ) + "] "
                    + "already registered against this event[" + event + "]" );
        }

        // The given instance is stored as is, so one dispatcher object may serve several event
        // classes.
        eventDispatchers.put( event, dispatcher );
    }

    /**
     * This method allows user to unregister EventDispatcher associated with this event class
     */
    public final void unregisterEventDispatcher( Class event ) throws EventException {

        if ( event == null ) {
            throw new EventException( "NULL Key found for unregistering eventDispatcher" );
        }

        // Removing an event class with no dispatcher does nothing.
        eventDispatchers.remove( event );
    }

    public boolean hasDispatcher( Class event ) {
        if ( event == null || !eventDispatchers.containsKey( event ) ) return false;

        return true;
    }

    /**
     * Returns null when no dispatcher is registered for the class.
     */
    public EventDispatcher getEventDispatcher( Class event ) {
        return (EventDispatcher) eventDispatchers.get( event );
    }

    private EventDispatcher createEventDispatcher( Class event, Class dispatcher ) throws EventException {

        try {
            // The dispatcher class needs an accessible no-arg constructor; an abstract class or
            // interface gives InstantiationException, and a class that is not an EventDispatcher
            // fails the cast.
            return (EventDispatcher) dispatcher.newInstance();
        } catch (InstantiationException e) {
            throw new EventException( "Failed to instantiate a new EventDispatcher [" + dispatcher + "] "
                    + "for Event [" + event + "]", e );

        } catch (IllegalAccessException e) {
            throw new EventException( "EventDispatcher [" + dispatcher + "] " + "does not allow accessing "
                    + "default constructor", e );
        } catch (ClassCastException e) {
            throw new EventException( "[" + dispatcher + "] is not an EventDispatcher", e );
        }
    }
}
