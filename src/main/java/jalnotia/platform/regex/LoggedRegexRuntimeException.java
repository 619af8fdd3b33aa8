package jalnotia.platform.regex;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;

/**
 * Runtime exception which is thrown to signal an RegEx related exceptional
 * condition in an implementation, which caused the program flow to veer off.
 */
public class LoggedRegexRuntimeException extends LoggedJalnotiaRuntimeException {
	/**
	 * Construct a RegexRuntimeException with the specified detail message.
	 * 
	 */
	public LoggedRegexRuntimeException(String msg) {
		// Only forwards to the matching LoggedJalnotiaRuntimeException constructor. The exception
		// is unchecked, so callers need not declare it.
		super(msg);
	}

	/**
	 * Construct a RegexRuntimeException with the given nested exception.
	 * 
	 */
	public LoggedRegexRuntimeException(Exception exception) {
		// Wraps the cause without adding a message of its own.
		super(exception);
	}

	/**
	 * Construct a RegexRuntimeException with the specified detail message and
	 * nested exception.
	 */
	public LoggedRegexRuntimeException(String msg, Exception exception) {
		// Keeps both the message and the cause.
		super(msg, exception);
	}
}
