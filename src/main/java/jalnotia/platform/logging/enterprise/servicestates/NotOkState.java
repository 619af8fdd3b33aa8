/*
 * Failed state: every non-OK event stays significant, and an OK event is significant while it
 * moves the monitor back to its configured OK state.
 */
package jalnotia.platform.logging.enterprise.servicestates;

public class NotOkState implements ServiceState {
    
    public boolean isOkEventSignificant(ServiceMonitor monitor) {
        monitor.setState(monitor.okState);
        return true;
    }
    public boolean isNotOkEventSignificant(ServiceMonitor monitor) {
        return true;
    }
}
