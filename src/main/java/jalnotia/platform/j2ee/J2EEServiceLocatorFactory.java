package jalnotia.platform.j2ee;

import java.util.HashMap;
import java.util.Map;

import jalnotia.platform.j2ee.proxy.J2EEServiceLocatorDelegate;
import jalnotia.platform.j2ee.service.J2EEServiceLocatorConfigLoader;

/**
 * Serves as the factory for creating instances of
 * {@link J2EEServiceLocator}. Synchronizes access to the underlying instance.
 */
public class J2EEServiceLocatorFactory {
    /* Holds a reference to the default instance. */
    static J2EEServiceLocatorFactory _instance;

    /**
     * Returns an instace of the default J2EEServiceLocatorFactory; uses the
     * J2EEServiceLocatorConfigLoader to find the service-locator.xml
     * configuration.
     * 
     * @return the default J2EEServiceLocatorFactory
     */
    public static synchronized J2EEServiceLocatorFactory getInstance() {
        // Built lazily under the class lock, so concurrent first callers share one factory. If the
        // constructor throws, _instance stays null and the next call tries again.
        if (_instance == null) {
            _instance = new J2EEServiceLocatorFactory();
        }

        return _instance;
    }

    /* Holds a reference to named instances. */
    static Map _namedInstances = new HashMap();

    /**
     * Returns an instace of the a named J2EEServiceLocatorFactory; uses the
     * named resource as the service-locator.xml configuration file.
     * 
     * @return a named J2EEServiceLocatorFactory
     */
    public static synchronized J2EEServiceLocatorFactory getInstance(
            String configResourceName) {
        // Factories are cached per resource name. HashMap accepts a null key, so a null name is
        // cached as its own entry, separate from the default instance.
        J2EEServiceLocatorFactory factory = (J2EEServiceLocatorFactory) _namedInstances
                .get(configResourceName);
        if (factory == null) {
            factory = new J2EEServiceLocatorFactory(configResourceName);
            _namedInstances.put(configResourceName, factory);
        }
        return factory;
    }

    /**
     * Resets the default and all registered named instances of
     * J2EEServiceLocatorFactory; synchronized on the factory class.
     */
    public static synchronized void reset() {
        // This only drops references. Locators already handed out keep working with their old
        // configuration.
        resetInstance();
        _namedInstances.clear();
    }

    /**
     * Resets the default instance of J2EEServiceLocatorFactory; synchronized on
     * the factory class.
     */
    public static synchronized void resetInstance() {
        _instance = null;
    }

    /**
     * Resets a named instance of J2EEServiceLocatorFactory; synchronized on the
     * factory class.
     */
    public static synchronized void resetInstance(String configResourceName) {
        _namedInstances.remove(configResourceName);
    }

    private J2EEServiceLocator locator;

    /**
     * Creates an instance of the J2EEServiceLocatorFactory using the standard
     * J2EEServiceLocatorConfigLoader to find service-locator.xml configuration.
     * 
     * @see J2EEServiceLocatorConfigLoader
     */
    public J2EEServiceLocatorFactory() {
        J2EEServiceLocatorConfigLoader loader = new J2EEServiceLocatorConfigLoader();
        J2EEServiceLocatorConfig config = loader.getServiceLocatorConfig();
        initLocator(config);
    }

    /**
     * Creates an instance of the J2EEServiceLocatorFactory using the named
     * configuration file to configure the J2EEServiceLocator.
     */
    J2EEServiceLocatorFactory(String configResourceName) {
        J2EEServiceLocatorConfigLoader loader = new J2EEServiceLocatorConfigLoader();
        J2EEServiceLocatorConfig config = loader
                .getServiceLocatorConfig(configResourceName);
        initLocator(config);
    }

    private void initLocator(J2EEServiceLocatorConfig config) {
        J2EEServiceLocator actualLocator = new J2EEServiceLocatorImpl(config);
        J2EEServiceLocator delegate = new J2EEServiceLocatorDelegate(
                actualLocator);
        // Wrap order is CachingJ2EEServiceLocatorImpl outermost, then J2EEServiceLocatorDelegate,
        // then the JNDI-backed J2EEServiceLocatorImpl. getLocator hands out only the outermost
        // layer.
        locator = new CachingJ2EEServiceLocatorImpl(delegate);
    }

    /**
     * Returns the J2EEServiceLocator instance, which will be a CachingLocator,
     * wrapping an actual object locator.
     */
    public J2EEServiceLocator getLocator() {
        return locator;
    }

    /** Same as <code>getLocator</code>. */
    public J2EEServiceLocator getCachingLocator() {
        return getLocator();
    }

    /**
     * Returns the prefix for JNDI names; always empty.
     */
    public String getJndiPrefix() {
        // Never null, so callers can concatenate it without a check.
        return "";
    }
}
