/*
 * Holds one locator's settings: the properties for its naming context, the prefix for its
 * repository and the logical names it serves.
 */
package jalnotia.platform.j2ee.service;

import java.util.Map;
import java.util.Set;

/**
 * Bean holding the JNDI prefix, JNDI properties and logical JNDI names of one service locator.
 * 
 */
public class ServiceLocatorConfiguration {

    private String jndiPrefix;

    private Map jndiProperties;

    private Set jndiNames;

    /**
     * The names must be set first; with no set, this throws NullPointerException.
     */
    public boolean defines(String logicalJndiName) {
        return this.jndiNames.contains(logicalJndiName);
    }

    public String getJndiPrefix() {
        return this.jndiPrefix;
    }

    public void setJndiPrefix(String jndiPrefix) {
        this.jndiPrefix = jndiPrefix;
    }

    public Map getJndiProperties() {
        return this.jndiProperties;
    }

    public void setJndiProperties(Map jndiProperties) {
        this.jndiProperties = jndiProperties;
    }

    public Set getJndiNames() {
        return this.jndiNames;
    }

    public void setJndiNames(Set jndiNames) {
        this.jndiNames = jndiNames;
    }

}
