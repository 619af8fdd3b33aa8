/*
 * Resolves JNDI names against a single naming context: every lookup method goes through lookUp,
 * which prepends the prefix and calls Context.lookup, then casts the bound object to the requested
 * type. An object of another type therefore throws ClassCastException. Remote EJB homes are first
 * narrowed with PortableRemoteObject, as RMI-IIOP requires, while local homes are cast directly.
 */
package jalnotia.platform.j2ee.service;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

import jalnotia.platform.j2ee.J2EEServiceLocator;

/**
 * Looks services up in one JNDI context, prefixing each name with the
 * configured JNDI prefix.
 */
public class J2EEServiceRepositoryImpl implements J2EEServiceLocator {
    private Context context;

    private String jndiPrefix;

    public J2EEServiceRepositoryImpl(Context context, String jndiPrefix) {
        this.context = context;
        // A null prefix counts as none, so names are looked up as given; with the prefix
        // "java:comp/env/", the name "jdbc/Main" becomes "java:comp/env/jdbc/Main".
        this.jndiPrefix = (jndiPrefix == null) ? "" : jndiPrefix;
    }

    public Object lookUp(String name) throws NamingException {
        return context.lookup(jndiPrefix + name);
    }

    public Object lookupIOR(String name, Class clazz) throws NamingException, ClassCastException {
        // narrow returns an object usable as clazz, or throws ClassCastException when the remote
        // object can't be converted to it.
        return PortableRemoteObject.narrow(lookUp(name), clazz);
    }

    public DataSource lookupDataSource(String name) throws NamingException, ClassCastException {
        return (DataSource) lookUp(name);
    }

    public EJBHome lookupHome(String name, Class clazz) throws NamingException, ClassCastException {
        return (EJBHome) lookupIOR(name, clazz);
    }

    public EJBLocalHome lookupLocalHome(String name, Class clazz) throws NamingException, ClassCastException {
        return (EJBLocalHome) lookUp(name);
    }

    public Queue lookupQueue(String name) throws NamingException, ClassCastException {
        return (Queue) lookUp(name);
    }

    public QueueConnectionFactory lookupQueueConnectionFactory(String name) throws NamingException, ClassCastException {
        return (QueueConnectionFactory) lookUp(name);
    }

    public Topic lookupTopic(String name) throws NamingException, ClassCastException {
        return (Topic) lookUp(name);
    }

    public TopicConnectionFactory lookupTopicConnectionFactory(String name) throws NamingException, ClassCastException {
        return (TopicConnectionFactory) lookUp(name);
    }
}
