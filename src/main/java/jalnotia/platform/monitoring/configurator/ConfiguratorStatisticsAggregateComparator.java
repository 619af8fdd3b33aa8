/*
 * Orders SystemStatisticsAggregate objects alphabetically by request name, so aggregated
 * configurator statistics can be sorted by name.
 */
package jalnotia.platform.monitoring.configurator;

import java.util.Comparator;

import jalnotia.platform.monitoring.SystemStatisticsAggregate;

/**
 * This class compares SystemStatisticsAggregate objects by request name
 */

public class ConfiguratorStatisticsAggregateComparator implements Comparator {

	/**
	 * Both arguments are cast, so any other type raises ClassCastException, and a null request
	 * name on either side raises NullPointerException.
	 */
	public int compare(Object a, Object b) {
		SystemStatisticsAggregate csa1 = (SystemStatisticsAggregate)a;
		SystemStatisticsAggregate csa2 = (SystemStatisticsAggregate)b;
		return csa1.getRequestName().compareTo(csa2.getRequestName());
	}
	
	/**
	 * The comparator holds no state, so every instance of this class counts as equal.
	 */
	public boolean equals(Object obj) {
		if ( obj instanceof ConfiguratorStatisticsAggregateComparator ) {
			return true;
		}
		else {
		return false;
		}
	}		
}
