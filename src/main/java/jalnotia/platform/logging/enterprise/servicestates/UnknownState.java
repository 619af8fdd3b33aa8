/*
 * Initial state before any event: the first event is always significant and moves the monitor to
 * its OK or failed state according to its status.
 */
package jalnotia.platform.logging.enterprise.servicestates;

public class UnknownState implements ServiceState {
    
    public boolean isOkEventSignificant(ServiceMonitor monitor) {
        monitor.setState(monitor.okState);
        return true;
    }
    public boolean isNotOkEventSignificant(ServiceMonitor monitor) {
        monitor.setState(monitor.notOkState);
        return true;
    }
}
