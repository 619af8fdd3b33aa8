package jalnotia.platform;

/**
 * This object is used to represent a single Jalnotia business tier server. The
 * <code>JalnotiaServer</code> description provides the capability of alerting
 * all servers to an administrative mode. <p> For example, one could utilize
 * this description to prevent clientelle from connecting to the server until
 * the system has been properly configured.
 */
public interface JalnotiaServer
{
   /**
    * This method will set the administrative mode of the Jalnotia server.
    * Administrative mode will allow for some functions to operate while
    * others will not be allowed. For example, under this mode, client
    * logins and most non-administrative logic will not perform.
    */
   public void setAdministrativeMode();

   /**
    * This method will check if the server is running in administrative
    * mode.
    * @see #setAdministrativeMode
    */
   public boolean isAdministrativeMode();

   /**
    * This method will set the server running in normal operating mode.
    * This will allow all functions to run without restrictions.
    */
   public void setNormalMode();

   /**
    * This method will check if the server is running in normal mode (i.e.,
    * the server has not been put into <code>administrative</code> mode by
    * an administrator.
    */
   public boolean isNormalMode();
}
