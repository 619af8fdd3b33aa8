/*
 * Process-wide store of timing statistics held in static maps, grouped by request name and by
 * system kind. Callers add finished measurements, which are folded into running aggregates.
 * Readers take a snapshot as a PerformanceProfileDetail or reset chosen aggregates. Every method
 * synchronizes on the class, so updates, resets and snapshots never interleave.
 */
package jalnotia.platform.monitoring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalnotia.platform.monitoring.transaction.TransactionStatistics;
import jalnotia.platform.monitoring.transaction.TransactionStatisticsAggregate;

public class PerformanceProfile {

	public static final String WEBSERVICE_SYSTEM_STATISTICS = "WebserviceSystemStatistics";

	public final static String REMOTE_SYSTEM_STATISTICS = "RemoteSystemStatistics";

	public final static String CONFIGURATOR_SYSTEM_STATISTICS = "ConfiguratorSystemStatistics";

	public static final String PARTNER_SYSTEM_STATISTICS = "PartnerSystemStatistics";

	public final static String JDBCTRANSACTION_SYSTEM_STATISTICS = "JdbcTransactionSystemStatistics";

	/**
	 * Maps a request name to its TransactionStatisticsAggregate, which is created on the first
	 * measurement for that name.
	 */
	private static Map transactionStatistics = new HashMap();

	/**
	 * Statistics identifier to a map of request name to aggregate.
	 */
	private static Map systemStatistics = new HashMap();

	/**
	 * Timed-out query texts, kept in the order they were added; snapshots receive a copy of the
	 * list.
	 */
	private static Collection timedOutQueries = new java.util.ArrayList();

	public static synchronized void addTransactionExecutionData(
			TransactionStatistics transactionStatistics) {
		String requestName = transactionStatistics.getRequestName();
		TransactionStatisticsAggregate transactionStatisticsAggregate = (TransactionStatisticsAggregate) PerformanceProfile.transactionStatistics
				.get(requestName);
		// The first measurement for a request name creates the aggregate and registers it before
		// adding the data.
		if (transactionStatisticsAggregate == null) {
			transactionStatisticsAggregate = new TransactionStatisticsAggregate(
					requestName);
			PerformanceProfile.transactionStatistics.put(requestName,
					transactionStatisticsAggregate);
		}
		transactionStatisticsAggregate.addExecutionData(transactionStatistics);
	}

	public static synchronized void addSystemStatistics(String statisticsIdentifier,
			SystemStatistics statisticsData) {
		String requestName = statisticsData.getRequestName();

		HashMap hm = (HashMap) systemStatistics.get(statisticsIdentifier);
		if (hm == null) {
			hm = new HashMap();
		}
		SystemStatisticsAggregate systemStatisticsAggregate = (SystemStatisticsAggregate) hm
				.get(requestName);
		if (systemStatisticsAggregate == null) {
			systemStatisticsAggregate = new SystemStatisticsAggregate(
					requestName);
			hm.put(requestName, systemStatisticsAggregate);
		}
		systemStatisticsAggregate.addExecutionData(statisticsData);
		systemStatistics.put(statisticsIdentifier, hm);
	}

	public static synchronized void addTimedOutQuery(String query) {
		timedOutQueries.add(query);
	}

	public static synchronized PerformanceProfileDetail getPerformanceProfileDetail() {
		PerformanceProfileDetail ppd = new PerformanceProfileDetail();
		List l = null;
		if (transactionStatistics != null) {
			l = new ArrayList(transactionStatistics.values());
		}

		ppd.setTransactionStatistics(l);
		// Only the five named identifiers are copied into the snapshot, so statistics added under
		// any other identifier do not appear in it.
		HashMap remoteSystemStatistics = (HashMap) systemStatistics
				.get(REMOTE_SYSTEM_STATISTICS);
		if (remoteSystemStatistics != null) {
			ppd.setSystemStatistics(REMOTE_SYSTEM_STATISTICS, new ArrayList(
					remoteSystemStatistics.values()));
		}

		HashMap partnerSystemStatistics = (HashMap) systemStatistics
				.get(PARTNER_SYSTEM_STATISTICS);
		if (partnerSystemStatistics != null) {
			ppd.setSystemStatistics(PARTNER_SYSTEM_STATISTICS, new ArrayList(
					partnerSystemStatistics.values()));
		}
		HashMap webServicesSystemStatistics = (HashMap) systemStatistics
				.get(WEBSERVICE_SYSTEM_STATISTICS);
		if (webServicesSystemStatistics != null) {
			ppd.setSystemStatistics(WEBSERVICE_SYSTEM_STATISTICS, new ArrayList(
					webServicesSystemStatistics.values()));
		}
		HashMap jdbcTransactionSystemStatistics = (HashMap) systemStatistics
				.get(JDBCTRANSACTION_SYSTEM_STATISTICS);
		if (jdbcTransactionSystemStatistics != null) {
			ppd.setSystemStatistics(JDBCTRANSACTION_SYSTEM_STATISTICS,
					new ArrayList(jdbcTransactionSystemStatistics.values()));
		}
		HashMap configuratorStatistics = (HashMap) systemStatistics
				.get(CONFIGURATOR_SYSTEM_STATISTICS);
		if (configuratorStatistics != null) {
			ppd.setSystemStatistics(CONFIGURATOR_SYSTEM_STATISTICS,
					new ArrayList(configuratorStatistics.values()));
		}
		// The copy keeps the snapshot unchanged when queries are added later.
		ppd.setTimedoutQueries(new ArrayList(timedOutQueries));

		// Level of statistics collection. Refer to TransactionStatistics for
		// details.
		ppd.setCurrentTransactionStatisticsLevel(new Integer(
				TransactionStatistics.getStatisticsLevel()));
		return ppd;
	}

	public static synchronized void resetTransactionStatistics(String[] callerRequestNames) {
		// A null or empty array does nothing, and names with no aggregate are skipped.
		if (callerRequestNames != null && callerRequestNames.length > 0) {
			for (int i = 0; i < callerRequestNames.length; i++) {
				TransactionStatisticsAggregate tsa = (TransactionStatisticsAggregate) transactionStatistics
						.get(callerRequestNames[i]);
				if (tsa != null) {
					tsa.resetStatistics();
				}
			}
		}
	}

	public static synchronized TransactionStatisticsAggregate getTransactionStatistics(
			String callerRequestName) {
		// Returns the live aggregate, not a copy, or null when nothing has been recorded under
		// that name.
		return (TransactionStatisticsAggregate) transactionStatistics
				.get(callerRequestName);
	}

}
