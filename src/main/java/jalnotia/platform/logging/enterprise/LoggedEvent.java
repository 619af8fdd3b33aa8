package jalnotia.platform.logging.enterprise;

import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Level;

import jalnotia.platform.functor.transformers.BeanToPropertiesTransformer;
import jalnotia.platform.functor.transformers.PropertiesToStringTransformer;

/**
 * Defines an event structure that may be logged to an appropriate log facility.
 * Typically these events represent a state change in a system or subsystem that
 * may be interesting to listeners of management events. Examples include http
 * logging and ServiceCheck events.
 * <p>
 * LoggedEvents provide a guid so that multiple logging events can be related
 * together. GUIDs may span networks, JVMs, VMs implemented on the same machine,
 * etc, such that the guid can serve as a unique thread of operation key.
 * <p>
 * The internal implementation of events relies on the external
 * java.beans.introspect.BeanInfo to create a structured key-value view.
 * However, instances of events should never be created by calling
 * BeanInfo.getBeanDescriptors. Instead, an event is created by instantiating an
 * instance of a Java bean and populating the data within that instance.
 * 
 */
public class LoggedEvent implements Serializable {
    private Object guid;

    /**
     * Creates a new instance with a new guid
     */
    public LoggedEvent() {
        // Every event built this way gets its own guid. Pass an existing guid to the other
        // constructor to relate events.
        setGuid(GUIDFactory.getGUID());
    }

    /**
     * Creates a new instance with the given guid
     * 
     * @param guid
     */
    public LoggedEvent(Object guid) {
        setGuid(guid);
    }

    /**
     * Gets globally unique key that identifies that logged event. The key
     * should be treated as an opaque type - treat as an Object only since the
     * value of the PK may be implementation specific and subject to change.
     */
    public Object getGuid() {
        return guid;
    }

    /**
     * @param pk
     */
    public void setGuid(Object pk) {
        this.guid = pk;
    }

    /**
     * Returns the common prefix that is attached to all LoggedEvents. If an
     * load of events have common behavior, then the prefix may be overriden.
     * Note that sub-typing event names is not encouraged at this time since
     * the BeanInfo.getBeanDescriptor() routine uses getClass().getName() to
     * find the Bean's name. Thus, prefixes do not follow the Class breakdown,
     * but instead follow a finer grained lexical discrimination of fields.
     * 
     * @return common prefix to all events or categories.
     */
    protected String loggerPrefix() {
        return "event";
    }

    /**
     * 
     * @return log4j category name for the event
     */
    public final String loggerName() {
        if (loggerName == null) {
            // Built once and cached, so any subclass state that eventName reads must be set before
            // the first call. Later changes do not rename the logger. Example: a ServiceCheckEvent
            // for "db" gives "event.serviceCheck.db".
            loggerName = loggerPrefix() + "." + eventName();
        }
        return loggerName;
    }

    /**
     * 
     * @return Gets the name that describes the event. The default
     *         implementation returns the fully qualified class name.
     */
    protected String eventName() {
        return getClass().getName();
    }

    /**
     * @return log4j Level for the event
     */
    public int loggingLevel() {
        return Level.INFO_INT;
    }

    /**
     * @param throwable
     *            The throwable cause of this event. If non-null, the throwable
     *            will be logged to the log4j logger as well
     */
    protected void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * @return throwable cause of the event
     */
    public Throwable throwable() {
        return throwable;
    }

    /**
     * Transient: after deserialization both are null, so the logger name is rebuilt and the
     * throwable is gone.
     */
    transient private String loggerName = null;
    transient private Throwable throwable = null;

    /**
     * 
     * @return a string reprentation of the event with all the JavaBeans.
     */
    public String toString() {

        // The text comes from this instance's bean properties, labelled with the class name.
        String result = PropertiesToStringTransformer.getInstance().toString(
                properties(), this.getClass().getName());
        // Zero marks a hash not yet computed. The first rendering fixes the hash, and later
        // property changes leave it unchanged.
        if (this.hashCode == 0)
            this.hashCode = result.hashCode();
        return result;
    }

    public Properties properties() {
        return BeanToPropertiesTransformer.getInstance().toProperties(this);
    }

    private transient int hashCode = 0;

    /**
     * For manual calculation of the hashcode. NOTE: hashcode is calculated on
     * every toString invocation.
     * 
     * @return hashcode
     */
    public int hashCode() {
        // If the string's hash happens to be zero, it is recomputed on every call.
        if (hashCode == 0)
            hashCode = toString().hashCode();
        return hashCode;
    }
}
