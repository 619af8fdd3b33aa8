/*
 * Singleton store of listeners per event class, kept in a static Hashtable of lists;
 * EventDispatcher reads it through hasListener and listeners. A list is created on the first add
 * for a class and stays in the map after its last listener is removed, until removeAllListeners
 * drops the class. Changes to the lists and copies of them are made under commonLock.
 */
package jalnotia.platform.framework.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

public final class ListenerRegistry {

    private static ListenerRegistry _instance;
    private static Logger logger = LoggingFactory.getLogger( ListenerRegistry.class.getName() );
    private static Hashtable eventListeners = new Hashtable();
    /**
     * Guards the listener lists, which are plain ArrayLists and not synchronized themselves.
     */
    static Object commonLock = new Object();

    /**
     * This method always returns an instance of this class
     */
    public synchronized static ListenerRegistry getInstance() {
        if ( null == _instance ) {
            _instance = new ListenerRegistry();
        }
        return _instance;
    }
    
    public final void addListener( Class event, EventListener listener ) throws EventException {
        if ( event == null || listener == null ) {
            throw new EventException( "Invalid Event [" + event + "] OR Invalid EventListener [" + listener + "] found" );
        }

        add( event, listener );
    }

    public final void addListener( Class event, List newListeners ) throws EventException {
        if ( event == null || newListeners == null ) {
            throw new EventException( "Invalid Event [" + event + "] OR Invalid EventListeners [" + newListeners
                    + "] found" );
        }

        // Each element is cast to EventListener; an element of another type throws
        // ClassCastException after earlier elements have already been added.
        Iterator itr = newListeners.iterator();
        while (itr.hasNext()) {
            add( event, (EventListener) itr.next() );
        }
    }

    /**
     * Duplicates are found with equals and skipped, so adding the same listener twice keeps one
     * entry. The list is put back even when it was already in the map; this put is what stores a
     * newly created list.
     */
    private void add( Class event, EventListener listener ) {
        synchronized (commonLock) {
            List listeners = (List) eventListeners.get( event );
            if ( listeners == null ) {
                listeners = new ArrayList();
            }

            if ( !listeners.contains( listener ) ) {
                listeners.add( listener );
            }

            eventListeners.put( event, listeners );
        }

        logger.debug( "Listener [" + listener + "] added against Event [" + event + "]" );
    }

    public final void removeListener( Class event, EventListener listener ) throws EventException {        
        if ( event == null || listener == null ) {
            throw new EventException( "Attempting to remove a either a NULL event listener or an EventListener "
                    + "against an Invalid Event [" + event + "]" );
        }

        // remove uses equals and takes out one match; an emptied list stays mapped, so hasListener
        // then reports false through its size.
        if ( eventListeners.containsKey( event ) ) {
            List listeners = (List) eventListeners.get( event );
            synchronized (commonLock) {
                if ( listeners != null ) listeners.remove( listener );
            }
            logger.warn( "Listener [" + listener + "] Removed successfully against Event[" + event + "]" );
        } else {
            logger.warn( "NO Listener [" + listener + "] Found Registered against given Event[" + event + "]" );
        }
    }

    /**
     * This method allows user to remove ALL Listeners from a given event
     */
    public final void removeAllListeners( Class event ) throws EventException {
        if ( event == null ) {
            throw new EventException( "Attempting to remove all EventListeners "
                    + "against an Invalid Event [" + event + "]" );
        }

        if ( eventListeners.containsKey( event ) ) {
            synchronized (commonLock) {
                eventListeners.remove( event );
            }
            logger.warn( "Removed ALL listeners against Event[" + event + "]" );
        } else {
            logger.warn( "NO Listeners Found Registered against given Event[" + event + "]" );
        }
    }

    /**
     * Returns null for a null event and a new empty list for an unregistered one, so callers can
     * iterate without a null check unless the event is null.
     */
    public final List listeners( Class event ) {
        if ( event == null ) return null;

        if ( eventListeners.containsKey( event ) ) {
            synchronized (commonLock) {
                // a copy: listeners may be added or removed while the caller goes through it
                return new ArrayList( (List) eventListeners.get( event ) );
            }
        }

        return new ArrayList();
    }

    public final boolean hasListener( Class event ) {
        List listeners = listeners( event );

        // The copy from listeners is used only for its size; a class whose list was emptied by
        // removeListener counts as having no listener.
        if(listeners == null || listeners.size() <= 0) return false;
        
        return true;        
    }    
}
