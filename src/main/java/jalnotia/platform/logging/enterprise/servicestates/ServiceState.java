/*
 * Strategy consulted for each event; each method returns whether the event is significant and may
 * switch the monitor's current state.
 */
package jalnotia.platform.logging.enterprise.servicestates;

public interface ServiceState {
    boolean isOkEventSignificant(ServiceMonitor monitor);
    boolean isNotOkEventSignificant(ServiceMonitor monitor);
}
