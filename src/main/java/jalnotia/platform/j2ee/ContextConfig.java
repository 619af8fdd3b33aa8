/*
 * Holds one naming-context setup: environment properties as name/value pairs, and an ordered list
 * of service entries, each with a service name and optional alias. getConfiguredJNDIName resolves
 * a name or alias to the service name of the first matching entry. J2EEServiceLocatorConfig uses
 * it to pick the context that owns a service. equals and hashCode look only at the environment
 * properties, so two configs with the same properties but different services are equal.
 */
package jalnotia.platform.j2ee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ContextConfig {

    /**
     * Hashtable, so neither names nor values may be null.
     */
    private Hashtable contextEnvironmentProperties = new Hashtable();
    private Collection serviceEntries = new ArrayList();

    /**
     * Array order follows the Hashtable's iteration order, not the order entries were added.
     */
    public ConfigEntry[] getConfigEntry() {
        ConfigEntry[] entries = new ConfigEntry[contextEnvironmentProperties.size()];
        int i = 0;
        for (Iterator iterator = contextEnvironmentProperties.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            ConfigEntry entry = new ConfigEntry(mapEntry);
            entries[i++] = entry;
        }
        return entries;
    }

    /**
     * Returns the live table, not a copy; J2EEServiceLocatorConfig passes it on to ServiceInfo.
     */
    Hashtable getContextProperties() {
        return contextEnvironmentProperties;
    }
    public void addConfigEntry(ConfigEntry entry) {
        // A null name or value throws NullPointerException from Hashtable; a repeated name
        // replaces the earlier value.
        contextEnvironmentProperties.put(entry.name, entry.value);
    }

    public Object[] getServiceName() {
        // Runtime type is String[], so callers may cast the result to String[].
        Object[] entries = new String[serviceEntries.size()];
        int i = 0;
        for (Iterator iterator = serviceEntries.iterator(); iterator.hasNext();) {
            ServiceEntry entry = (ServiceEntry) iterator.next();
            entries[i++] = entry.getServiceName();
        }

        return entries;
    }

    /**
     * Adds an entry with no alias. Unlike addServiceEntry, this method has no null check.
     */
    public void addServiceName(String serviceName) {
        ServiceEntry entry = new ServiceEntry();
        entry.setServiceName(serviceName);
        serviceEntries.add(entry);
    }


    public ServiceEntry[] getServiceEntry() {
        ServiceEntry[] entries = new ServiceEntry[serviceEntries.size()];
        int i = 0;
        for (Iterator iterator = serviceEntries.iterator(); iterator.hasNext();) {
            ServiceEntry entry = (ServiceEntry) iterator.next();
            entries[i++] = entry;
        }
        return entries;
    }

    public void addServiceEntry(ServiceEntry serviceEntry) {
        // Null entries, or entries without a service name, are dropped without notice, so a match
        // below never yields a null service name.
        if (serviceEntry != null && serviceEntry.getServiceName() != null) {
            serviceEntries.add(serviceEntry);
        }
    }

    /**
     * The first matching entry in insertion order wins, and an alias match still returns the
     * service name. Example: an entry with service "jdbc/Main" and alias "main" turns "main" into
     * "jdbc/Main". Null input or no match returns null.
     */
    public String getConfiguredJNDIName(String serviceOrAliasName) {
        if (serviceOrAliasName != null) {
            for (Iterator iterator = serviceEntries.iterator(); iterator.hasNext();) {
                ServiceEntry serviceEntry = (ServiceEntry) iterator.next();
                String serviceName = serviceEntry.getServiceName();
                String alias = serviceEntry.getAlias();
                if (serviceOrAliasName.equals(serviceName) || serviceOrAliasName.equals(alias)) {
                    return serviceName;
                }
            }
        }
        return null;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContextConfig)) return false;

        final ContextConfig contextConfig = (ContextConfig) o;

        if (!contextEnvironmentProperties.equals(contextConfig.contextEnvironmentProperties)) return false;

        return true;
    }

    public int hashCode() {
        return contextEnvironmentProperties.hashCode();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Environment properties [").append(contextEnvironmentProperties).append("]\n");
        // Each ServiceEntry is printed through its own toString.
        buffer.append("Service Names[").append(serviceEntries).append("]\n");
        return buffer.toString();
    }
}
