package jalnotia.platform.logging.enterprise.appenders;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public abstract class UnsynchronizedAppenderAttachableAppenderSkeleton
        extends AppenderAttachableAppenderSkeleton {

    /**
     * Replaces the synchronized doAppend of AppenderSkeleton. Only the checks hold the lock, so
     * append can run on several threads at once and subclasses must allow that.
     */
    public void doAppend(LoggingEvent event) {
        if (false == ignoreEvent(event)) {
            append(event);
        }
    }

    /**
     * The closed, threshold and filter checks of AppenderSkeleton#doAppend(LoggingEvent),
     * extracted so that only these checks are synchronized and subclasses' append method
     * runs without holding the appender's lock.
     * 
     * @return true if the event should be ignored by the append method of subclasses.
     */
    protected synchronized boolean ignoreEvent(LoggingEvent event) {
        if (closed) {
            LogLog.error("Attempted to append to closed appender named ["
                    + name + "].");
            return true;
        }

        if (!isAsSevereAsThreshold(event.getLevel())) {
            return true;
        }

        Filter f = headFilter;
        while (f != null) {
            // The first ACCEPT or DENY decides. NEUTRAL moves to the next filter, and an event
            // every filter left neutral is accepted.
            switch (f.decide(event)) {
            case Filter.DENY:
                return true;
            case Filter.ACCEPT:
                return false;
            case Filter.NEUTRAL:
                f = f.next;
            }
        }
        return false;
    }

}
