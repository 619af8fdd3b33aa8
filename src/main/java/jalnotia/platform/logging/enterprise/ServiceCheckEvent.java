package jalnotia.platform.logging.enterprise;

import org.apache.log4j.Level;

/**
 * Defines a status event that is used for recording the state of a network
 * service. Similiar to other status checking software, these events can have
 * the following status:
 * <ul>
 * <li>{@link #OK}</li>
 * <li>{@link #WARNING}</li>
 * <li>{@link #CRITICAL}</li>
 * <li>{@link #UNKNOWN}</li>
 * </ul>
 */
public class ServiceCheckEvent extends LoggedEvent {
    /** Status code indicating that service check is OK. */
    public static final int OK = 0;

    /** Status code indicating that service check is in WARNING. */
    public static final int WARNING = 1;

    /** Status code indicating that service check is CRITICAL. */
    public static final int CRITICAL = 2;

    /** Status code indicating that service check is UNKOWN. */
    public static final int UNKNOWN = 3;

    /**
     * Defaults to UNKNOWN. The constructors always overwrite it.
     */
    private int statusCode = UNKNOWN;

    private String serviceName;

    private String message;

    /**
     * Constructor for ServiceCheckEvent.
     * 
     * @param serviceName
     *            canonical name to describe the service being checked such as
     *            'jsp.JspServlet'. @param statusCode service status code. Must
     *            be OK, WARNING, CRITICAL, or UNKNOWN @param message a message
     *            to record with the event
     */
    public ServiceCheckEvent(String serviceName, int statusCode, String message) {
        // serviceName must be set before the first loggerName call, because the logger name is
        // derived from it and then cached.
        setServiceName(serviceName);
        // Any int is accepted. Values outside OK..UNKNOWN are logged at FATAL, the same as
        // UNKNOWN.
        setStatusCode(statusCode);
        setMessage(message);
    }

    /**
     * Constructor for ServiceCheckEvent.
     * 
     * @param serviceName
     *            canonical name to describe the service being checked such as
     *            'jsp.JspServlet'. @param statusCode service status code. Must
     *            be OK, WARNING, CRITICAL, or UNKNOWN @param message a message
     *            to record with the event @param throwable the throwable that
     *            was the cause of the service check event
     */
    public ServiceCheckEvent(String serviceName, int statusCode,
            String message, Throwable throwable) {
        this(serviceName, statusCode, message);
        // The throwable is transient in LoggedEvent, so it is logged with the event but not
        // serialized.
        setThrowable(throwable);
    }

    public int loggingLevel() {
        // Severity rises with the status code: OK is INFO, WARNING is WARN, CRITICAL is ERROR, and
        // UNKNOWN or any other value is FATAL.
        switch (statusCode) {
        case OK:
            return Level.INFO_INT;
        case WARNING:
            return Level.WARN_INT;
        case CRITICAL:
            return Level.ERROR_INT;
        case UNKNOWN:
        default:
            return Level.FATAL_INT;

        }
    }

    /**
     * @return Returns the statusCode.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode
     *            The statusCode to set.
     */
    public void setStatusCode(int statusCode) {
        // Changing the status changes the level of later logging but not the logger name.
        this.statusCode = statusCode;
    }

    /**
     * @return Returns the serviceName.
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName
     *            The serviceName to set.
     */
    public void setServiceName(String serviceName) {
        // Setting this after loggerName has been read does not move the event to another logger.
        this.serviceName = serviceName;
    }

    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Creates and returns a ok status event.
     * 
     * @param serviceName
     * @return ServiceCheckEvent
     */
    public static ServiceCheckEvent createServiceCheckOk(String serviceName) {
        // An OK event carries no message, so null is stored.
        return new ServiceCheckEvent(serviceName, OK, null);
    }

    /**
     * Creates a service check warning.
     * 
     * @param serviceName
     *            canonical name of the service status being checked.
     * @param message
     *            text message being recorded in the service check event.
     * 
     * @return ServiceCheckEvent
     */
    public static ServiceCheckEvent createServiceCheckWarning(
            String serviceName, String message) {
        return new ServiceCheckEvent(serviceName, WARNING, message);
    }

    /**
     * Creates a service check warning that includes a throwable cause of the
     * event. The throwable cause,
     * if not null, will be routed to log4j as a separate exception providing
     * additional details regarding the root cause of the warning.
     * 
     * @param serviceName
     *            canonical name of the service status being checked.
     * @param message
     *            text message being recorded in the service check event.
     * @param ex
     *            throwable cause
     * 
     * @return ServiceCheckEvent
     */
    public static ServiceCheckEvent createServiceCheckWarning(
            String serviceName, String message, Throwable ex) {
        return new ServiceCheckEvent(serviceName, WARNING, message, ex);
    }

    /**
     * Creates a service check critical.
     * 
     * @param serviceName
     *            canonical name of the service status being checked.
     * @param message
     *            text message being recorded in the service check event.
     * 
     * @return ServiceCheckEvent
     */
    public static ServiceCheckEvent createServiceCheckCritical(
            String serviceName, String message) {
        return new ServiceCheckEvent(serviceName, CRITICAL, message);
    }

    /**
     * Creates a service check critical that includes a throwable cause of the
     * event. The throwable cause,
     * if not null, will be routed to log4j as a separate exception providing
     * additional details regarding the root cause of the critical.
     * 
     * @param serviceName
     *            canonical name of the service status being checked.
     * @param message
     *            text message being recorded in the service check event.
     * @param ex
     *            throwable cause of the service check event
     * 
     * @return ServiceCheckEvent
     */
    public static ServiceCheckEvent createServiceCheckCritical(
            String serviceName, String message, Throwable ex) {
        return new ServiceCheckEvent(serviceName, CRITICAL, message, ex);
    }

    /**
     * Creates a service check unknown.
     * 
     * @param serviceName
     *            canonical name of the service status being checked.
     * @param message
     *            text message being recorded in the service check event.
     * 
     * @return ServiceCheckEvent
     */
    public static ServiceCheckEvent createServiceCheckUnknown(
            String serviceName, String message) {
        return new ServiceCheckEvent(serviceName, UNKNOWN, message);
    }

    /**
     * Creates a service check unknown that includes a throwable cause of the
     * event. The throwable cause,
     * if not null, will be routed to log4j as a separate exception providing
     * additional details regarding the root cause of the unknown status.
     * 
     * @param serviceName
     *            canonical name of the service status being checked.
     * @param message
     *            text message being recorded in the service check event.
     * @param ex
     *            the throwable that caused the error.
     * 
     * @return ServiceCheckEvent
     */
    public static ServiceCheckEvent createServiceCheckUnknown(
            String serviceName, String message, Throwable ex) {
        return new ServiceCheckEvent(serviceName, UNKNOWN, message, ex);
    }

    /**
     * Returns a key that is used to represent the event.
     * 
     * @return "serviceCheck." + the name of the service.
     */
    protected String eventName() {
        // Example: service "jsp.JspServlet" gives "serviceCheck.jsp.JspServlet", logged under
        // "event.serviceCheck.jsp.JspServlet". A null name gives "serviceCheck.null".
        return "serviceCheck." + getServiceName();
    }

}
