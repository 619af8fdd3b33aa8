package jalnotia.platform.j2ee.command;

import java.io.Serializable;

/**
 * Represents an activity that is to be invoked on an object. Wrapping up such
 * an activity allows one to support things like the command pattern, stateless
 * session beans (Serial Stateless Service) and publish/subscribe message
 * processing (Subscriber Pattern).
 */
public interface Command extends Serializable {
	/**
	 * Returns the name of the method in the target object that is to be called.
	 */
	public String getMethodName();

	/**
	 * Returns an array of Objects representing the arguments that are to be
	 * passed to the target method.
	 */
	public Object[] getMethodArguments();

	/**
	 * Returns the object that is to be the recipient of the command.
	 */
	public Object getTargetObject() throws CommandTargetException;
}
