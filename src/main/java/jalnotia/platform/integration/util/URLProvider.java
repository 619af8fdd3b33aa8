/*
 * Supplies an application's HTTP URL together with its login and password.
 */
package jalnotia.platform.integration.util;

public interface URLProvider {

  public String getHttpURL ();
  
  public String getAppLogin ();
  
  public String getAppPassword ();
  
}
