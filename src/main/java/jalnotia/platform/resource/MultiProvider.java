/*
 * Combines several resource providers into one lookup that asks them in the order they were added
 * and returns the first non-null result. An exception from a provider is ignored and the next
 * provider is tried. If no provider finds the name, null comes back.
 */
package jalnotia.platform.resource;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * ResourceProvider implementation that allows composite lookup mechanisms.
 * 
 *
 */
public class MultiProvider implements ResourceProvider {

    private Collection _providers = new ArrayList();

    public void addProvider(ResourceProvider provider) {
        _providers.add(provider);
    }

    public URL getResource(String name) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            ResourceProvider provider = ((ResourceProvider) iterator.next());
            try {
                URL url = provider.getResource(name);
                if (url == null)
                    continue;
                else
                    return url;
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    private Iterator iterator() {
        // With nothing registered, the first lookup adds a ClassLoaderProvider. It stays in the
        // list, so providers added later are asked after it.
        if (_providers.size() == 0)
            _providers.add(new ClassLoaderProvider());
        return _providers.iterator();
    }

    public InputStream getResourceAsStream(String name) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            ResourceProvider provider = ((ResourceProvider) iterator.next());
            try {
                InputStream in = provider.getResourceAsStream(name);
                if (in == null)
                    continue;
                else
                    return in;
            } catch (Exception ignore) {
            }
        }
        return null;
    }
}
