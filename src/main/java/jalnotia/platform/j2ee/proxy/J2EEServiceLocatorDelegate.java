/*
 * Wraps another service locator so that lookups go through dynamic proxies which record a
 * service-check event for each call. Every method first wraps the delegate in a proxy keyed by the
 * requested name, so the lookup itself is checked and a NamingException counts as critical. Most
 * results are also wrapped, but local homes, IOR lookups and plain lookUp results are returned as
 * they are.
 */
package jalnotia.platform.j2ee.proxy;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jalnotia.platform.j2ee.J2EEServiceLocator;

public class J2EEServiceLocatorDelegate implements J2EEServiceLocator {

	private J2EEServiceLocator _locator;

	public J2EEServiceLocatorDelegate(J2EEServiceLocator locator) {
		_locator = locator;
	}

	public Object lookupIOR(String name, Class anInterface) throws NamingException, ClassCastException {
		return getLocator(name).lookupIOR(name, anInterface);
	}

	public Object lookUp(String name) throws NamingException {
		return getLocator(name).lookUp(name);
	}

	public DataSource lookupDataSource(String name) throws NamingException, ClassCastException {
		// A DataSource is not one of the proxied service types, so unless the object also
		// implements one of them, createProxy hands back the object as found. A null lookup result
		// makes createProxy throw IllegalArgumentException.
		return (DataSource) J2EEServiceProxy.createProxy(getLocator(name).lookupDataSource(name), name);
	}

	public EJBHome lookupHome(String name, Class clazz) throws NamingException, ClassCastException {
		return (EJBHome) J2EEServiceProxy.createProxy(getLocator(name).lookupHome(name, clazz), name);
	}

	public EJBLocalHome lookupLocalHome(String name, Class clazz) throws NamingException, ClassCastException {
		return getLocator(name).lookupLocalHome(name, clazz);
	}

	public Queue lookupQueue(String name) throws NamingException, ClassCastException {
		return (Queue) J2EEServiceProxy.createProxy(getLocator(name).lookupQueue(name), name);
	}

	public QueueConnectionFactory lookupQueueConnectionFactory(String name) throws NamingException, ClassCastException {
		return (QueueConnectionFactory) J2EEServiceProxy.createProxy(getLocator(name)
				.lookupQueueConnectionFactory(name), name);
	}

	public Topic lookupTopic(String name) throws NamingException, ClassCastException {
		return (Topic) J2EEServiceProxy.createProxy(getLocator(name).lookupTopic(name), name);

	}

	public TopicConnectionFactory lookupTopicConnectionFactory(String name) throws NamingException, ClassCastException {
		return (TopicConnectionFactory) J2EEServiceProxy.createProxy(getLocator(name).lookupTopicConnectionFactory(name),
				name);
	}

	public J2EEServiceLocator getLocator(String name) {
		// A new proxy is made on every call, and only the interface list is cached by class name.
		// A null or empty name makes createProxy throw IllegalArgumentException before any lookup.
		return (J2EEServiceLocator) J2EEServiceProxy.createProxy(_locator, name);
	}
}
