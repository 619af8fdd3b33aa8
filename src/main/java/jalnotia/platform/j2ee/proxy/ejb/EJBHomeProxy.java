package jalnotia.platform.j2ee.proxy.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBException;

import jalnotia.platform.j2ee.proxy.J2EEServiceProxy;

/**
 * Monitoring proxy of an EJB home: remote and EJB system exceptions mean the
 * service is down.
 */
public class EJBHomeProxy extends J2EEServiceProxy {
	public EJBHomeProxy(Object home, String jndiName) {
		super(home, jndiName);
	}

	protected boolean isSystemError(Throwable t) {
		return (t instanceof RemoteException) || (t instanceof EJBException);
	}
}
