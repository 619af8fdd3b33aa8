/*
 * Declares how commands are run against their targets: one at a time, as an ordered array, or from
 * an untyped object.
 */
package jalnotia.platform.j2ee.command;

import java.lang.reflect.InvocationTargetException;

public interface ICommandInvoker {

	public Object invoke(Command cmd) throws CommandTargetException, InvocationTargetException;

	public Object[] invokeAll(Command[] cmds) throws CommandTargetException, InvocationTargetException;

	public Object invokeObject(Object cmdObject) throws CommandTargetException, InvocationTargetException;

}
