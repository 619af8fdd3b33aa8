/*
 * OK state that reports every OK event as significant and never suppresses repeats.
 */
package jalnotia.platform.logging.enterprise.servicestates;

public class AlwaysNotifyOnOkState extends OkState {
    public boolean isOkEventSignificant(ServiceMonitor monitor) {
        return true;
    }
}
