package jalnotia.platform.resource;

import java.io.InputStream;
import java.net.URL;

/**
 * ResourceProvider that finds resources through a class loader (by default the
 * thread's context class loader, else this class's own). A leading '/' is
 * allowed, as with <code>Class.getResourceAsStream</code>.
 */
public class ClassLoaderProvider implements ResourceProvider {

    private ClassLoader _classLoader;

    public ClassLoaderProvider() {
        this(null);
    }

    public ClassLoaderProvider(ClassLoader classLoader) {
        _classLoader = classLoader;
    }

    public URL getResource(String name) {
        return getClassLoader().getResource(strip(name));
    }

    public InputStream getResourceAsStream(String name) {
        return getClassLoader().getResourceAsStream(strip(name));
    }

    private ClassLoader getClassLoader() {
        if (_classLoader != null) {
            return _classLoader;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return (loader != null) ? loader : ClassLoaderProvider.class.getClassLoader();
    }

    private static String strip(String name) {
        return (name != null && name.startsWith("/")) ? name.substring(1) : name;
    }
}
