/*
 * Unchecked counterpart of LoggedJalnotiaException: every constructor logs the new exception
 * through the class-named log4j logger at getLoggingPriority, and log is public here so callers
 * can log it again.
 */
package jalnotia.platform.exceptions;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import jalnotia.platform.logging.util.LoggingFactory;

public class LoggedJalnotiaRuntimeException extends JalnotiaRuntimeException {

    public LoggedJalnotiaRuntimeException() {
        log(this.toString());
    }

    public LoggedJalnotiaRuntimeException( String msg ) {
        super( msg );
        log(msg);
    }

    public LoggedJalnotiaRuntimeException( Exception exception ) {
        super( exception );
        log(exception.toString());
    }

    public LoggedJalnotiaRuntimeException( String msg, Exception exception ) {
        super( msg, exception );
        log(msg);
    }

    protected Priority getLoggingPriority() {
    	return Priority.ERROR;
    }
    
    /**
     * Called from the constructors, so a subclass override of log, getLogger or getLoggingPriority
     * runs before that subclass's own fields are initialized.
     */
    public void log(String msg) {
    	String msgStr = (null == msg) ? this.toString() : msg;
    	getLogger().log(getLoggingPriority(), msgStr , this);
    }
    
    protected Logger getLogger() {
        return LoggingFactory.getLogger( getClass().getName() );
    }
    
}
