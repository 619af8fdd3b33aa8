package jalnotia.platform.j2ee.command;

import org.springframework.beans.factory.BeanFactory;

import jalnotia.platform.util.StringUtil;

/**
 * Serves as a command to interact with a Spring managed bean.
 */
public class SpringBeanCommand extends AbstractCommand {

	/**
	 * Transient, so a deserialized command has no factory until setBeanFactory is called again.
	 */
	private transient BeanFactory beanFactory;
	
	private String beanName;
	
	public SpringBeanCommand(String targetInterfaceClassName, String methodName, Object[] methodArguments, String beanName) {
		super(targetInterfaceClassName, methodName, methodArguments);
		setBeanName(beanName);
	}
	
	/**
	 * Returns the named bean from the BeanFactory.  The interface using this BeanFactory should
	 * take care to set a new one just prior to invoking this command.
	 * 
	 * @return the target object to receive a method call
	 */
	public Object getTargetObject() throws CommandTargetException {
		// Checked outside the try so the missing factory is reported with an IllegalStateException
		// cause, not a generic wrapped one.
		if (getBeanFactory() == null) {
			throw new CommandTargetException("No BeanFactory was provided for " + this.toString(),
					new IllegalStateException("Missing bean factory"));
		}
		try {
			// Whether this returns a shared or a new object depends on how the bean is defined in
			// the factory.
			return getBeanFactory().getBean(getBeanName());
		}
		catch (Exception e) {
			throw new CommandTargetException("Unable to create instance of " + this.toString(), e);	
		}
	}

	/**
	 * Obtains the BeanFactory being used for this command.
     * @return Returns the beanFactory.
     */
    public BeanFactory getBeanFactory() {
        return beanFactory;
    }
    /**
     * Sets the BeanFactory to be used for this command.  This field is transient and should be
     * set when used on the server side.
     * @param beanFactory The beanFactory to set.
     */
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }
    /**
     * Obtains the name of the bean from which to obtain the method target.
     * @return Returns the beanName.
     */
    public String getBeanName() {
        return beanName;
    }
    /**
     * Sets the name of the bean from which to obtain the method target.
     * @param beanName The beanName to set.
     */
    public void setBeanName(String beanName) {
        // Also runs from the constructor, so a command never holds a rejected name. Rejection
        // throws IllegalArgumentException.
        if (!StringUtil.hasValidContent(beanName)) {
            throw new IllegalArgumentException("You must provide a valid bean name");
        }
        this.beanName = beanName;
    }
}
