package jalnotia.platform.logging.enterprise.appenders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.helpers.AppenderAttachableImpl;
import org.apache.log4j.spi.AppenderAttachable;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An AppenderSkeleton that also holds attached appenders and forwards events to them. Every access
 * to the container locks it, so changes cannot interleave with the snapshot taken in
 * appenderArray.
 */
public abstract class AppenderAttachableAppenderSkeleton extends
        AppenderSkeleton implements AppenderAttachable {

    private AppenderAttachable container = new AppenderAttachableImpl();

    /**
     * @see org.apache.log4j.spi.AppenderAttachable#addAppender(org.apache.log4j.Appender)
     */
    public void addAppender(Appender newAppender) {
        synchronized (container) {
            container.addAppender(newAppender);
        }
    }

    /**
     * @see org.apache.log4j.spi.AppenderAttachable#getAllAppenders()
     */
    public Enumeration getAllAppenders() {
        synchronized (container) {
            return container.getAllAppenders();
        }
    }

    /**
     * @see org.apache.log4j.spi.AppenderAttachable#getAppender(java.lang.String)
     */
    public Appender getAppender(String name) {
        synchronized (container) {
            return container.getAppender(name);
        }
    }

    /**
     * @see org.apache.log4j.spi.AppenderAttachable#isAttached(org.apache.log4j.Appender)
     */
    public boolean isAttached(Appender appender) {
        synchronized (container) {
            return container.isAttached(appender);
        }
    }

    /**
     * @see org.apache.log4j.spi.AppenderAttachable#removeAllAppenders()
     */
    public void removeAllAppenders() {
        synchronized (container) {
            container.removeAllAppenders();
        }
    }

    /**
     * @see org.apache.log4j.spi.AppenderAttachable#removeAppender(org.apache.log4j.Appender)
     */
    public void removeAppender(Appender appender) {
        synchronized (container) {
            container.removeAppender(appender);
        }
    }

    /**
     * @see org.apache.log4j.spi.AppenderAttachable#removeAppender(java.lang.String)
     */
    public void removeAppender(String name) {
        synchronized (container) {
            container.removeAppender(name);
        }
    }

    /**
     * Iterates through all the appenders, in the container and calls their 
     * do append on them.
     * @param event
     */
    protected void appendToSubordinates(LoggingEvent event) {
        // Iterates a snapshot, so appenders can be added or removed meanwhile, and doAppend runs
        // without the container lock.
        Appender[] appenders = appenderArray();
        for (int i = 0; i < appenders.length; i++) {
            Appender appender = appenders[i];
            appender.doAppend(event);
        }
    }

    /**
     * Close all container appenders.
     */
    void closeSubordinates() {
        // Uses the same snapshot as appendToSubordinates, so the container lock is not held while
        // each appender closes.
        Appender[] appenders = appenderArray();
        for (int i = 0; i < appenders.length; i++) {
            Appender appender = appenders[i];
            appender.close();
        }
    }

    /**
     * Returns an array of all the appenders in the container.
     * @return an array of appenders.  Will be of zero length if
     * there are no appenders in the container.
     */
    protected synchronized Appender[] appenderArray() {
        Collection tmp = new ArrayList();
        synchronized (container) {
            // A null enumeration is treated as no appenders, which gives an empty array rather
            // than an exception.
            for (Enumeration iter = container.getAllAppenders(); iter != null
                    && iter.hasMoreElements();) {
                tmp.add(iter.nextElement());
            }
        }

        // Holds the appenders in the container's order and has length zero when none are attached.
        return (Appender[]) tmp.toArray(new Appender[tmp.size()]);
    }

    /**
     * @see org.apache.log4j.Appender#close()
     */
    public void close() {
        // Not applicable
    }

    /**
     * @see org.apache.log4j.Appender#requiresLayout()
     */
    public boolean requiresLayout() {
        return false;
    }
}
