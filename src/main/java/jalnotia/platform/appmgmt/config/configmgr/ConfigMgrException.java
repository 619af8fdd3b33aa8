package jalnotia.platform.appmgmt.config.configmgr;

import jalnotia.platform.exceptions.JalnotiaException;

/**
 * Thrown to indicate that an error has occurred while performing a operation related
 * to the ConfigMgr.
 *  
 */
public class ConfigMgrException extends JalnotiaException {

	/**
	 * Constructor.
	 */
	public ConfigMgrException() {
		super();
	}
	
	/**
	 * Wraps an underlying failure so callers only need to handle one ConfigMgr exception type.
	 */
	public ConfigMgrException(Exception exception) {
		super(exception);
	}

	public ConfigMgrException(String message) {
		super(message);
	}

	public ConfigMgrException(String message, Exception exception) {
		super(message, exception);
	}
}
