/*
 * Keeps a process-wide registry of ServiceMonitor objects keyed by service name. A static
 * initializer reads an XML file, whose path comes from a main property with a classpath default,
 * unmarshals it with Castor using a bundled mapping, and registers a monitor for each listed
 * service with its OK notification count. Services not in the file get a monitor with count 1 the
 * first time they are requested, so isEventSignificant works for any event's service name.
 */
package jalnotia.platform.logging.enterprise.servicestates;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.logging.enterprise.ServiceCheckEvent;
import jalnotia.platform.logging.enterprise.servicestates.castor.MonitoredServices;
import jalnotia.platform.logging.enterprise.servicestates.castor.Service;
import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.resource.ClassLoaderProvider;

public class ServiceMonitorFactory {
    /**
     * Raw HashMap from service name to ServiceMonitor; the public accessors synchronize on the
     * class, and the static initializer fills it during class initialization, before any of them
     * can run.
     */
    static HashMap monitoredServices = new HashMap();

  
    static {
        String monitoredServicesConfig = PropertiesUtil.getMainProperty("jalnotia.platform.logging.enterprise.monitoredservices",
                "jalnotia/monitoredServices.xml");
        // Any failure here, such as a missing file, a bad mapping or invalid XML, is logged at
        // info level and leaves the registry empty or partly filled, so class loading still
        // succeeds.
        try {
            MonitoredServices monitoredServicesBean = loadMonitoredServices(monitoredServicesConfig);
            Iterator iterator = monitoredServicesBean.getServices().iterator();
            while (iterator.hasNext()) {
                Service service = (Service) iterator.next();
                addToMonitoredServices(service);
            }
        } catch (Exception e) {
            LoggingFactory.getLogger(ServiceMonitorFactory.class.getName()).info(
                    "Error loading monitored services. Please check if the file " + monitoredServicesConfig
                            + " is available at the specified location");
        }
    }

    private static MonitoredServices loadMonitoredServices(String monitoredServicesConfig) throws MappingException, IOException,
            MarshalException, ValidationException {
        Unmarshaller unmarshaller = new Unmarshaller(jalnotia.platform.logging.enterprise.servicestates.castor.MonitoredServices.class);
        unmarshaller.setMapping(loadMonitoredServicesMapping());
        InputStream is = new ClassLoaderProvider().getResourceAsStream(monitoredServicesConfig);
        // getResourceAsStream returns null for a missing resource, so it is turned into an
        // IOException that the static block catches.
        if (is == null) {
            throw new IOException(monitoredServicesConfig + " not found");
        }
        try {
            return (MonitoredServices) unmarshaller.unmarshal(new InputSource(is));
        } finally {
            // Closing in finally releases the stream whether unmarshalling succeeds or throws.
            is.close();
        }
    }

    private static Mapping loadMonitoredServicesMapping() throws IOException, MappingException {
        Mapping mapping = new Mapping();
        InputStream is = new ClassLoaderProvider().getResourceAsStream("jalnotia/platform/logging/enterprise/servicestates/castor/mapping.xml");
        mapping.loadMapping(new InputSource(is));
        return mapping;
    }

    private static ServiceMonitor createServiceMonitor(String monitoredService, int warnings) {
        return new ServiceMonitor(monitoredService, warnings);
    }

    private static void addToMonitoredServices(String monitoredService) {
        addToMonitoredServices(monitoredService, 1);
    }
    
    private static void addToMonitoredServices(Service monitoredService) {
    	addToMonitoredServices(monitoredService.getName(), monitoredService.getOkNotificationCount());
    }

    private static void addToMonitoredServices(String monitoredService, int warnings) {
        // put replaces any earlier entry, so a name listed twice in the file keeps the monitor
        // from its last entry.
        monitoredServices.put(monitoredService, createServiceMonitor(monitoredService, warnings));
    }

    public static synchronized ServiceMonitor[] getServiceMonitors() {
        ServiceMonitor[] monitors = new ServiceMonitor[monitoredServices.size()];
        // Returns a snapshot array; monitors registered later do not appear in it.
        return (ServiceMonitor[]) monitoredServices.values().toArray(monitors);
    }

    public static synchronized ServiceMonitor getServiceMonitor(String serviceName) {
        ServiceMonitor monitor = (ServiceMonitor) monitoredServices.get(serviceName);
        // Unknown names are registered lazily with the default count of 1, so for a non-null name
        // the result is never null.
        if (monitor == null) {
            addToMonitoredServices(serviceName);
        }
        
            return (ServiceMonitor) monitoredServices.get(serviceName);
       
    }

    public static ServiceMonitor getServiceMonitor(ServiceCheckEvent sce) {
        return getServiceMonitor(sce.getServiceName());
    }

    public static synchronized String[] getMonitoredServices() {
        String[] services = new String[monitoredServices.size()];
        return (String[]) monitoredServices.keySet().toArray(services);
    }

    /**
     * Looks up or creates the event's monitor, then lets its current state decide; this also
     * records the event as the monitor's latest.
     */
    public static boolean isEventSignificant(ServiceCheckEvent sce) {
        return getServiceMonitor(sce).isEventSignificant(sce);
    }

}
