/*
 * Ordered list of ContextConfig entries. It maps a service name or alias to the JNDI name to use
 * and to the environment properties of the context that declares it. getServiceInfo scans the
 * configs in order, and the first that knows the name wins. With no match, the name itself becomes
 * the JNDI name, with no properties. ServiceInfo carries that answer back to the caller.
 */
package jalnotia.platform.j2ee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class J2EEServiceLocatorConfig {

    private Collection contextConfigs = new ArrayList();

    public Collection getContextConfigs() {
        return contextConfigs;
    }

    public void setContextConfigs(Collection contextConfigs) {
        // Replaces the list by reference; a null collection makes addContextConfig and
        // getServiceInfo throw NullPointerException.
        this.contextConfigs = contextConfigs;
    }

    public void addContextConfig(ContextConfig config) {
        // Null configs are ignored, so the scan in getServiceInfo never meets one.
        if (config != null) {
            contextConfigs.add(config);
        }
    }

    public ServiceInfo getServiceInfo(String serviceOrAliasName) {
        ServiceInfo bean = null;
        String jndiName = null;
        for (Iterator iterator = contextConfigs.iterator(); iterator.hasNext();) {
            ContextConfig config = (ContextConfig) iterator.next();
            jndiName = config.getConfiguredJNDIName(serviceOrAliasName);
            if (jndiName != null) {
                // The properties table is shared with the ContextConfig, not copied.
                bean = new ServiceInfo(jndiName, config.getContextProperties());
                break;
            }
        }

        if (bean == null) {
            // A null name finds no match and reaches ServiceInfo as null, which throws
            // IllegalArgumentException.
            bean = new ServiceInfo(serviceOrAliasName, null);
        }
        return bean;
    }


    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof J2EEServiceLocatorConfig)) return false;

        final J2EEServiceLocatorConfig serviceLocatorConfig = (J2EEServiceLocatorConfig) o;

        // Equality depends on list order and on ContextConfig.equals, which compares only
        // properties.
        if (!contextConfigs.equals(serviceLocatorConfig.contextConfigs)) return false;

        return true;
    }

    public int hashCode() {
        return contextConfigs.hashCode();
    }

    public String toString() {
        return contextConfigs.toString();
    }

    /**
     * Pairs a required JNDI name with an optional properties table; a null table means no
     * context-specific properties.
     */
    public static class ServiceInfo {
        String jndiName;
        Hashtable contextProperties;

        public ServiceInfo(String jndiName, Hashtable properties) {
            if (jndiName == null) {
                throw new IllegalArgumentException("Cannot create a ServiceInfo instance without a JDNI name");
            }
            this.jndiName = jndiName;
            contextProperties = properties;
        }

        public String getJndiName() {
            return jndiName;
        }

        public Hashtable getContextProperties() {
            return contextProperties;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ServiceInfo)) return false;

            final ServiceInfo serviceInfo = (ServiceInfo) o;

            // Two null tables count as equal; a null and a non-null table do not.
            if (contextProperties != null ? !contextProperties.equals(serviceInfo.contextProperties) : serviceInfo.contextProperties != null)
                return false;
            if (!jndiName.equals(serviceInfo.jndiName)) return false;

            return true;
        }

        public int hashCode() {
            int result;
            result = jndiName.hashCode();
            // Multiplies by 29 to mix the two hashes. Null properties add 0, consistent with
            // equals treating two null tables as equal.
            result = 29 * result + (contextProperties != null ? contextProperties.hashCode() : 0);
            return result;
        }
    }
}
