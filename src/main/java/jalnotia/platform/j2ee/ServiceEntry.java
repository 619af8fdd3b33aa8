package jalnotia.platform.j2ee;

/**
 * One service of a {@link ContextConfig}: its JNDI name and an optional alias.
 */
public class ServiceEntry {
    private String serviceName;

    private String alias;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String toString() {
        return serviceName + (alias == null ? "" : " (" + alias + ")");
    }
}
