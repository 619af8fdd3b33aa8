/*
 * Binds data sources, EJB homes, JMS factories, destinations and a plain value into JNDI once for
 * the class, then checks that the service locators, the EJB home factory and the repository mapper
 * find them. The locator test also expects EJB homes and JMS destinations to come back wrapped in
 * dynamic proxies, and a failed remote remove through the home proxy to be logged at ERROR after
 * an earlier INFO event. Lookups go both by bound name and by configured alias. The bindings from
 * bindServices stay for every test, and the mapper test adds its own under separate prefixes.
 */
package jalnotia.platform.j2ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBLocalHome;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.log4j.Level;
import org.junit.BeforeClass;
import org.junit.Test;

import jalnotia.platform.TestSupport;
import jalnotia.platform.j2ee.service.J2EEServiceRepositoryMapper;
import jalnotia.platform.j2ee.service.ServiceLocatorConfiguration;

/** The test binds what the application server would hold; the locators find it. */
public class ServiceLocationTest {
    /**
     * Both factories use the same vm broker name, so queue and topic connections reach one broker.
     */
    static final String BROKER = "vm://locator?broker.persistent=false&broker.useJmx=false";

    @BeforeClass
    public static void bindServices() throws Exception {
        TestSupport.bind("jdbc/JalnotiaDS", TestSupport.h2DataSource("located"));
        TestSupport.bind("ejb/LocatedGreeter", Greeter.Server.home());
        // The local home's remove does nothing; the test checks only that the lookup returns
        // non-null.
        TestSupport.bind("ejb/LocalGreeter", new EJBLocalHome() {
            public void remove(Object key) {
            }
        });
        TestSupport.bind("jms/QCF", new ActiveMQConnectionFactory(BROKER));
        TestSupport.bind("jms/TCF", new ActiveMQConnectionFactory(BROKER));
        TestSupport.bind("jms/OrderQueue", new ActiveMQQueue("orders"));
        TestSupport.bind("jms/Prices", new ActiveMQTopic("prices"));
        // Bound under its full environment name, while the EJB home factory is asked for
        // "jdbc/EnvDS" and is expected to resolve it.
        TestSupport.bind("java:comp/env/jdbc/EnvDS", TestSupport.h2DataSource("env"));
        TestSupport.bind("config/plain", "a plain value");
    }

    @Test
    public void locatorFindsEachKindByNameOrAliasAndWrapsServicesInMonitoringProxies() throws Exception {
        J2EEServiceLocator locator = J2EEServiceLocatorFactory.getInstance().getLocator();

        // "mainDS" is not a bound name, so the locator's configuration must map it to a bound data
        // source. The second lookup must return the same cached instance.
        DataSource ds = locator.lookupDataSource("mainDS");
        Connection conn = ds.getConnection();
        assertTrue(conn.isValid(1));
        conn.close();
        assertSame(ds, locator.lookupDataSource("mainDS"));

        // Captures events on the logger named for this JNDI name, and is closed in finally.
        TestSupport.Capture events = new TestSupport.Capture("event.serviceCheck.ejb/LocatedGreeter");
        try {
            Greeter.Home home = (Greeter.Home) locator.lookupHome("ejb/LocatedGreeter", Greeter.Home.class);
            assertTrue(Proxy.isProxyClass(home.getClass()));
            assertEquals("Hello Ann", home.create().greet("Ann"));
            try {
                home.remove("key");
                fail("remove should fail");
            } catch (RemoteException expected) {
            }
            // The remove failure is expected to be the last event, logged at ERROR, and the first
            // event at INFO.
            assertEquals(Level.ERROR, events.events.get(events.events.size() - 1).getLevel());
            assertEquals(Level.INFO, events.events.get(0).getLevel());
        } finally {
            events.close();
        }
        assertTrue(locator.lookupLocalHome("ejb/LocalGreeter", EJBLocalHome.class) != null);

        QueueConnectionFactory qcf = locator.lookupQueueConnectionFactory("jms/QCF");
        // The queue is found by "orders" rather than its bound name "jms/OrderQueue", and comes
        // back as a proxy.
        Queue queue = locator.lookupQueue("orders");
        assertEquals("orders", queue.getQueueName());
        assertTrue(Proxy.isProxyClass(queue.getClass()));
        QueueConnection qc = qcf.createQueueConnection();
        try {
            qc.start();
            QueueSession session = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            // Sending and receiving through the proxied queue shows the broker client accepts the
            // proxy as a real Queue.
            session.createSender(queue).send(session.createTextMessage("order 1"));
            assertEquals("order 1", ((TextMessage) session.createReceiver(queue).receive(5000)).getText());
        } finally {
            qc.close();
        }
        TopicConnectionFactory tcf = locator.lookupTopicConnectionFactory("jms/TCF");
        tcf.createTopicConnection().close();
        Topic topic = locator.lookupTopic("jms/Prices");
        assertEquals("prices", topic.getTopicName());
        assertTrue(Proxy.isProxyClass(topic.getClass()));

        assertEquals("a plain value", locator.lookUp("config/plain"));
        // lookupIOR must return an object usable as the home interface.
        assertTrue(locator.lookupIOR("ejb/LocatedGreeter", Greeter.Home.class) instanceof Greeter.Home);
        try {
            locator.lookUp("no/such/name");
            fail("an unknown name was found");
        } catch (NamingException expected) {
        }
    }

