package jalnotia.platform.logging.enterprise;

import jalnotia.platform.logging.enterprise.servicestates.ServiceMonitorFactory;

/**
 * Event service implementation that filters out service check events based on
 * their significance.
 * 
 */
public class ServiceCheckEventServiceImpl extends EventServiceImpl {
    public void recordEvent(LoggedEvent event) {
        // The cast requires a ServiceCheckEvent, which the factory ensures. Events judged
        // insignificant are dropped without logging.
        if (ServiceMonitorFactory
                .isEventSignificant((ServiceCheckEvent) event))
            super.recordEvent(event);
    }

}
