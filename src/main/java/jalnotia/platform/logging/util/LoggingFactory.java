package jalnotia.platform.logging.util;

import org.apache.log4j.Logger;

/**
 * Single point through which the platform obtains its log4j loggers.
 */
public class LoggingFactory {

    private LoggingFactory() {
    }

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