    @Test
    public void namedConfigurationUsesItsOwnAliases() throws Exception {
        // A named configuration file gives a separate locator with its own alias, "otherOrders".
        J2EEServiceLocator other = J2EEServiceLocatorFactory.getInstance("other-locator.xml").getLocator();
        assertEquals("orders", other.lookupQueue("otherOrders").getQueueName());
        assertNotSame(other, J2EEServiceLocatorFactory.getInstance().getLocator());
        // The default configuration holds one context config. A missing file yields zero configs
        // rather than an exception.
        assertEquals(1, new jalnotia.platform.j2ee.service.J2EEServiceLocatorConfigLoader()
                .getServiceLocatorConfig().getContextConfigs().size());
        assertEquals(0, new jalnotia.platform.j2ee.service.J2EEServiceLocatorConfigLoader()
                .getServiceLocatorConfig("absent.xml").getContextConfigs().size());
    }

    @Test
    public void ejbHomeFactoryLooksUpHomesAndEnvironmentDataSources() throws Exception {
        EJBHomeFactory factory = EJBHomeFactory.getFactory();
        assertTrue(factory.lookupHome("ejb/LocatedGreeter", Greeter.Home.class) instanceof Greeter.Home);
        // getObj creates a bean through the home, so the greeting comes from a fresh bean proxy.
        Greeter bean = (Greeter) factory.getObj("ejb/LocatedGreeter", Greeter.Home.class);
        assertEquals("Hello Bob", bean.greet("Bob"));
        DataSource env = factory.lookupDataSource("jdbc/EnvDS");
        Connection conn = env.getConnection();
        conn.close();
        try {
            factory.lookupHome("ejb/Missing", Greeter.Home.class);
            fail("an unknown home was found");
        } catch (NamingException expected) {
        }
    }

    /**
     * Builds a configuration that declares names under a JNDI prefix and uses the shared in-memory
     * context with "/" separators. The mapper's lookups can then reach objects bound by
     * TestSupport, as the assertSame check below expects.
     */
    private static ServiceLocatorConfiguration configuration(String prefix, String... names) {
        ServiceLocatorConfiguration config = new ServiceLocatorConfiguration();
        config.setJndiPrefix(prefix);
        Map<String, String> env = new HashMap<String, String>();
        env.put("java.naming.factory.initial", "org.osjava.sj.MemoryContextFactory");
        env.put("org.osjava.sj.jndi.shared", "true");
        env.put("jndi.syntax.separator", "/");
        config.setJndiProperties(env);
        config.setJndiNames(Set.of(names));
        return config;
    }

    @Test
    public void repositoryMapperLooksEachNameUpThroughTheProviderThatDeclaresIt() throws Exception {
        TestSupport.bind("appA/orders", TestSupport.h2DataSource("appA"));
        TestSupport.bind("appB/orders", TestSupport.h2DataSource("appB"));
        TestSupport.bind("appB/billingQueue", new ActiveMQQueue("billing"));
        ServiceLocatorConfiguration a = configuration("appA/", "orders");
        ServiceLocatorConfiguration b = configuration("appB/", "billingQueue");
        assertTrue(a.defines("orders"));
        J2EEServiceRepositoryMapper mapper = new J2EEServiceRepositoryMapper();
        mapper.addServiceLocatorConfiguration(a);
        mapper.addServiceLocatorConfiguration(b);
        // "orders" is declared only by configuration a, so it resolves to "appA/orders", the same
        // object a direct InitialContext lookup returns.
        assertSame(new InitialContext().lookup("appA/orders"), mapper.lookupDataSource("orders"));
        assertEquals("billing", mapper.lookupQueue("billingQueue").getQueueName());
        try {
            // "orders" is already declared by a, so another configuration declaring it must be
            // rejected with IllegalArgumentException, even under a different prefix.
            mapper.addServiceLocatorConfiguration(configuration("appB/", "orders"));
            fail("a name declared twice was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
