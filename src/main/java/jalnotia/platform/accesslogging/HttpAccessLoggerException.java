/*
 * Reports failures in creating or finding the access logger; each of the four constructors passes
 * its optional message and cause unchanged to LoggedJalnotiaException.
 */
package jalnotia.platform.accesslogging;

import jalnotia.platform.exceptions.LoggedJalnotiaException;

public class HttpAccessLoggerException extends LoggedJalnotiaException  {

    
    public HttpAccessLoggerException() {
        super();
    }

    public HttpAccessLoggerException(String msg) {
        super(msg);
    }
    
    public HttpAccessLoggerException( Exception exception ) {
        super( exception );
    }

    public HttpAccessLoggerException(String msg, Exception exception) {
        super(msg, exception);
    }
    
}
