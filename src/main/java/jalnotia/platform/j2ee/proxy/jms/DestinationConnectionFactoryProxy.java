package jalnotia.platform.j2ee.proxy.jms;

import javax.jms.JMSException;

import jalnotia.platform.j2ee.proxy.J2EEServiceProxy;

/**
 * Monitoring proxy of a JMS connection factory: a JMSException means the
 * service is down.
 */
public class DestinationConnectionFactoryProxy extends J2EEServiceProxy {
	public DestinationConnectionFactoryProxy(Object connectionFactory, String jndiName) {
		super(connectionFactory, jndiName);
	}

	protected boolean isSystemError(Throwable t) {
		return (t instanceof JMSException);
	}
}
