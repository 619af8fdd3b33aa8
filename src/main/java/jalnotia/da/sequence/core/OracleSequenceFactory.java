/*
 * Creates a new OracleNumberSequence for the given name and source on each call. Caching is left
 * to NumberSequenceBuilder.
 */
package jalnotia.da.sequence.core;

import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.sequence.NumberSequence;

public class OracleSequenceFactory
{
   public static NumberSequence getInstance(String sequenceName, JDBCSource jdbcSource)
   {
      return new OracleNumberSequence(sequenceName, jdbcSource);
   }
}
