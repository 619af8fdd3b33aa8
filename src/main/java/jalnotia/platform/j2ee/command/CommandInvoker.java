package jalnotia.platform.j2ee.command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.EJBContext;

import jalnotia.platform.util.MethodFinder;

/**
 * Facilitates the invocation of commands against their target objects.
 */
public class CommandInvoker implements ICommandInvoker {
	private EJBContext ejbCtx;

	/**
	 * Creates a new instance of CommandInvoker.
	 */
	public CommandInvoker(EJBContext ejbCtx) {
		this.ejbCtx = ejbCtx;
	}

	/**
	 * Instructs the command to execute. The result of the method execution is
	 * returned, if it exists. If the method runs to failure, then an exception
	 * is thrown indicating the cause of the failure. It should be noted that a
	 * null return value is valid.
	 */
	public Object invoke(Command cmd) throws CommandTargetException,
			InvocationTargetException {
		// A null command returns null, which looks the same as a method that returned null.
		if (cmd == null) {
			return null;
		}

		Object targetObject = cmd.getTargetObject();
		// The context is set before the method runs, so the invoked method can already use it.
		if (targetObject instanceof NeedsEJBContext) {
			((NeedsEJBContext) targetObject).setEJBContext(ejbCtx);
		}

		Class[] argumentTypes = null;
		if (cmd.getMethodArguments() != null) {
			// Types come from the runtime classes of the arguments, and a null argument leaves a
			// null slot. A null arguments array is passed on as null types.
			argumentTypes = new Class[cmd.getMethodArguments().length];
			for (int i = 0; i < cmd.getMethodArguments().length; i++) {
				Object argument = cmd.getMethodArguments()[i];
				argumentTypes[i] = (argument == null) ? null : argument.getClass();
			}

		}

		try {
			MethodFinder methodFinder = new MethodFinder(targetObject
					.getClass());
			Method method = methodFinder.findMethod(cmd.getMethodName(),
					argumentTypes);
			// An InvocationTargetException thrown by the target reaches the caller unchanged. Only
			// the reflection failures below are wrapped.
			return method.invoke(targetObject, cmd.getMethodArguments());
		} catch (NoSuchMethodException e) {
			throw new CommandTargetException("No method corresponding to "
					+ cmd.toString(), e);
		} catch (SecurityException e) {
			throw new CommandTargetException("Security violation calling "
					+ cmd.toString(), e);
		} catch (IllegalAccessException e) {
			throw new CommandTargetException("Illegal access calling "
					+ cmd.toString(), e);
		} catch (IllegalArgumentException e) {
			throw new CommandTargetException(
					"Illegal argument passed to " + cmd.toString(), e);
		}
	}

	/**
	 * Invokes an ordered set of commands, returning the results. If an
	 * exception occurs during the invocation, then processing is aborted.
	 */
	public Object[] invokeAll(Command[] cmds) throws CommandTargetException,
			InvocationTargetException {
		if (cmds == null) {
			return null;
		}
		Object[] results = new Object[cmds.length];

		for (int i = 0; i < cmds.length; i++) {
			Command cmd = cmds[i];

			// The first exception aborts the loop and discards earlier results. A null entry
			// yields a null result.
			results[i] = invoke(cmd);
		}// end for each command

		return results;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jalnotia.platform.j2ee.command.ICommandInvoker#invokeObject(java.lang.Object)
	 */
	public Object invokeObject(Object cmdObject) throws CommandTargetException,
			InvocationTargetException {
		// Command[] is checked first. For other arrays, a non-Command element throws
		// ClassCastException before any command runs. A null cmdObject goes to invoke and returns
		// null.
		if (cmdObject instanceof Command[]) {
			return invokeAll((Command[]) cmdObject);
		} else if (cmdObject instanceof Object[]) {
			Object[] objs = (Object[]) cmdObject;
			Command[] cmds = new Command[objs.length];
			for (int i = 0; i < objs.length; i++) {
				cmds[i] = (Command) objs[i];
			}
			return invokeAll(cmds);
		} else {
			return invoke((Command) cmdObject);
		}
	}
}
