package jalnotia.platform.j2ee.command;

import jalnotia.platform.j2ee.J2EEServiceLocatorFactory;

/**
 * Represents a command to interact with a SessionBean.
 */
public class SessionBeanCommand extends AbstractCommand {

	/**
	 * The JNDI name of the session bean's home.
	 */
	protected String jndiName;

	/**
	 * Creates a command to interact with a session bean. This
	 * convenience constructor invokes the parent constructor.
	 * @param jndiName the JNDI name of the session bean's home
	 * @param targetClassName the home class of the session bean.
	 * @param methodName the method to execute.
	 * @param methodArguments the parameters for the method
	 */
	public SessionBeanCommand(String jndiName, String targetClassName, String methodName,
			Object[] methodArguments) {
		super(targetClassName, methodName, methodArguments);
		this.jndiName = jndiName;
	}
	
	/**
	 * Returns the object upon which the target method will be called.  This method first looks
	 * up the home interface, and then invokes the <code>create()</code> method, returning the
	 * session bean.
	 * @return the session bean
	 */
	public Object getTargetObject() throws CommandTargetException {
		try {
			Object homeObject = this.getTargetHome();
			// The home's create() is found by reflection and must be public; null means no
			// parameters. Every failure, including one thrown by create itself, becomes
			// CommandTargetException.
			return homeObject.getClass()
			        .getMethod("create", null).invoke(homeObject, null);
		}
		catch (Exception e) {
			throw new CommandTargetException("Unable to create an " + "instance of " + this.toString(), e);
		}
	}
	
	/**
	 * Obtains the home of the session bean.  The default is to use the J2EEServiceLocator
	 * to look up the home.
	 * @return the home object
	 */
	protected Object getTargetHome() throws Exception {
		// Always uses the default factory, so lookups go through its caching locator. jndiName may
		// be a logical name resolved by the configuration. Subclasses can override this to supply
		// the home another way.
		return J2EEServiceLocatorFactory.getInstance().getLocator()
		        .lookupHome(this.jndiName, this.getTargetClass());
	}
}
