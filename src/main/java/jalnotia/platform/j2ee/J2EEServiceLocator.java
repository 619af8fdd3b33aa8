/*
 * Contract for resolving named resources: generic objects, objects checked against a class, data
 * sources, remote and local EJB homes, and JMS queues, topics and their connection factories.
 * Typed lookups declare ClassCastException for a result of the wrong type, alongside
 * NamingException for a failed lookup.
 */
package jalnotia.platform.j2ee;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;
import javax.sql.DataSource;

public interface J2EEServiceLocator {

  public Object lookupIOR(String name, Class clazz) throws NamingException, ClassCastException;

  /**
   * Untyped lookup; the caller casts the result itself.
   */
  public Object lookUp(String name) throws javax.naming.NamingException ;

  public DataSource lookupDataSource(String logicalName) throws NamingException, ClassCastException;

  public EJBHome lookupHome(String name, Class homeClass) throws NamingException, ClassCastException;

  public EJBLocalHome lookupLocalHome(String name, Class homeClass) throws NamingException, ClassCastException;

  public Queue lookupQueue(String queueName) throws NamingException, ClassCastException;

  public QueueConnectionFactory lookupQueueConnectionFactory(String queueConnectionFactoyName) throws NamingException, ClassCastException;

  public Topic lookupTopic(String name) throws NamingException, ClassCastException;

  public TopicConnectionFactory lookupTopicConnectionFactory(String name) throws NamingException, ClassCastException;

}
