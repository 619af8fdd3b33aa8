/*
 * Creates the HttpAccessLogger named in the filter configuration once, by reflection, and caches
 * it. With a null config and nothing cached the first getter returns null, while the no-argument
 * getter throws instead.
 */
package jalnotia.platform.accesslogging;

import javax.servlet.FilterConfig;

public class HttpAccessLoggerFactory {

    private HttpAccessLogger logger = null;

    public HttpAccessLogger getLogger(FilterConfig filterConfig)
            throws HttpAccessLoggerException {
        try {
            if (logger == null) {
                if (filterConfig != null) {
                    String className = filterConfig.getInitParameter("loggerClassName");
                    // The class comes from init parameter loggerClassName and is built through its
                    // no-arg constructor; any failure is rethrown wrapped.
                    logger = (HttpAccessLogger) Class.forName(className).newInstance();
                    logger.setFilterConfig(filterConfig);
                }
            }
        } catch (Exception e) {
            throw new HttpAccessLoggerException(e);
        }
        return logger;
    }

    public HttpAccessLogger getLogger() throws HttpAccessLoggerException {
        if (logger == null) {
            throw new HttpAccessLoggerException("Could not find logger");
        }
        
        return logger;
    }

}
