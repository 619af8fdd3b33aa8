package jalnotia.platform.regressiontest;

import jalnotia.platform.exceptions.LoggedJalnotiaException;

/**
 * <p/>
 * Any exception during the test case execution should be wrapped by this.
 * <p/>
 * Makes it possible to indicate to the Test Engine the various classes of
 * exceptional conditions that were raised during the execution of a particular
 * test case.
 * <p/>
 *
 */

public class RegressionTestException extends LoggedJalnotiaException {
	/**
	 * Creates a new RegressionTestException with a message of 'message'.
	 *
	 * @param s The message value.
	 */
	public RegressionTestException(String s)
	{
		// This is a checked exception. The engine uses it for instantiation and loading failures.
		super(s);
	}

	/**
		 * Creates a new RegressionTestException with a message of 'message'
		 * and a nested exception.
		 *
		 * @param s The message value.
		 * @param e The nested exception.
		 */
		public RegressionTestException(String s, Exception e)
		{
			// This form keeps the nested exception as the cause.
			super(s,e);
		}
	}
