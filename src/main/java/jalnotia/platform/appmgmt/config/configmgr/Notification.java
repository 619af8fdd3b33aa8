package jalnotia.platform.appmgmt.config.configmgr;

import java.util.Properties;

/**
 * Class representing a notification meessage sent by ConfigMgr to all
 * listeners of ConfigSet data change.
 * 
 *
 */
public class Notification {

	private String configSetName =  null;
	/**
	 * Stays null until setProperties is called, because the constructor sets only the config set
	 * name.
	 */
	private Properties properties = null;

	public Notification(String configSetName) {
		this.configSetName = configSetName;
	}

	public String getConfigSetName() {
		return this.configSetName;
	}

	public Properties getProperties() {
		return this.properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
