/*
 * Serializable snapshot of performance data: transaction aggregates, per-system aggregate lists
 * keyed by identifier, timed-out queries and the statistics level. Serialization writes a minor
 * version number first, and reading rejects any other number.
 */
package jalnotia.platform.monitoring;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceProfileDetail implements Serializable {

	private List transactionStatistics;

	private Collection timedOutQueries;

	private Map statistics = new HashMap();

	private Integer txnStatsLevel = null;

	public PerformanceProfileDetail() {

	}

	/**
	 * A missing identifier gives a new empty list that is not stored, so changes to it do not
	 * reach this object.
	 */
	public List getSystemStatistics(String statisticsIdentifier) {
		List result = (List) statistics.get(statisticsIdentifier);
		if (result == null) {
			result = new ArrayList();
		}
		return result;
	}

	public void setSystemStatistics(String statisticsIdentifier, List statistics) {
		// A null identifier is silently ignored.
		if (statisticsIdentifier == null) {
			return;
		}
		this.statistics.put(statisticsIdentifier, statistics);
	}

	public List getTransactionStatistics() {
		return this.transactionStatistics;
	}

	public void setTransactionStatistics(final List transactionStatistics) {
		this.transactionStatistics = transactionStatistics;
	}

	public Collection getTimedoutQueries() {
		return timedOutQueries;
	}

	public void setTimedoutQueries(Collection timedOutQueries) {
		this.timedOutQueries = timedOutQueries;
	}

	public Integer getCurrentTransactionStatisticsLevel() {
		return txnStatsLevel;
	}

	public void setCurrentTransactionStatisticsLevel(Integer level) {
		this.txnStatsLevel = level;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The version number and the four fields are written in a fixed order, and readObject
		// reads them back in that same order.
		out.writeInt(minorVersionUID);
		out.writeObject(transactionStatistics);
		out.writeObject(timedOutQueries);
		out.writeObject(statistics);
		out.writeObject(txnStatsLevel);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		int mvsn = in.readInt();
		// A stream whose leading number differs from minorVersionUID fails with an IOException,
		// not a partial object.
		switch (mvsn) {
		case minorVersionUID:
			transactionStatistics = (List) in.readObject();
			timedOutQueries = (Collection) in.readObject();
			statistics = (Map) in.readObject();
			txnStatsLevel = (Integer) in.readObject();
			break;
		default:
			throw new IOException("minorVersion mismatch in "
					+ getClass().getName() + " expected " + minorVersionUID
					+ " instead of " + mvsn);
		}
	}

	/* Version Control: Identifier and minor version number */
	public static final long serialVersionUID = 1L;

	/**
	 * readObject accepts only streams whose leading int equals this value.
	 */
	public static final int minorVersionUID = 1;
}
