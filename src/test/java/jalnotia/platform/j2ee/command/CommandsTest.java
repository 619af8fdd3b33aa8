/*
 * Tests the command framework by acting as its EJB container: each command names a target class or
 * bean, a method and arguments, and a CommandInvoker, a message-driven bean or a session bean runs
 * it. Calculator is the shared target. Its static contexts list grows each time an invoker hands
 * it an EJB context, so tests compare sizes taken before and after, or the last entry, because
 * other tests add to it too. Container builds dynamic-proxy contexts whose only behavior is to
 * remember setRollbackOnly, which lets tests see whether a failing message marked the transaction
 * for rollback.
 */
package jalnotia.platform.j2ee.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBContext;
import javax.ejb.MessageDrivenContext;
import javax.ejb.SessionContext;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.junit.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

import jalnotia.platform.TestSupport;
import jalnotia.platform.j2ee.Greeter;
import jalnotia.platform.j2ee.command.spi.CommandInvokerMDB;
import jalnotia.platform.j2ee.command.spi.CommandInvokerSessionBean;
import jalnotia.platform.j2ee.command.spi.SpringCommandInvokerMDB;

/** The test plays the EJB container: it creates each bean, hands it its context and calls it. */
public class CommandsTest {

    public static class Calculator implements NeedsEJBContext {
        /**
         * Static and never cleared, so it collects entries from every test in the JVM; read it
         * relative to a size taken earlier.
         */
        public static final List<EJBContext> contexts = new ArrayList<EJBContext>();

        public void setEJBContext(EJBContext ejbContext) {
            contexts.add(ejbContext);
        }

        public int add(int a, int b) {
            return a + b;
        }

        /**
         * Takes Number, so the invoker has to match arguments by assignability: a boxed Double and
         * a null both reach this method.
         */
        public String describe(Number n, String unit) {
            return n + " " + unit;
        }

        public String now() {
            return "now";
        }

        /**
         * Gives the failure path: the invoker is expected to surface this as an
         * InvocationTargetException whose target is this exception.
         */
        public void fail(String why) {
            throw new IllegalStateException(why);
        }
    }

    /** An EJB context of the given type that remembers setRollbackOnly. */
    static class Container implements InvocationHandler {
        /**
         * Shared by every proxy made from this Container, so a context handed to a bean reports
         * back here.
         */
        boolean rollbackOnly;

        <T> T context(Class<T> type) {
            // Proxies exactly the one requested interface, with this handler answering all of its
            // calls.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, this));
        }

