package jalnotia.da.sequence;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import jalnotia.da.sequence.core.ObfuscatedNumberSequenceBuilder;
import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.jdbc.impl.JDBCDataSourceProxy;
import jalnotia.platform.sequence.NumberSequence;

public class ObfuscatedNumberSequenceFactory extends NumberSequenceFactory
{
    private static Map builderCache = new HashMap();

    public ObfuscatedNumberSequenceFactory()
    {
    }


    public synchronized static NumberSequence getInstance(String context)
    {
        // Uses the same lazily found default source as NumberSequenceFactory.
        return getInstance(context, getDefaultJDBCSource());
    }


    public synchronized static NumberSequence getInstance(String context, DataSource datasource)
    {
        return getInstance(context, new JDBCDataSourceProxy(datasource));
    }


    public synchronized static NumberSequence getInstance(String context, JDBCSource jdbcSource)
    {
        return getObfuscatedBuilder(jdbcSource).getNumberSequence(context);
    }


    /**
     * Follows the parent's find-or-create pattern on this class's map and relies on the
     * synchronized callers for locking.
     */
    protected static ObfuscatedNumberSequenceBuilder getObfuscatedBuilder(JDBCSource jdbcSource)
    {
        ObfuscatedNumberSequenceBuilder builder = (ObfuscatedNumberSequenceBuilder) builderCache.get(jdbcSource);

        if (builder == null)
        {
            builder = new ObfuscatedNumberSequenceBuilder(jdbcSource);
            builderCache.put(jdbcSource, builder);
        }

        return builder;
    }


    /**
     * Replaces only this class's map. The parent's map is changed through setBuilderCache.
     */
    protected static void setObfuscatedBuilderCache(Map cache)
    {
        builderCache = cache;
    }

}
