package jalnotia.platform.j2ee.command;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Used to hold exceptions that are thrown as a result of targeted methods
 * throwing an exception.
 */
public class CommandInvocationException implements Serializable {
	/**
	 * Despite the name this is not a Throwable; it can only be returned or carried as data.
	 */
	Collection failures;

	/**
	 * Creates an empty CommandInvocationException.
	 */
	public CommandInvocationException() {
		failures = new ArrayList();
	}

	/**
	 * Initializes the exception for processing by the supplied command and
	 * exception.
	 */
	public CommandInvocationException(Command cmd, InvocationTargetException ex) {
		failures = new ArrayList();
		addFailure(cmd, ex);
	}

	/**
	 * Returns the first failure that occurred.
	 */
	public Failure getFailure() {
		// Throws ArrayIndexOutOfBoundsException when no failure has been added.
		return getFailures()[0];
	}

	/**
	 * Returns the failures that occurred as a result of executing the Command.
	 */
	public Failure[] getFailures() {
		// Returns a new array in insertion order, so callers cannot change the list through it.
		return (Failure[]) failures.toArray(new Failure[failures.size()]);
	}

	/**
	 * Adds a failure for more detailed fault processing.
	 */
	public void addFailure(Command cmd, InvocationTargetException ex) {
		// Failure is an inner class, so each one refers to this object, and that object is
		// serialized along with it.
		failures.add(new Failure(cmd, ex));
	}

	/**
	 * Holds the Command and new InvocationTargetException in a wrapper.
	 */
	public class Failure implements Serializable {
		Command command;

		InvocationTargetException exception;

		/** Initializes the failure as holding the ex. */
		Failure(Command cmd, InvocationTargetException ex) {
			command = cmd;
			exception = ex;
		}

	}
}
