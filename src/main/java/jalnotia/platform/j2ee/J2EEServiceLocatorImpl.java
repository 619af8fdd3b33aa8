package jalnotia.platform.j2ee;

import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

/**
 * Provides a facade for engineers to look up J2EE Services; uses the
 * J2EEServiceLocatorConfig information to find services by logical name.
 * Several lookup mechanisms are provided for common use-cases.
 */
public class J2EEServiceLocatorImpl implements J2EEServiceLocator {

    private static Logger logger = LoggingFactory
            .getLogger(J2EEServiceLocatorImpl.class.getName());

    /**
     * May be null; every name is then looked up as a raw JNDI name.
     */
    J2EEServiceLocatorConfig config;

    /**
     * Creates a new J2EEServiceLocatorImpl instance without any
     * J2EEServiceLocatorConfig information.
     */
    public J2EEServiceLocatorImpl() {
        // With a null config, lookUp passes every name straight to a default InitialContext.
        this(null);
    }

    /**
     * Creates a new J2EEServiceLocatorImpl instance using the specified
     * J2EEServiceLocatorConfig information.
     */
    public J2EEServiceLocatorImpl(J2EEServiceLocatorConfig newConfig) {
        config = newConfig;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jalnotia.platform.j2ee.J2EEServiceLocator#lookupIOR(java.lang.String,
     *      java.lang.Class)
     */
    public Object lookupIOR(String name, Class clazz)
            throws NamingException, ClassCastException {
        Object result = null;

        // Both arguments are checked before any JNDI work, so a null fails with
        // IllegalArgumentException rather than NamingException.
        if (name == null || clazz == null) {
            throw new java.lang.IllegalArgumentException(
                    "null service name or class definition for an IOR lookup");
        }

        result = lookUp(name);
        // Remote references need narrow rather than a plain cast. It throws ClassCastException
        // when the bound object cannot be narrowed to clazz.
        return PortableRemoteObject.narrow(result, clazz);
    }

    /*
     * (non-Javadoc)
     * 
     * @see jalnotia.platform.j2ee.J2EEServiceLocator#lookUp(java.lang.String)
     */
    public Object lookUp(String name) throws NamingException {
        Context ctx = null;
        Object result = null;

        if (name == null) {
            throw new java.lang.IllegalArgumentException(
                    "null service name for a lookup");
        }

        try {

            // Names under java:comp/env skip the configuration even when one is set. For example,
            // "java:comp/env/jdbc/X" is looked up as given, while a logical name such as "orders"
            // goes through getServiceInfo.
            if (name.startsWith("java:comp/env") || getConfig() == null) {
                // Logical name has already been resolved
                ctx = getInitialContext(null);
                result = ctx.lookup(name);
            } else {
                // Resolve the logical name through the service description.
                J2EEServiceLocatorConfig.ServiceInfo info = getConfig()
                        .getServiceInfo(name);
                // Per-service context properties pick the JNDI environment for that service; a
                // null Hashtable means the default environment.
                ctx = getInitialContext(info.getContextProperties());
                result = ctx.lookup(info.getJndiName());
            }
        }
        finally {
            // Runs whether or not the lookup threw. ctx is null only when creating the
            // InitialContext failed. The returned object is still used after the context is
            // closed.
            if (ctx != null) {
                ctx.close();
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jalnotia.platform.j2ee.J2EEServiceLocator#lookupDataSource(java.lang.String)
     */
    public DataSource lookupDataSource(String name)
            throws NamingException, ClassCastException {
        // This and the typed lookups below throw ClassCastException when the bound object is not
        // of the requested type.
        return (DataSource) lookUp(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see jalnotia.platform.j2ee.J2EEServiceLocator#lookupHome(java.lang.String,
     *      java.lang.Class)
     */
    public EJBHome lookupHome(String name, Class clazz)
            throws NamingException, ClassCastException {
        return (EJBHome) lookupIOR(name, clazz);
    }

    /*
     * (non-Javadoc)
     * 
     * @see jalnotia.platform.j2ee.J2EEServiceLocator#lookupLocalHome(java.lang.String,
     *      java.lang.Class)
     */
    public EJBLocalHome lookupLocalHome(String name, Class clazz)
            throws NamingException, ClassCastException {
        // clazz is only checked for null. Local homes are in-VM references, so a plain cast
        // replaces narrow.
        if (name == null || clazz == null) {
            throw new java.lang.IllegalArgumentException(
                    "null service name or Class for EJBLocalHome looup");
        }

        // lookUp resolves the name through the configuration, in its own context
        return (EJBLocalHome) lookUp(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see jalnotia.platform.j2ee.J2EEServiceLocator#lookupQueue(java.lang.String)
     */
    public Queue lookupQueue(String name) throws NamingException, ClassCastException {
        return (Queue) lookUp(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see jalnotia.platform.j2ee.J2EEServiceLocator#lookupQueueConnectionFactory(java.lang.String)
     */
    public QueueConnectionFactory lookupQueueConnectionFactory(
            String name) throws NamingException, ClassCastException {
        return (QueueConnectionFactory) lookUp(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see jalnotia.platform.j2ee.J2EEServiceLocator#lookupTopic(java.lang.String)
     */
    public Topic lookupTopic(String name) throws NamingException, ClassCastException {
        return (Topic) lookUp(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see jalnotia.platform.j2ee.J2EEServiceLocator#lookupTopicConnectionFactory(java.lang.String)
     */
    public TopicConnectionFactory lookupTopicConnectionFactory(
            String name) throws NamingException, ClassCastException {
        return (TopicConnectionFactory) lookUp(name);
    }

    /**
     * Convenience method to encapsulate the logic for creating an
     * InitialContext.
     */
    Context getInitialContext(Hashtable env) throws NamingException {
        // A null env gives the default JNDI environment.
        return new InitialContext(env);
    }

    /**
     * Returns the J2EEServiceLocatorConfig configuration information.
     */
    J2EEServiceLocatorConfig getConfig() {
        return config;
    }
}
