/*
 * Factory contract that yields a URLProvider.
 */
package jalnotia.platform.integration.util;

public interface URLProviderFactory {
  
  public URLProvider getURLProvider ();

}