        /**
         * Answers every context method with null except getRollbackOnly, so a method with another
         * primitive return type would fail in the proxy when the null is unboxed; beans under test
         * may only call methods that return objects, void or boolean.
         */
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("setRollbackOnly")) {
                rollbackOnly = true;
            }
            return method.getName().equals("getRollbackOnly") ? Boolean.valueOf(rollbackOnly) : null;
        }
    }

    /**
     * Passes null instead of an empty array when no arguments are given, so a no-argument command
     * such as now carries a null argument list.
     */
    private static Command bean(String method, Object... args) {
        return new BeanCommand(Calculator.class.getName(), method, args.length == 0 ? null : args);
    }

    @Test
    public void invokerCallsTheNamedMethodWithItsArgumentsAndHandsOnTheContext() throws Exception {
        EJBContext ctx = new Container().context(SessionContext.class);
        CommandInvoker invoker = new CommandInvoker(ctx);
        // The ints are boxed on the way in and the int result comes back boxed, so the expectation
        // is an Integer.
        assertEquals(Integer.valueOf(5), invoker.invoke(bean("add", 2, 3)));
        // The invoker handed its own context to the target before calling add.
        assertSame(ctx, Calculator.contexts.get(Calculator.contexts.size() - 1));
        assertEquals("2.5 kg", invoker.invoke(bean("describe", 2.5, "kg")));
        // null matches the Number parameter and is concatenated as the text null.
        assertEquals("null kg", invoker.invoke(bean("describe", null, "kg")));
        assertEquals("now", invoker.invoke(bean("now")));
        // invokeAll returns one result per command, in command order.
        assertArrayEquals(new Object[] { 3, "now" },
                invoker.invokeAll(new Command[] { bean("add", 1, 2), bean("now") }));
        // invokeObject accepts either form: an array of commands yields an array of results, a
        // single command its bare result.
        assertArrayEquals(new Object[] { 4 }, (Object[]) invoker.invokeObject(new Object[] { bean("add", 2, 2) }));
        assertEquals(Integer.valueOf(9), invoker.invokeObject(bean("add", 4, 5)));
    }

    @Test
    public void unknownMethodsAndFailingTargetsAreReported() throws Exception {
        // A null context is accepted here; Calculator just records it.
        CommandInvoker invoker = new CommandInvoker(null);
        try {
            // String arguments match no add(int, int), so the lookup fails, and the message is
            // expected to name the method.
            invoker.invoke(bean("add", "2", "3"));
            fail("no such method");
        } catch (CommandTargetException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("add"));
        }
        try {
            // A class name that cannot be loaded is reported the same way as a missing method.
            invoker.invoke(new BeanCommand("no.such.Target", "run", null));
            fail("no such class");
        } catch (CommandTargetException expected) {
        }
        try {
            // Here the method is found and runs, so its exception arrives wrapped in
            // InvocationTargetException rather than as a CommandTargetException.
            invoker.invoke(bean("fail", "broken"));
            fail("the target's exception was lost");
        } catch (InvocationTargetException e) {
            assertEquals("broken", e.getTargetException().getMessage());
            // the failures go back to a remote client serialized
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A serialization round trip must keep the wrapped target exception and its message.
            new ObjectOutputStream(bytes).writeObject(new CommandInvocationException(bean("fail", "broken"), e));
            CommandInvocationException back = (CommandInvocationException) new ObjectInputStream(
                    new ByteArrayInputStream(bytes.toByteArray())).readObject();
            assertEquals("broken", back.getFailure().exception.getTargetException().getMessage());
        }
    }

    @Test
    public void sessionAndSpringBeanCommands() throws Exception {
        // Binds the Greeter home under the JNDI name the SessionBeanCommand looks up; the command
        // also names the home interface class and the business method.
        TestSupport.bind("ejb/Greeter", Greeter.Server.home());
        CommandInvoker invoker = new CommandInvoker(null);
        assertEquals("Hello Ann", invoker.invoke(
                new SessionBeanCommand("ejb/Greeter", Greeter.Home.class.getName(), "greet", new Object[] { "Ann" })));

        // The last argument is the bean name looked up in a bean factory, not a class name.
        SpringBeanCommand spring = new SpringBeanCommand(Calculator.class.getName(), "add", new Object[] { 1, 1 }, "calculator");
        try {
            invoker.invoke(spring);
            fail("a command without a bean factory ran");
        } catch (CommandTargetException expected) {
        }
        StaticListableBeanFactory factory = new StaticListableBeanFactory();
        // Registered under the name the command asks for; StaticListableBeanFactory returns this
        // very instance.
        factory.addBean("calculator", new Calculator());
        spring.setBeanFactory(factory);
        assertEquals(Integer.valueOf(2), invoker.invoke(spring));
    }

    @Test
    public void messageDrivenBeanRunsTheCommandsOfAMessageAndRollsBackOnFailure() throws Exception {
        Container container = new Container();
        CommandInvokerMDB mdb = new CommandInvokerMDB();
        // The context is set before ejbCreate, as in the EJB lifecycle, and the proxy lets the
        // test read the rollback flag afterwards.
        mdb.setMessageDrivenContext(container.context(MessageDrivenContext.class));
        mdb.ejbCreate();
        int before = Calculator.contexts.size();
        // Used only as a JMS ObjectMessage holder; no broker is involved.
        ActiveMQObjectMessage message = new ActiveMQObjectMessage();
        // Each command in the array runs and hands Calculator a context, hence two more entries.
        message.setObject(new Command[] { bean("add", 1, 2), bean("now") });
        mdb.onMessage(message);
        assertEquals(before + 2, Calculator.contexts.size());
        assertFalse(container.rollbackOnly);

        // A single command may be the payload too.
        message.setObject((Serializable) bean("fail", "bad message"));
        try {
            mdb.onMessage(message);
            fail("a failing command was swallowed");
        } catch (RuntimeException expected) {
        }
        // The exception propagated, and the bean also marked the transaction for rollback.
        assertTrue(container.rollbackOnly);
    }

    @Test
    public void springMessageDrivenBeanHandsItsBeanFactoryToTheCommands() throws Exception {
        // The bean factory definition the Spring MDB is expected to load; it must define the
        // calculator bean named in the commands below.
        TestSupport.bind("java:comp/env/ejb/BeanFactoryPath", "jalnotia/platform/j2ee/command/command-beans.xml");
        Container container = new Container();
        SpringCommandInvokerMDB mdb = new SpringCommandInvokerMDB();
        mdb.setMessageDrivenContext(container.context(MessageDrivenContext.class));
        mdb.ejbCreate();
        int before = Calculator.contexts.size();
        ActiveMQObjectMessage message = new ActiveMQObjectMessage();
        message.setObject(new SpringBeanCommand(Calculator.class.getName(), "add", new Object[] { 3, 4 }, "calculator"));
        // No setBeanFactory call is made here, so the MDB supplies its own factory; the spring
        // bean still receives a context, adding one entry.
        mdb.onMessage(message);
        assertEquals(before + 1, Calculator.contexts.size());
        // plain commands may travel with spring bean commands
        message.setObject(new Command[] { bean("add", 1, 2),
                new SpringBeanCommand(Calculator.class.getName(), "add", new Object[] { 3, 4 }, "calculator") });
        // The plain command and the spring one each add an entry, two in all.
        mdb.onMessage(message);
        assertEquals(before + 3, Calculator.contexts.size());
        assertFalse(container.rollbackOnly);
    }

    @Test
    public void sessionBeanInvokesWithItsSessionContext() throws Exception {
        SessionContext ctx = new Container().context(SessionContext.class);
        CommandInvokerSessionBean bean = new CommandInvokerSessionBean();
        // Set before ejbCreate, in container order.
        bean.setSessionContext(ctx);
        bean.ejbCreate();
        assertEquals(Integer.valueOf(7), bean.invoke(bean("add", 3, 4)));
        // invoke passes this session context through to the target.
        assertSame(ctx, Calculator.contexts.get(Calculator.contexts.size() - 1));
        assertArrayEquals(new Object[] { 2 }, bean.invokeAll(new Command[] { bean("add", 1, 1) }));
        assertEquals("now", bean.invokeObject(bean("now")));
    }
}
