/*
 * Contract for a database identifier whose allowed range, 1 to MAX_DATABASE_ID, is enforced by
 * DatabaseIdFactory.
 */
package jalnotia.da.sequence.core;

public interface DatabaseId
{
   static final int MAX_DATABASE_ID = 921;
   int getId();
}
