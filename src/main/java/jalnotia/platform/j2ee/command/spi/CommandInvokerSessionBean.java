/*
 * Session bean that exposes the command invoker interface by forwarding each call, unchanged, to a
 * fresh invoker built on the context inherited from AbstractSessionBean, so results and the
 * declared exceptions pass straight back to the caller.
 */
package jalnotia.platform.j2ee.command.spi;

import java.lang.reflect.InvocationTargetException;

import javax.ejb.SessionBean;

import jalnotia.platform.j2ee.AbstractSessionBean;
import jalnotia.platform.j2ee.command.Command;
import jalnotia.platform.j2ee.command.CommandInvoker;
import jalnotia.platform.j2ee.command.CommandTargetException;
import jalnotia.platform.j2ee.command.ICommandInvoker;

public class CommandInvokerSessionBean extends AbstractSessionBean implements SessionBean, ICommandInvoker {

    public Object invoke(final Command cmd) throws CommandTargetException, InvocationTargetException {
        return getInvoker().invoke(cmd);
    }

    public Object[] invokeAll(final Command[] cmds) throws CommandTargetException, InvocationTargetException {
        return getInvoker().invokeAll(cmds);
    }

    public Object invokeObject(final Object cmdObject) throws CommandTargetException, InvocationTargetException {
        return getInvoker().invokeObject(cmdObject);
    }

    protected ICommandInvoker getInvoker() {
        // No invoker state outlives a call, because each one is built new here; overriding this
        // method changes which invoker all three entry points use.
        return new CommandInvoker(ctx);
    }
}
