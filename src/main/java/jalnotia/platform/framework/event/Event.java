/*
 * Abstract serializable base for framework events, keeping the object the event came from.
 */
package jalnotia.platform.framework.event;

import java.io.Serializable;
import java.util.EventObject;

public abstract class Event extends EventObject implements Serializable {

    public Event(Object source) {
        super( source );
    }
    
}
