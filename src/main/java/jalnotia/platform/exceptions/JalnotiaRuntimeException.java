/*
 * Unchecked counterpart of JalnotiaException whose static getRootCause walks any throwable's cause
 * chain by reflection, preferring a public no-arg getRootCause method over getCause at each step;
 * the constructors taking an exception store the result.
 */
package jalnotia.platform.exceptions;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.apache.log4j.Priority;

public class JalnotiaRuntimeException extends RuntimeException implements Serializable {
    private Throwable _exception;

    public JalnotiaRuntimeException() {
        super();
    }

    public JalnotiaRuntimeException( String msg ) {
        super( msg );
    }

    public JalnotiaRuntimeException( Exception exception ) {
        super( exception );
        setRootCause(exception);
    }

    public JalnotiaRuntimeException( String msg, Exception exception ) {
        super( msg, exception );
        setRootCause(exception);
    }

    protected Priority getLoggingPriority() {
    	return Priority.ERROR;
    }
    
    public void setRootCause(Exception exception) {
        _exception = getRootCause(exception);
        if ( _exception == null ) _exception = exception;
    	
    }
    
    /**
     * Recursion stops only when a link's call returns null, so the last non-null link is returned:
     * a RuntimeException wrapping an IOException yields the IOException. A null t makes getMethod
     * return null, so null comes back; a JalnotiaException link answers with its stored root.
     */
    public static Throwable getRootCause(Throwable t) {
        Throwable root = null;
        Method m = null;
        if ( ((m = getMethod(t, "getRootCause")) != null) || ((m = getMethod(t, "getCause")) != null) ) {
            try {
                root = (Throwable)m.invoke(t, null);
            }
            catch( Exception ignore ) {
            }
        }
        return (root != null) ? getRootCause(root) : t;
    }
    
    private static Method getMethod(Throwable t, String methodName) {
        Method m = null;
        try {
            m = t.getClass().getMethod(methodName, null);
        }
        catch( Exception ignore ) {
        }
        return m;
    }
    
}
