/*
 * Sends each log event to a configured URL by writing the LoggingEvent, Java-serialized, to a new
 * connection opened per event. setUrl must be called before the first event, and I/O failures go
 * to the appender's error handler instead of the caller.
 */
package jalnotia.platform.logging.enterprise.appenders;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

public class HttpAppender extends AppenderSkeleton {

    private URL _httpURL;
    
    public void setUrl(String url) throws MalformedURLException {
        // A malformed string throws before the assignment, so any earlier URL stays in effect.
        this._httpURL = new URL(url);
    } 
    
    public String getUrl() {
        return this._httpURL == null ? null : this._httpURL.toString();
    }
    
    protected void append(LoggingEvent event) {
        if (null == this._httpURL) {
            // Unlike an I/O failure, this is thrown to the caller rather than passed to the error
            // handler.
            throw new IllegalStateException("You must provide a url for this appender.");
        }
        ObjectOutputStream out = null;
        try {
            URLConnection conn = this._httpURL.openConnection();
            conn.setDoOutput(true);
            out = new ObjectOutputStream(conn.getOutputStream());
            out.writeObject(event);
            out.close();
            // Fetching the response stream makes the connection finish the exchange, and the reply
            // is discarded unread.
            conn.getInputStream().close();
        } catch (IOException e) {
            // logging must not fail the code that logs: the error handler reports it
            errorHandler.error("Failed to communicate with " + this._httpURL, e, ErrorCode.WRITE_FAILURE, event);
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e1) {
                    // Ignore
                }     
            }
        }
    }
 
    public void close() {
    }

    public boolean requiresLayout() {
        return false;
    }
}
