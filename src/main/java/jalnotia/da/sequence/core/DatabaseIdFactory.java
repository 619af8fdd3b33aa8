/*
 * Reads the identifier afresh on every call by building a new DatabaseIdImpl, then rejects values
 * outside 1 to 921. For example, 0 and 922 throw InvalidDatabaseIdException while 1 and 921 pass.
 */
package jalnotia.da.sequence.core;

import jalnotia.platform.jdbc.JDBCSource;

public class DatabaseIdFactory
{
   public synchronized static int getDatabaseId(JDBCSource jdbcSource)
   {
      DatabaseId dbid = new DatabaseIdImpl(jdbcSource);
      int id = dbid.getId();
      checkDatabaseId(id);
      return id;
   }

   static void checkDatabaseId(int id)
   {
      if(id <= 0 || id > DatabaseId.MAX_DATABASE_ID)
         throw new InvalidDatabaseIdException("Database ID (" + id + ") is not "
            + "in the range 1 : " + DatabaseId.MAX_DATABASE_ID);
   }
}
