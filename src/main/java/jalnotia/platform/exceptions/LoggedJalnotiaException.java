/*
 * Checked exception that logs itself as soon as it is constructed, to a log4j logger named after
 * its runtime class, at getLoggingPriority (ERROR), passing itself as the throwable so the stack
 * trace is logged.
 */
package jalnotia.platform.exceptions;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import jalnotia.platform.logging.util.LoggingFactory;

public class LoggedJalnotiaException extends JalnotiaException {
    
    public LoggedJalnotiaException() {
    	log(this.toString());
    }
    
    public LoggedJalnotiaException( String msg ) {
        super( msg );
        log(msg);
    }

    public LoggedJalnotiaException( Exception exception ) {
        super( exception );
        // The wrapped exception must not be null here, since toString is called on it.
        log(exception.toString());
    }

    public LoggedJalnotiaException( String msg, Exception exception ) {
        super( msg, exception );
        log(msg);
    }

    protected Priority getLoggingPriority() {
    	return Priority.ERROR;
    }
    
    protected void log(String msg) {
    	// A null message, possible from the String constructors, falls back to toString.
    	String msgStr = (null == msg) ? this.toString() : msg;
    	getLogger().log(getLoggingPriority(), msgStr , this);
    }
    
    protected Logger getLogger() {
        return LoggingFactory.getLogger( getClass().getName() );
    }
    
}
