/*
 * Builds a service locator configuration from an XML resource found through the context class
 * loader. When the resource is absent, an empty configuration is returned instead of an error.
 * Otherwise a Castor mapping is loaded from the mapping resource and used to unmarshal the file.
 * Any failure is wrapped in a logged runtime exception, and both streams are closed in every case.
 */
package jalnotia.platform.j2ee.service;

import java.io.IOException;
import java.io.InputStream;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.j2ee.J2EEServiceLocatorConfig;
import jalnotia.platform.resource.ClassLoaderProvider;

/**
 * Reads a service locator configuration (by default service-locator.xml on the
 * class path) with Castor. When the resource is absent the configuration has
 * no contexts.
 */
public class J2EEServiceLocatorConfigLoader {
    public static final String DEFAULT_CONFIG = "service-locator.xml";

    /**
     * Resolved against the class path root, like the configuration file itself.
     */
    static final String MAPPING = "jalnotia/platform/j2ee/service/mapping.xml";

    public J2EEServiceLocatorConfig getServiceLocatorConfig() {
        return getServiceLocatorConfig(DEFAULT_CONFIG);
    }

    public J2EEServiceLocatorConfig getServiceLocatorConfig(String resourceName) {
        ClassLoaderProvider provider = new ClassLoaderProvider();
        InputStream in = provider.getResourceAsStream(resourceName);
        // A missing file is not an error: callers get a configuration with no contexts.
        if (in == null) {
            return new J2EEServiceLocatorConfig();
        }
        // This may be null if the mapping resource is absent; that case is checked when the
        // streams are closed.
        InputStream mappingIn = provider.getResourceAsStream(MAPPING);
        try {
            Mapping mapping = new Mapping();
            mapping.loadMapping(new InputSource(mappingIn));
            Unmarshaller unmarshaller = new Unmarshaller(mapping);
            return (J2EEServiceLocatorConfig) unmarshaller.unmarshal(new InputSource(in));
        } catch (Exception e) {
            throw new LoggedJalnotiaRuntimeException("Cannot read " + resourceName, e);
        } finally {
            // Close failures are ignored so that they never replace the result or the exception
            // already on its way out.
            try {
                in.close();
            } catch (IOException ignore) {
            }
            try {
                if (mappingIn != null) mappingIn.close();
            } catch (IOException ignore) {
            }
        }
    }
}
