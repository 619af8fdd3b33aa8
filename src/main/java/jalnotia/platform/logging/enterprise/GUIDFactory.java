package jalnotia.platform.logging.enterprise;

/**
 * Creates globally unique identifiers (guids) in a way suitable for unique
 * identification within the logging subsystem. The id string is
 * implementation dependent, but can be used to differentiate
 * events and follow threads of execution across boundaries
 * such as networks, JVMs, etc.
 * 
 */
public class GUIDFactory {

    /**
     * One shared instance per class loader, so the host prefix is worked out only once. Each call
     * still adds a fresh UID.
     */
    private static GUID guid = new GUID();

    /**
     * 
     * @return globally unique identifier.
     */
    public static Object getGUID() {
        return guid.getID();
    }

}
