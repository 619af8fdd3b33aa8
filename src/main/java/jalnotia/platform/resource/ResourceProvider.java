/*
 * Contract for looking up a named resource either as a URL or as a stream.
 */
package jalnotia.platform.resource;

import java.io.InputStream;
import java.net.URL;

public interface ResourceProvider {
    URL getResource(String name);
    
    InputStream getResourceAsStream(String name);
}
