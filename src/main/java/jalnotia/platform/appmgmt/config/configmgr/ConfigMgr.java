package jalnotia.platform.appmgmt.config.configmgr;

import java.io.InputStream;
import java.util.Properties;

/**
 * Configuration manager is responsible for managing and providing access to all
 * the external configuration data/files required by the application.
 * <P>
 * Configuration items which can change at runtime are managed as Configuration
 * Sets. A config set is a collection of configuration properties managed as a
 * unit. Additionally it can have configuration data in the form of a InputStream
 * that may contain the same or additional config data as the config set.
 * It is a logical unit that is managed separately from any other config sets that are in
 * existence.
 * <P>Config Sets can also be viewed as external resources needed by the application.
 * Examples include weblogic.properties, log4j.xml, a DataSource, UQuery or an external
 * schema definition.
 * <P>
 * A config set is usually managed as a flat property file - though  
 * implementations optionally support them as xml files.
 *
 */
public interface ConfigMgr {

	/**
	 * Every configuration set has a unique name. This method returns the specified
	 * configuration set as a Properties object.
	 * 
	 * @param configSetName unique name of config set
	 * @return Properties object, containing configuration data
	 * @throws ConfigSetUnavailableException if specified configurationset isn' available
	 */
	public Properties getConfigSet(String configSetName)
		throws ConfigSetUnavailableException, ConfigMgrException;
		
	/**
	 * <NOT SUPPORTED IN LITE EDITION>
	 * Every configuration set has a unique name. This method returns the specified 
	 * configuration set as an object of any flavor - determined by the underlying
	 * manager implementation. 
	 * 
	 * @param configSetName unique name of config set
	 * @return object containing configuration data
	 * @throws ConfigSetUnavailableException if specified configurationset isn' available
	 */
	public Object getConfigSetBean(String configSetName)
		 throws ConfigSetUnavailableException, ConfigMgrException;	

	/**
	 * Every configuration set has a unique name. This method returns the InputStream
	 * corresponding to the specified configuration set. 
	 * 
	 * @param configSetName unique name of config set
	 * @return InputStream object, containing configuration data
	 * @throws ConfigSetUnavailableException if specified config set isn't available
	 */
	public InputStream getConfigSetStream(String configSetName)
		throws ConfigSetUnavailableException, ConfigMgrException;
		
	/**
	 * Returns all configuration sets available to the ConfigMgr. The configSetName 
	 * can be used to obtain the corresponding Properties object.
	 *    
	 * @return array of string, containing names of config sets
	 */
	public String[] getConfigSetNames() throws ConfigMgrException;
	
	
	/**
	 * Allows a {@link NotificationListener} to be added to listen to change notification
	 * to a ConfigSet.
	 */
	public void addListener(String configSetName, NotificationListener listener)
		throws ConfigSetUnavailableException;

	/**
	 * Cleans up all resources consumed by the ConfigMgr instance.
	 */
	public void destroy() throws ConfigMgrException;

}
