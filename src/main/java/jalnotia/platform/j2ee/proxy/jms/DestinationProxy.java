package jalnotia.platform.j2ee.proxy.jms;

import javax.jms.JMSException;

import jalnotia.platform.j2ee.proxy.J2EEServiceProxy;

/**
 * Monitoring proxy of a JMS queue or topic: a JMSException means the service
 * is down.
 */
public class DestinationProxy extends J2EEServiceProxy {
	public DestinationProxy(Object destination, String jndiName) {
		super(destination, jndiName);
	}

	protected boolean isSystemError(Throwable t) {
		return (t instanceof JMSException);
	}
}
