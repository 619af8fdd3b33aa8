package jalnotia.platform;

/**
 * A factory class used to access JalnotiaServer objects.
 */
public class JalnotiaServerFactory
{
   private static JalnotiaServer server = null;

   /**
    * This method will retrieve the single <code>JalnotiaServer</code>
    * instance.
    */
   public synchronized static JalnotiaServer getJalnotiaServer()
   {
      // Built on the first call. Because the method is synchronized, concurrent first callers
      // share one instance.
      if (server == null) {
          server = new JalnotiaServerImpl();
      }
      return server;
   }
}
