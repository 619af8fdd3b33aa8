/*
 * Narrower form of ConfigMgrException raised when a named config set cannot be found;
 * ConfigMgrLiteImpl throws it when no resource matches the name.
 */
package jalnotia.platform.appmgmt.config.configmgr;

public class ConfigSetUnavailableException extends ConfigMgrException {

	/**
	 * Constructor.
	 * 
	 */
	public ConfigSetUnavailableException() {
		super();
	}

	public ConfigSetUnavailableException(Exception exception) {
		super(exception);
	}

	public ConfigSetUnavailableException(String message) {
		super(message);
	}

	public ConfigSetUnavailableException(String message, Exception exception) {
		super(message, exception);
	}

}
