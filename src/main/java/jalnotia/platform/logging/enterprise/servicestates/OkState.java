/*
 * Default OK state: repeated OK events are suppressed, while a non-OK event is significant and
 * moves the monitor to its failed state.
 */
package jalnotia.platform.logging.enterprise.servicestates;

public class OkState implements ServiceState {
    
    public boolean isOkEventSignificant(ServiceMonitor monitor) {
        return false;
    }
    public boolean isNotOkEventSignificant(ServiceMonitor monitor) {
        monitor.setState(monitor.notOkState);
        return true;
    }
}
