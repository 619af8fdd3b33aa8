/*
 * Converts each event's message into Properties and passes them, with the event, to the subclass's
 * append(Map, LoggingEvent).
 */
package jalnotia.platform.logging.enterprise.appenders;

import java.util.Map;
import java.util.Properties;

import org.apache.log4j.spi.LoggingEvent;

import jalnotia.platform.functor.transformers.StringToPropertiesTransformer;

public abstract class PropertiesAppender extends
        UnsynchronizedAppenderAttachableAppenderSkeleton {

    protected void append(LoggingEvent event) {
        Object message = event.getMessage();
        if (message instanceof Properties) {
            // Properties is a Map, so this call resolves to the abstract two-argument append.
            append((Properties) message, event);
        } else if (message instanceof Map) {
            Properties p = new Properties();
            // The entries are copied, so later changes to the logged map don't reach the subclass.
            p.putAll((Map) message);
            append(p, event);
        } else {
            // Any other message, including null, is rendered to a string and parsed.
            String msg = event.getRenderedMessage();
            Properties logMessageProperties = loadPropertiesFromString(msg);
            append(logMessageProperties, event);
        }
    }

    protected abstract void append(Map messageMap, LoggingEvent loggingEvent);

    private Properties loadPropertiesFromString(String msg) {
        return StringToPropertiesTransformer.getInstance().toProperties(msg);
    }

}
