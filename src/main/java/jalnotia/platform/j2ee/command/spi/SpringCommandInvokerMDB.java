/*
 * Spring-backed message-driven bean that takes a command object from each ObjectMessage. Before
 * invoking, it hands the Spring bean factory to any SpringBeanCommand found, whether alone or
 * inside an array. It then invokes the payload through an invoker built on the message-driven
 * context, and on failure it marks the transaction rollback-only.
 */
package jalnotia.platform.j2ee.command.spi;

import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.ejb.support.AbstractMessageDrivenBean;

import jalnotia.platform.j2ee.command.CommandInvoker;
import jalnotia.platform.j2ee.command.ICommandInvoker;
import jalnotia.platform.j2ee.command.SpringBeanCommand;

public class SpringCommandInvokerMDB extends AbstractMessageDrivenBean implements MessageListener {

    public void onMessage(final Message message) {
        // The context is read before the try so it is available to the catch block for
        // setRollbackOnly.
        final MessageDrivenContext ctx = getMessageDrivenContext();
        final ObjectMessage om = (ObjectMessage) message;
        try {
            final Object payload = om.getObject();

            // Provisioning has to come before invocation so that Spring commands have their
            // factory when they run.
            provisionPayload(payload, getBeanFactory());

            getInvoker(ctx).invokeObject(payload);
        } catch (final Exception e) {
            ctx.setRollbackOnly();
            throw new RuntimeException(e);
        }
    }

    protected void provisionPayload(final Object payload, final BeanFactory beanFactory) {
        // The checks go from most to least specific: a SpringBeanCommand[] is also an Object[], so
        // its branch comes first, and it skips null entries.
        if (payload instanceof SpringBeanCommand) {
            ((SpringBeanCommand) payload).setBeanFactory(beanFactory);
        } else if (payload instanceof SpringBeanCommand[]) {
            final SpringBeanCommand[] cmds = (SpringBeanCommand[]) payload;
            for (int i = 0; i < cmds.length; i++) {
                final SpringBeanCommand cmd = cmds[i];
                if (cmd != null) {
                    cmd.setBeanFactory(beanFactory);
                }
            }
        } else if (payload instanceof Object[]) {
            // Mixed arrays are scanned element by element; a payload that is neither a command nor
            // an array is invoked without changes.
            final Object[] objs = (Object[]) payload;
            for (int i = 0; i < objs.length; i++) {
                // other commands of the array need no bean factory
                if (objs[i] instanceof SpringBeanCommand) {
                    ((SpringBeanCommand) objs[i]).setBeanFactory(beanFactory);
                }
            }
        }
    }

    protected ICommandInvoker getInvoker(final MessageDrivenContext ctx) {
        return new CommandInvoker(ctx);
    }

    protected void onEjbCreate() {
    }
}
