/*
 * Singleton factory that hands out PerformanceProfileMgr instances. Each one delegates to the
 * static PerformanceProfile.
 */
package jalnotia.platform.monitoring;

public class PerformanceProfileMgrHome implements java.rmi.Remote {

	private static PerformanceProfileMgrHome instance = new PerformanceProfileMgrHome();

	public static PerformanceProfileMgrHome getInstance()
			throws java.rmi.RemoteException {
		return instance;
	}

	public PerformanceProfileMgr createPerformanceProfileMgr()
			throws java.rmi.RemoteException {
		// Each call returns a new instance, but all of them share the same static statistics.
		return new PerformanceProfileMgrImpl();
	}

}
