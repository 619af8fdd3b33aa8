package jalnotia.platform.logging.enterprise.servicestates.castor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Castor bean of the monitored services configuration: the services whose
 * OK notifications are counted.
 */
public class MonitoredServices {
    private Collection services = new ArrayList();

    public Collection getServices() {
        return services;
    }

    public void setServices(Collection services) {
        this.services = services;
    }
}
