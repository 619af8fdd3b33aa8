/*
 * Handler for proxied service locators that counts only NamingException as a critical system
 * error.
 */
package jalnotia.platform.j2ee.proxy;

import javax.naming.NamingException;

public class J2EEServiceLocatorProxy extends J2EEServiceProxy {

	public J2EEServiceLocatorProxy(Object locator, String jndiName) {
		super(locator, jndiName);
	}

	protected boolean isSystemError(Throwable t) {
		return (t instanceof NamingException);
	}
}
