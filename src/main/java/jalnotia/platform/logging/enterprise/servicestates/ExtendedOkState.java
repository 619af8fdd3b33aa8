/*
 * Treats OK events as significant until the configured count is reached, then swaps the monitor to
 * a plain OkState that suppresses further ones.
 */
package jalnotia.platform.logging.enterprise.servicestates;

public class ExtendedOkState extends OkState {
    int okNotificationCount;
    int currentVal;
    public ExtendedOkState(int okNotificationCount) {
        super();
        this.okNotificationCount = okNotificationCount;
    }
    public boolean isOkEventSignificant(ServiceMonitor monitor) {
        currentVal ++;
        if (currentVal < okNotificationCount) {
            return true;
        }
        monitor.setState(new OkState());
        // The reset lets this same instance, which the monitor keeps as its okState, count afresh
        // after the next not-OK to OK transition.
        currentVal = 0;
        return false;
    }
}
