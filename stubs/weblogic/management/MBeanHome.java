/*
 * STAND-IN for WebLogic's weblogic.management.MBeanHome: the server binds it
 * under weblogic.management.home.localhome; it hands out the JDK's platform
 * MBean server.
 */
package weblogic.management;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class MBeanHome {
	public MBeanServer getMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}
}
