/*
 * Remote interface for reading a performance snapshot and for reading or resetting per-request
 * transaction aggregates.
 */
package jalnotia.platform.monitoring;

import jalnotia.platform.monitoring.transaction.TransactionStatisticsAggregate;

public interface PerformanceProfileMgr extends java.rmi.Remote {

	public PerformanceProfileDetail getPerformanceProfileDetail()
			throws java.rmi.RemoteException;

	public void resetTransactionStatistics(String[] callerRequestNames) throws java.rmi.RemoteException;

	public TransactionStatisticsAggregate getTransactionStatistics(String callerRequestName) throws java.rmi.RemoteException;
}
