package jalnotia.platform.jdbc;

import jalnotia.platform.exceptions.LoggedJalnotiaException;

/**
 * @category JDBCUtilities
 */
public class LoggedJDBCException extends LoggedJalnotiaException{

	/**
	 * Creates the exception with the supplied error message.
	 *
	 */
	public LoggedJDBCException(String msg) {
		// Adds no state of its own. Each constructor passes its arguments straight to
		// LoggedJalnotiaException.
		super(msg);
	}

	/**
	 * Creates the exception with the contained exception.
	 *
	 */
	public LoggedJDBCException(Exception t) {
		super(t);
	}

	/**
	 * Creates the exception with the supplied error message and contained
	 * exception.
	 *
	 */
	public LoggedJDBCException(String msg, Exception t) {
		super(msg, t);
	}

}
