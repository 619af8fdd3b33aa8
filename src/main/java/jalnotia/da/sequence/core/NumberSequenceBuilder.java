/*
 * For one JDBC source, turns a context name into a TieredNumberSequence built over an
 * OracleNumberSequence of the same name. The result is cached per context, so repeat calls share
 * one object. Lease and transaction digits are passed as the range and detail precision.
 * Subclasses change the digits or wrap the result through the protected hooks. The class takes no
 * locks and relies on the factories' synchronized methods.
 */
package jalnotia.da.sequence.core;

import java.util.HashMap;
import java.util.Map;

import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.sequence.NumberSequence;

public class NumberSequenceBuilder
{
	/**
	 * Holds one sequence per context name, and entries are never evicted.
	 */
	private Map sequenceCache = new HashMap();

	private JDBCSource jdbcSource;

	public NumberSequenceBuilder(JDBCSource jdbcSource) {
		this.jdbcSource = jdbcSource;
	}

	public NumberSequence getNumberSequence(String context) {
		NumberSequence numberSequence = (NumberSequence) sequenceCache
				.get(context);

		if (numberSequence == null) {
			NumberSequence oracleSequence = OracleSequenceFactory.getInstance(
					context, jdbcSource);
			// Building the tiered sequence at once reads the database ID and draws one lease
			// number. If that throws, nothing is cached and the next call retries.
			numberSequence = constructNumberSequence(oracleSequence);

			sequenceCache.put(context, numberSequence);
		}

		return numberSequence;
	}

	protected NumberSequence constructNumberSequence(
			NumberSequence leaseNumberSequence) {
		return new TieredNumberSequence(leaseNumberSequence, getLeaseDigits(),
				getTransactionDigits(), jdbcSource);
	}

	/**
	 * Range numbers must lie in 0 to 10^13 - 1. For example, site 5 with lease 42 gives the prefix
	 * 5 * 10^13 + 42 = 50000000000042.
	 */
	protected int getLeaseDigits() {
		return 13;
	}

	protected int getTransactionDigits() {
		return 3;
	}

}
