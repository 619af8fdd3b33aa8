package jalnotia.platform.appmgmt.config.configmgr;

import java.io.IOException;
import java.io.InputStream;

import jalnotia.platform.appmgmt.config.configmgr.core.ConfigMgrLiteImpl;
import jalnotia.platform.resource.ClassLoaderProvider;

/**
 * Provides factory methods to obtain ConfigMgr instances.
 * 
 * 
 */
public class ConfigMgrFactory {

	/**
	 * Factory method to obtain a ConfigMgr instance. The same instance of ConfigMgr
	 * is returned on each call. It is analogous to a singleton implementation.
	 * 
	 * @return ConfigMgr a ConfigMgr instance
	 */
	public static synchronized ConfigMgr getConfigMgr() throws ConfigMgrException {

		// The instance is created on the first call and reused. The method is synchronized, so
		// concurrent first callers still share one instance.
		if (_instance == null) {
			if (isFullVersion()) {
				try {
					// Both classes are loaded by name, and the MBean helper runs right after the
					// manager is created. A failure in either is rethrown as ConfigMgrException.
					_instance = (ConfigMgr) Class.forName("jalnotia.platform.appmgmt.config.configmgr.core.ConfigMgrImpl").newInstance();					
					((Runnable)Class.forName("jalnotia.platform.appmgmt.config.configmgr.RegisterMBeanHelper").newInstance()).run();					
				} catch (Exception e) {
					throw new ConfigMgrException("Config Manager initialization failed.",e);
				}
			} else {
				_instance = new ConfigMgrLiteImpl();
			}
		}

		return _instance;
	}

	static ConfigMgr _instance = null;

	public static synchronized boolean isFullVersion() {
		// The check runs once per class load, and the answer is cached as "true" or "false".
		if (fullVersion == null) {
			// Only the presence of this resource selects the full version. The stream is opened
			// just for the test and closed at once.
			InputStream in = new ClassLoaderProvider().getResourceAsStream("jalnotia/acmnamespaces.xml");
			if ( in != null) {
				fullVersion = "true";
				try {
					in.close();
					in = null;
				} catch (IOException ignore) { }
			}else{
				fullVersion = "false";
			}
		}
		return "true".equalsIgnoreCase(fullVersion);
	}
	static String fullVersion = null;
}
