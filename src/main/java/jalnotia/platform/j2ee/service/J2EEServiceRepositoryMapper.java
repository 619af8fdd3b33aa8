/*
 * Routes each lookup by logical name to the locator built for the configuration that lists that
 * name. Adding a configuration creates one InitialContext from its JNDI properties, gives it and
 * the prefix to a J2EEServiceRepositoryImpl, wraps that in a CachingJ2EEServiceLocatorImpl and
 * maps each of the configuration's names to this one shared locator. Home, data source, queue and
 * queue factory lookups fetch the locator by name and pass the same name on. Configurations must
 * therefore be added before any lookup. The topic, topic factory, IOR and raw lookups are refused.
 */
package jalnotia.platform.j2ee.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jalnotia.platform.j2ee.CachingJ2EEServiceLocatorImpl;
import jalnotia.platform.j2ee.J2EEServiceLocator;

/**
 * This is a wrapper to J2EEServiceRepository. It uses {@link J2EEServiceRepositoryImpl}. Users can add configuration
 * parameters that define access to different JNDI properties by adding
 * {@link jalnotia.platform.j2ee.service.ServiceLocatorConfiguration}.
 * 
 */
public class J2EEServiceRepositoryMapper implements J2EEServiceLocator {

    private List serviceLocatorConfigurations = new ArrayList();

    /**
     * Keys are logical JNDI names; all names of one configuration point to the same locator
     * instance.
     */
    private Map serviceLocators = new HashMap();

    /**
     * Runs in two passes so that a rejected configuration changes nothing: with "a" already
     * mapped, adding {"b", "a"} throws on "a" and "b" stays unmapped.
     */
    public void addServiceLocatorConfiguration(ServiceLocatorConfiguration config) throws NamingException {
        Iterator iterator = config.getJndiNames().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            if (this.serviceLocators.containsKey(name)) {
                throw new IllegalArgumentException("Conflict in jndi name " + name);
            }
        }
        // Built only after every name has passed the check, so a conflict never opens a naming
        // context; if this throws NamingException, no name is mapped either.
        J2EEServiceLocator locator = createLocator(config);
        iterator = config.getJndiNames().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            this.serviceLocators.put(name, locator);
        }
    }

    private J2EEServiceLocator createLocator(ServiceLocatorConfiguration config) throws NamingException {
        // InitialContext needs a Hashtable, so the properties are copied into one; a null
        // properties map fails here.
        Hashtable env = new Hashtable(config.getJndiProperties());
        Context context = new InitialContext(env);
        J2EEServiceLocator locator = new J2EEServiceRepositoryImpl(context, config.getJndiPrefix());
        return new CachingJ2EEServiceLocatorImpl(locator);
    }

    /**
     * Throws NameNotFoundException for an unmapped name instead of returning null.
     */
    protected J2EEServiceLocator getRepository(String logicalResourceName) throws NamingException {
        J2EEServiceLocator repos = (J2EEServiceLocator) this.serviceLocators.get(logicalResourceName);
        if (repos == null) {
            throw new NameNotFoundException("No configuration holds " + logicalResourceName);
        }
        return repos;
    }

    /**
     * The delegate gets the logical name unchanged; it received the configuration's prefix when it
     * was created.
     */
    public EJBLocalHome lookupLocalHome(String logicalName, Class homeInterface) throws NamingException,
            ClassCastException {
        return getRepository(logicalName).lookupLocalHome(logicalName, homeInterface);
    }

    public EJBHome lookupHome(String logicalName, Class homeInterface) throws NamingException, ClassCastException {
        return getRepository(logicalName).lookupHome(logicalName, homeInterface);
    }

    public DataSource lookupDataSource(String logicalName) throws NamingException, ClassCastException {
        return getRepository(logicalName).lookupDataSource(logicalName);
    }

    public Queue lookupQueue(String logicalName) throws NamingException {
        return getRepository(logicalName).lookupQueue(logicalName);
    }

    public QueueConnectionFactory lookupQueueConnectionFactory(String logicalName) throws NamingException {
        return getRepository(logicalName).lookupQueueConnectionFactory(logicalName);
    }

    /**
     * These lookups have no logical-name routing and always throw UnsupportedOperationException.
     */
    public Object lookUp(String name) throws NamingException {
        throw new UnsupportedOperationException("This method is not supported by this class.");
    }

    public TopicConnectionFactory lookupTopicConnectionFactory(String name) throws NamingException, ClassCastException {
        throw new UnsupportedOperationException("This method is not supported by this class.");
    }

    public Topic lookupTopic(String name) throws NamingException, ClassCastException {
        throw new UnsupportedOperationException("This method is not supported by this class.");
    }

    public Object lookupIOR(String name, Class clazz) throws NamingException, ClassCastException {
        throw new UnsupportedOperationException("This method is not supported by this class.");
    }
}
