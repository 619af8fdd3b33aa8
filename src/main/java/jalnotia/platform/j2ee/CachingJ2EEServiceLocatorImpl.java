/*
 * J2EEServiceLocator decorator that remembers each lookup result by name and answers later lookups
 * for that name from its map instead of the delegate. All lookup methods share one map keyed only
 * by name. So a name looked up through two different methods returns whatever was cached first,
 * and a typed method throws ClassCastException if the cached value has another type. Every method
 * is synchronized on the instance, so lookups, delegate calls included, run one at a time.
 */
package jalnotia.platform.j2ee;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class CachingJ2EEServiceLocatorImpl implements J2EEServiceLocator {
	
  /**
   * Does the real lookups on a cache miss; never null when built through the checked constructor.
   */
  J2EEServiceLocator delegate;
	
  /**
   * Entries are never evicted; they live as long as this locator.
   */
  Map _cache = new HashMap();
  
	public CachingJ2EEServiceLocatorImpl() {
	  // Without an argument, lookups go to a new J2EEServiceLocatorImpl.
	  delegate = new J2EEServiceLocatorImpl();
	}
	
	public CachingJ2EEServiceLocatorImpl (J2EEServiceLocator delegate) {
	  if (delegate == null) {
	    throw new IllegalArgumentException("Null ServiceLocator for a delegate");
	  }
	  this.delegate = delegate;
	}
	
	  
  public synchronized Object lookupIOR(String name, Class clazz) throws NamingException, ClassCastException {
    Object obj = _cache.get(name);
    // A null result is stored but still reads as a miss, so names that resolve to null reach the
    // delegate on every call.
    if (obj == null) {
      // clazz matters only on a miss; on a hit the stored object is returned whatever class is
      // passed.
      obj = delegate.lookupIOR(name, clazz);
      _cache.put(name, obj);
    }
    return obj;
  }

  public synchronized Object lookUp(String name) throws NamingException {
    Object obj = _cache.get(name);
    if (obj == null) {
      obj = delegate.lookUp(name);
      _cache.put(name, obj);
    }
    return obj;
  }

  public synchronized DataSource lookupDataSource(String name) throws NamingException, ClassCastException {
    // The cast applies to the cached value, so a name first cached through another method fails
    // here with ClassCastException.
    DataSource obj = (DataSource) _cache.get(name);
    if (obj == null) {
      obj = delegate.lookupDataSource(name);
      _cache.put(name, obj);
    }
    return obj;
  }

  public synchronized javax.ejb.EJBHome lookupHome(String name, Class clazz) throws NamingException, ClassCastException {
    // Same per-name caching as above. Here the cached object must be an EJBHome.
    javax.ejb.EJBHome home = (javax.ejb.EJBHome) _cache.get(name);
    if (home == null) {
      home = delegate.lookupHome(name, clazz);
      _cache.put(name, home);
    }
    return home;
  }

  public synchronized javax.ejb.EJBLocalHome lookupLocalHome(String name, Class clazz) throws NamingException, ClassCastException {
    javax.ejb.EJBLocalHome home = (javax.ejb.EJBLocalHome) _cache.get(name);
    if (home == null) {
      home = delegate.lookupLocalHome(name, clazz);
      _cache.put(name, home);
    }
    return home;
  }

  public synchronized Queue lookupQueue(String name) throws NamingException, ClassCastException {
    // A name that the delegate resolves to null is asked for again on the next call.
    Queue queue = (Queue) _cache.get(name);
    if (queue == null) {
      queue = delegate.lookupQueue(name);
      _cache.put(name, queue);
    }
    return queue;
  }

  public synchronized QueueConnectionFactory lookupQueueConnectionFactory(String name) throws NamingException, ClassCastException {
    QueueConnectionFactory factory = (QueueConnectionFactory) _cache.get(name);
    if (factory == null) {
      factory = delegate.lookupQueueConnectionFactory(name);
      _cache.put(name, factory);
    }
    return factory;
  }

  public synchronized Topic lookupTopic(String name) throws NamingException, ClassCastException {
    Topic topic = (Topic) _cache.get(name);
    if (topic == null) {
      topic = delegate.lookupTopic(name);
      _cache.put(name, topic);
    }
    return topic;
  }

  public synchronized TopicConnectionFactory lookupTopicConnectionFactory(String name) throws NamingException, ClassCastException {
    TopicConnectionFactory factory = (TopicConnectionFactory) _cache.get(name);
    if (factory == null) {
      factory = delegate.lookupTopicConnectionFactory(name);
      _cache.put(name, factory);
    }
    return factory;
  }
  
  /**
   * Package-level access to the wrapped locator.
   */
  J2EEServiceLocator getDelegate () {
    return delegate;
  }
  
}
