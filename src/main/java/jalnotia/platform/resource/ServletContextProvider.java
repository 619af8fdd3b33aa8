/*
 * Resolves resource names against the servlet context given at construction and passes both
 * lookups straight to it.
 */
package jalnotia.platform.resource;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;

import jalnotia.platform.logging.util.LoggingFactory;

public class ServletContextProvider implements ResourceProvider {

    private ServletContext _context;
    
    public ServletContextProvider(ServletContext context) {
        _context = context;
    }

    public URL getResource(String name) {
        try {
            return _context.getResource(name);
        } catch (MalformedURLException e) {
            // A malformed name is logged, with the name as the message, and reported as not found
            // by returning null.
            LoggingFactory.getLogger(getClass().getName()).error(name, e);
            return null;
        }
    }

    public InputStream getResourceAsStream(String name) {
        return _context.getResourceAsStream(name);
    }

}
