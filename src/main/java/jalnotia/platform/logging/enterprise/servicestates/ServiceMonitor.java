/*
 * Tracks one service's health as a state machine. Each ServiceCheckEvent is recorded with a
 * timestamp, then passed to the current ServiceState, which decides whether it is significant and
 * may replace the state through setState. The monitor starts in UnknownState and holds one shared
 * OK state and one failed state that the states switch between.
 */
package jalnotia.platform.logging.enterprise.servicestates;

import jalnotia.platform.logging.enterprise.ServiceCheckEvent;

public class ServiceMonitor {

    protected String serviceName;

    protected ServiceCheckEvent latestEvent;

    protected long latestEventTimestamp;

    protected ServiceState okState;

    protected ServiceState notOkState;

    protected ServiceState currentState;

    public ServiceMonitor(String serviceName) {
        init(serviceName, 1);
    }

    public ServiceMonitor(String serviceName, int okNotificationCount) {
        if (serviceName == null || okNotificationCount < 0) {
            throw new IllegalArgumentException("Service Name cannot be null and okNotificationCount must be non negative");
        }
        init(serviceName, okNotificationCount);
    }

    private void init(String serviceName, int okNotificationCount) {
        this.serviceName = serviceName;
        okState = initOkState(okNotificationCount);
        notOkState = new NotOkState();
        currentState = new UnknownState();
    }

    /**
     * Picks the OK behaviour from the count: 0 reports every OK event, 1 reports only the first
     * after a change, and 3 reports the first three before going quiet (the transition event, then
     * two more from ExtendedOkState).
     */
    private ServiceState initOkState(int okNotificationCount) {
        ServiceState okState;
        if (0 == okNotificationCount) {
            okState = new AlwaysNotifyOnOkState();
        } else if (1 == okNotificationCount) {
            okState = new OkState();
        } else {
            okState = new ExtendedOkState(okNotificationCount);
        }
        return okState;
    }

    public boolean isEventSignificant(ServiceCheckEvent sce) {
        setLatestEvent(sce);
        // Only the OK status code takes the OK branch; any other code, including unknown, is
        // handled as not OK.
        if (sce.getStatusCode() == ServiceCheckEvent.OK) {
            return currentState.isOkEventSignificant(this);
        } else {
            return currentState.isNotOkEventSignificant(this);
        }
    }

    synchronized void setState(ServiceState state) {
        currentState = state;
    }

    public int getStatusCode() {
        if (latestEvent != null) {
            return latestEvent.getStatusCode();
        }
        // no event received yet
        return ServiceCheckEvent.UNKNOWN;
    }

    public ServiceCheckEvent getLatestEvent() {
        return latestEvent;
    }

    private void setLatestEvent(ServiceCheckEvent latestEvent) {
        this.latestEvent = latestEvent;
        this.latestEventTimestamp = System.currentTimeMillis();
    }

    public long getLatestEventTimestamp() {
        return latestEventTimestamp;
    }

    public String getServiceName() {
        return serviceName;
    }
}
