package jalnotia.platform.communication;

import jalnotia.platform.exceptions.LoggedJalnotiaException;

/**
 * This is a generic exception which is thrown when calls made to both sender and receiver's
 */
public class LoggedCommunicationException extends LoggedJalnotiaException {
	/**
	 * Constructors take a message, a cause, or both, and pass them unchanged to
	 * LoggedJalnotiaException.
	 */
	public LoggedCommunicationException(String s) {
		super(s);
	}
	public LoggedCommunicationException(Exception e) {
		super(e);
	}
	public LoggedCommunicationException(String message,Exception exception) {
		super(message, exception);
	}
}
