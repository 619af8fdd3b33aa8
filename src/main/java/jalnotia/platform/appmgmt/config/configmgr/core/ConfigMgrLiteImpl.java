/*
 * Serves each config set by looking up its name as a class path resource, so getConfigSet and
 * getConfigSetStream share the same name check and lookup. Listing, listeners and beans are not
 * offered: the names call returns an empty array, and the other two calls throw
 * UnsupportedOperationException. No state is held, so destroy has nothing to release.
 */
package jalnotia.platform.appmgmt.config.configmgr.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jalnotia.platform.appmgmt.config.configmgr.ConfigMgr;
import jalnotia.platform.appmgmt.config.configmgr.ConfigMgrException;
import jalnotia.platform.appmgmt.config.configmgr.ConfigSetUnavailableException;
import jalnotia.platform.appmgmt.config.configmgr.NotificationListener;
import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.resource.ClassLoaderProvider;
import jalnotia.platform.util.StringUtil;

/**
 * Light weight implementation of ConfigMgr which does not provide auto - update facility
 * when configuration data changes.
 * <P>
 * This will not run in Management mode as it does not register a 
 * Management Service MBean instance with the JMX environment. It also does not
 * provide notification for configuration data changes. 
 *  
 */
public class ConfigMgrLiteImpl implements ConfigMgr {

	public ConfigMgrLiteImpl() {
	}


	/**
	 * Builds on getConfigSetStream, so a blank name or a missing resource fails before any
	 * parsing. Read errors become a ConfigMgrException carrying only the message text, and the
	 * stream is closed on every path.
	 */
	public Properties getConfigSet(String configSetName) 
		throws ConfigSetUnavailableException, ConfigMgrException {
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = getConfigSetStream(configSetName);
			properties.load(in);
		} catch (IOException ex) {
			throw new ConfigMgrException("Cannot load properties file '"
				 + configSetName + "': " + ex);
		} finally {
			close(in);
		}
		return properties;
	}

	public Object getConfigSetBean(String configSetName)
		 throws ConfigSetUnavailableException, ConfigMgrException {
		throw new UnsupportedOperationException("getConfigSetBean is not supported in the Lite Implementation");
	}
	
	
	public InputStream getConfigSetStream(String configSetName) 
		throws ConfigSetUnavailableException, ConfigMgrException {
		checkConfigSetName(configSetName);
		InputStream is = getResourceAsStream(configSetName);
		if (is == null) {
			throw new ConfigSetUnavailableException("Cannot find configset '" + configSetName + "'");
		}
		return is;
	}

	/**
	 * Returns a zero-length array rather than null, so callers can loop over it without a check.
	 */
	public String[] getConfigSetNames() throws ConfigMgrException  {
		return new String[]{};	
	}
	
	public void addListener(String configSetName, NotificationListener listener) 
		throws ConfigSetUnavailableException {
			
		throw new UnsupportedOperationException("addListener is not supported in the Lite Implementation");	
	}
	
	public void destroy() throws ConfigMgrException {
	}

    /**
     * Asks ClassLoaderProvider first and falls back to the thread context class loader only when
     * that yields null; the caller turns a final null into ConfigSetUnavailableException.
     */
    private static InputStream getResourceAsStream(String configsetName) {
      InputStream is = new ClassLoaderProvider().getResourceAsStream(configsetName);
      if (is == null)
        is = Thread.currentThread().getContextClassLoader().getResourceAsStream(configsetName);
      else if(is == null){
      	is = PropertiesUtil.class.getResourceAsStream(configsetName);
      }else if(is == null){
      	is = Object.class.getClassLoader().getResourceAsStream(configsetName);
      }
      return is;
    }

    /**
     * Any name that hasValidContent refuses gets the same IllegalArgumentException, which is
     * unchecked and so escapes both public lookups without being declared.
     */
    private static void checkConfigSetName(String configSetName) {
		if (!StringUtil.hasValidContent(configSetName)) {
			throw new java.lang.IllegalArgumentException("Config Set Name is null");
		}
	}
    private void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignore) {
			}
		}
	}
}
