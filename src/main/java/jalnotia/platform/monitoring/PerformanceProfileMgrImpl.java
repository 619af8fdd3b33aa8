/*
 * Implements the manager by delegating to PerformanceProfile and sorting the snapshot's lists
 * before returning them. The sorting runs outside PerformanceProfile's lock, on lists the snapshot
 * built as copies, so it does not reorder the shared aggregates.
 */
package jalnotia.platform.monitoring;

import java.util.Collections;

import jalnotia.platform.monitoring.configurator.ConfiguratorStatisticsAggregateComparator;
import jalnotia.platform.monitoring.partnerSystem.PartnerSystemStatisticsAggregateComparator;
import jalnotia.platform.monitoring.remoteSystem.RemoteSystemStatisticsAggregateComparator;
import jalnotia.platform.monitoring.transaction.TransactionStatisticsAggregate;
import jalnotia.platform.monitoring.transaction.TransactionStatisticsAggregateComparator;

public class PerformanceProfileMgrImpl implements PerformanceProfileMgr {

	public PerformanceProfileDetail getPerformanceProfileDetail() {
		PerformanceProfileDetail ppd = PerformanceProfile
				.getPerformanceProfileDetail();
		// sort the contents of the PerformanceProfileDetail here
		TransactionStatisticsAggregateComparator tsac = new TransactionStatisticsAggregateComparator(
				TransactionStatisticsAggregateComparator.COMPARE_BY_CALLER_METHOD);
		// Sorts the snapshot's list of transaction aggregates in place by caller method.
		Collections.sort(ppd.getTransactionStatistics(), tsac);

		RemoteSystemStatisticsAggregateComparator rsac = new RemoteSystemStatisticsAggregateComparator(
				RemoteSystemStatisticsAggregateComparator.COMPARE_BY_REQUEST_NAME);
		// If no remote statistics were recorded, this sorts a throwaway empty list, so nothing
		// happens.
		Collections.sort(ppd
				.getSystemStatistics(PerformanceProfile.REMOTE_SYSTEM_STATISTICS), rsac);

		PartnerSystemStatisticsAggregateComparator psac = new PartnerSystemStatisticsAggregateComparator(
				PartnerSystemStatisticsAggregateComparator.COMPARE_BY_REQUEST_NAME);
		Collections.sort(ppd
				.getSystemStatistics(PerformanceProfile.PARTNER_SYSTEM_STATISTICS),
				psac);

		// Configurator aggregates are sorted with the comparator's default order. The web service
		// and JDBC lists are not sorted and keep the iteration order of the HashMap.
		ConfiguratorStatisticsAggregateComparator csac = new ConfiguratorStatisticsAggregateComparator();
		Collections.sort(ppd
				.getSystemStatistics(PerformanceProfile.CONFIGURATOR_SYSTEM_STATISTICS),
				csac);

		return ppd;
	}

	public void resetTransactionStatistics(String[] callerRequestNames) {
		PerformanceProfile.resetTransactionStatistics(callerRequestNames);
	}

	public TransactionStatisticsAggregate getTransactionStatistics(String callerRequestName) {
		return PerformanceProfile.getTransactionStatistics(callerRequestName);
	}
	
}
