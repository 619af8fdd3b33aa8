/*
 * Supplies a command target by instantiating the named class with its no-argument constructor,
 * giving a fresh object on each call.
 */
package jalnotia.platform.j2ee.command;

/**
 * Implements the <code>Command</code> interface for Java Beans.
 */
public class BeanCommand extends AbstractCommand {
	
	public BeanCommand(String targetClassName, String methodName, Object[] methodArguments) {
		super(targetClassName, methodName, methodArguments);
	}
	
	public Object getTargetObject() throws CommandTargetException {
		try {
			Class pojoClass = this.getTargetClass();
			return pojoClass.newInstance();
		}
		catch (Exception e) {
			// Any exception from resolving or instantiating the class is wrapped here.
			throw new CommandTargetException("Unable to create instance of " + this.getTargetClassName(), e);
		}
	}

}
