/*
 * Returns a NumberSequence for a context name, reached through one of three getInstance overloads
 * that all end in the JDBCSource one. That overload finds or creates a NumberSequenceBuilder for
 * the source in a static map and asks it for the context's sequence. The builder caches the
 * sequence it returns. When no source is given, a default DataSource is looked up through JNDI
 * under the main property container.datasource.jndiname. It is wrapped in a JDBCDataSourceProxy
 * and kept in a static field. The public entry points are synchronized on this class, and the
 * protected helpers take no lock of their own.
 */
package jalnotia.da.sequence;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.sql.DataSource;

import jalnotia.da.sequence.core.NumberSequenceBuilder;
import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.j2ee.J2EEServiceLocatorFactory;
import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.jdbc.impl.JDBCDataSourceProxy;
import jalnotia.platform.sequence.NumberSequence;

/**
 * Hands out number sequences by context name. One builder is cached per
 * JDBC source, and each builder caches the sequences it has built.
 */
public class NumberSequenceFactory {

	/**
	 * Maps each JDBCSource to its NumberSequenceBuilder, using the source's equals and hashCode as
	 * the key. Entries are never removed, and setBuilderCache can swap the whole map.
	 */
	private static Map builderCache = new HashMap();

	/**
	 * Stays null until the first lookup succeeds. A failed lookup throws before assignment, so the
	 * next call tries again.
	 */
	private static JDBCSource defaultJDBCSource = null;

	public NumberSequenceFactory() {
	}

	/**
	 * Uses the default data source configured under
	 * container.datasource.jndiname
	 */
	public synchronized static NumberSequence getInstance(String context) {
		// The first call here does the JNDI lookup. Later calls reuse the stored source.
		return getInstance(context, getDefaultJDBCSource());
	}

	/**
	 * Uses the specified data source
	 */
	public synchronized static NumberSequence getInstance(String context,
			DataSource datasource) {
		// A new proxy is made on every call, so whether two calls with the same DataSource reach
		// the same cached builder depends on how JDBCDataSourceProxy implements equality.
		return getInstance(context, new JDBCDataSourceProxy(datasource));
	}

	public synchronized static NumberSequence getInstance(String context,
			JDBCSource jdbcSource) {
		// With the same source and context, and the caches left unchanged, repeat calls return the
		// same NumberSequence object.
		return getBuilder(jdbcSource).getNumberSequence(context);
	}

	/**
	 * Reads and writes the shared map without its own lock and relies on the synchronized
	 * getInstance callers.
	 */
	protected static NumberSequenceBuilder getBuilder(JDBCSource jdbcSource) {
		NumberSequenceBuilder builder = (NumberSequenceBuilder) builderCache
				.get(jdbcSource);
		if (builder == null) {
			builder = new NumberSequenceBuilder(jdbcSource);
			builderCache.put(jdbcSource, builder);
		}
		return builder;
	}

	protected static JDBCSource getDefaultJDBCSource() {
		if (defaultJDBCSource == null) {
			defaultJDBCSource = new JDBCDataSourceProxy(
					lookupDefaultDataSource());
		}
		return defaultJDBCSource;
	}

	/**
	 * Any NamingException from the lookup becomes an unchecked LoggedJalnotiaRuntimeException
	 * whose message names the JNDI name.
	 */
	protected static DataSource lookupDefaultDataSource() {
		String dataSourceName = PropertiesUtil
				.getMainProperty("container.datasource.jndiname");
		try {
			return J2EEServiceLocatorFactory.getInstance().getLocator()
					.lookupDataSource(dataSourceName);
		} catch (NamingException e) {
			throw new LoggedJalnotiaRuntimeException(
					"No Data Source found for the specified JNDI Name ["
							+ dataSourceName + "].");
		}
	}

	/**
	 * Builders held in the old map are no longer reached once it is replaced.
	 */
	protected static void setBuilderCache(Map cache) {
		builderCache = cache;
	}

}
