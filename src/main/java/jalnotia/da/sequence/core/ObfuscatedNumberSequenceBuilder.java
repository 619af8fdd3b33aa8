package jalnotia.da.sequence.core;

import jalnotia.platform.jdbc.JDBCSource;
import jalnotia.platform.sequence.NumberSequence;
import jalnotia.platform.sequence.core.ObfuscatedNumberSequence;

public class ObfuscatedNumberSequenceBuilder extends NumberSequenceBuilder
{

   public ObfuscatedNumberSequenceBuilder(JDBCSource jdbcSource)
   {
      super(jdbcSource);
   }


   protected int getLeaseDigits()
   {
      return 9;
   }


   protected int getTransactionDigits()
   {
      return 2;
   }


   protected NumberSequence constructNumberSequence(NumberSequence leaseNumberSequence)
   {
      // The super call builds the tiered sequence with 9 and 2 digits. For example, site 5 with
      // lease 42 gives the prefix 5000000042.
      return new ObfuscatedNumberSequence(super.constructNumberSequence(leaseNumberSequence));
   }

}
