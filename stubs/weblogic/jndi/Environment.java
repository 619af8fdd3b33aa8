/*
 * STAND-IN for WebLogic's weblogic.jndi.Environment: gives the naming context
 * of the server this code runs in, here the JVM's default InitialContext.
 */
package weblogic.jndi;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Environment {
	public Context getInitialContext() throws NamingException {
		return new InitialContext();
	}
}
