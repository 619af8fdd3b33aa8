package jalnotia.platform.j2ee.command;

import jalnotia.platform.exceptions.LoggedJalnotiaException;

/**
 * An exception that can be thrown if there are failures when creating or finding an object
 * to process a <code>Command</code>.
 *
 */
public class CommandTargetException extends LoggedJalnotiaException {

	/**
	 * The cause is required, so callers always pass on the underlying lookup or reflection
	 * failure.
	 */
	public CommandTargetException(String message, Exception cause) {
		super(message,cause);
	}

}
