/*
 * Checked exception that, when built from another exception, stores that exception's innermost
 * cause for getRootCause; the no-arg and message-only constructors leave it null, and
 * getLoggingPriority gives ERROR for subclasses to override.
 */
package jalnotia.platform.exceptions;

import org.apache.log4j.Priority;

public class JalnotiaException extends Exception {
    private Throwable _exception;

    public JalnotiaException() {
        super();
    }

    public JalnotiaException( String msg ) {
        super( msg );
    }

    public JalnotiaException( Exception exception ) {
        super( exception );
        setRootCause(exception);
    }

    public JalnotiaException( String msg, Exception exception ) {
        super( msg, exception );
        setRootCause(exception);
    }

    protected Priority getLoggingPriority() {
    	return Priority.ERROR;
    }
    
    private void setRootCause(Exception exception) {
        _exception = JalnotiaRuntimeException.getRootCause(exception);
        // An innermost cause that is not an Exception, such as an Error, is replaced by the
        // wrapped exception, which keeps the cast in getRootCause valid.
        if ( !(_exception instanceof Exception) ) _exception = exception;
    	
    }
    
    public Exception getRootCause() {
        return (Exception) _exception;
    }
    
}
