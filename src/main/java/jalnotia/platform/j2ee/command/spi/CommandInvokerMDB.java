/*
 * Receives JMS messages as a message-driven bean and passes each ObjectMessage payload to a
 * command invoker built on the context the container supplied; a failed command marks the
 * transaction for rollback.
 */
package jalnotia.platform.j2ee.command.spi;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import jalnotia.platform.j2ee.command.CommandInvoker;
import jalnotia.platform.j2ee.command.ICommandInvoker;

public class CommandInvokerMDB implements MessageListener, MessageDrivenBean {
	protected MessageDrivenContext ctx;

	public void onMessage(Message message) {
		// The cast happens outside the try, so a message that is not an ObjectMessage fails with
		// ClassCastException and setRollbackOnly is not called.
		final ObjectMessage om = (ObjectMessage) message;
		try {
			getInvoker().invokeObject(om.getObject());
		} catch (final Exception e) {
			// Any failure, checked or not, marks the transaction rollback-only before being
			// rethrown as an unchecked exception.
			ctx.setRollbackOnly();
			throw new RuntimeException(e);
		}
	}

	protected ICommandInvoker getInvoker() {
		// A new invoker is built for every message on the current context; subclasses can override
		// this to supply another invoker.
		return new CommandInvoker(ctx);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.MessageDrivenBean#setMessageDrivenContext(javax.ejb.MessageDrivenContext)
	 */
	public void setMessageDrivenContext(final MessageDrivenContext ctx) throws EJBException {
		this.ctx = ctx;
	}

	public void ejbCreate() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.MessageDrivenBean#ejbRemove()
	 */
	public void ejbRemove() throws EJBException {
		ctx = null;
	}
}
