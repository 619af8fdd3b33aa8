package jalnotia.platform.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.resource.ClassLoaderProvider;

/**
 * Gives access to the application's main settings, held in
 * <code>main.properties</code> on the class path.
 */
public class PropertiesUtil {

    public static final String MAIN_PROPERTIES = "main.properties";

    private static Properties mainProperties;

    private PropertiesUtil() {
    }

    /**
     * @return the value of the key, or null when the key is absent
     * @throws JalnotiaRuntimeException when main.properties can't be read
     */
    public static String getMainProperty(String key) {
        return getMainProperties().getProperty(key);
    }

    public static String getMainProperty(String key, String defaultValue) {
        return getMainProperties().getProperty(key, defaultValue);
    }

    private static synchronized Properties getMainProperties() {
        if (mainProperties == null) {
            InputStream in = new ClassLoaderProvider(PropertiesUtil.class.getClassLoader())
                    .getResourceAsStream(MAIN_PROPERTIES);
            if (in == null) {
                throw new JalnotiaRuntimeException("Cannot find " + MAIN_PROPERTIES + " on the class path");
            }
            Properties properties = new Properties();
            try {
                properties.load(in);
            } catch (IOException e) {
                throw new JalnotiaRuntimeException("Cannot read " + MAIN_PROPERTIES, e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            mainProperties = properties;
        }
        return mainProperties;
    }
}
