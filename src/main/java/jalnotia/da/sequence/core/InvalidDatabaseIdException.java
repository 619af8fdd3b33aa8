package jalnotia.da.sequence.core;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

/**
 * Thrown to indicate that the Unique Database ID could not be initialized.
 *
 */
public class InvalidDatabaseIdException extends JalnotiaRuntimeException
{

   /**
    * Unchecked, so callers of DatabaseIdFactory and DatabaseIdImpl need not declare it.
    */
   public InvalidDatabaseIdException(String msg)
   {
      super(msg);
   }

   public InvalidDatabaseIdException(Exception excp)
   {
      super(excp);
   }

   public InvalidDatabaseIdException(String msg, Exception excp)
   {
      super(msg, excp);
   }

}
