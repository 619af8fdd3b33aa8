package jalnotia.platform.appmgmt.config.configmgr;

/**
 * This interface is implemented by entities that are interested in
 * receiving notification about changes to configuration data managed
 * by ConfigMgr.
 * 
 * <NOT SUPPORTED IN LITE EDITION>
 * 
 *  
 */
public interface NotificationListener {

	/**
	 * Callback method to handle the specified notification. Implementations of this
	 * method can use appropriate Notification methods to distinguish the concrete type
	 * of notification.
	 * <P>
	 * Concrete implementations are advised to be quick in processing notifications. Alternatives
	 * like buffering successive notifications and test if multiple notifications of same type can produce 
	 * a single reaction, as they arrive before taking action, may be of great help here. 
	 * @param notification notification message to be handled.
	 */
	public void handleNotification(Notification notification);

}
