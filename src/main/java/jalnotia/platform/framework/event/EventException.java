/*
 * Checked exception of the event framework; since it extends LoggedJalnotiaException, every
 * instance is logged at ERROR when created, including those thrown for invalid arguments.
 */
package jalnotia.platform.framework.event;

import jalnotia.platform.exceptions.LoggedJalnotiaException;

public class EventException extends LoggedJalnotiaException{

    public EventException( String msg ) {
        super( msg );
    }

    public EventException( Exception exception ) {
        super( exception );
    }

    public EventException( String msg, Exception exception ) {
        super( msg, exception );
    }
}
