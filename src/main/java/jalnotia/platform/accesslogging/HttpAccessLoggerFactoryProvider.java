/*
 * Holds one static factory so every caller shares the same cached logger.
 */
package jalnotia.platform.accesslogging;

public class HttpAccessLoggerFactoryProvider {
	private static HttpAccessLoggerFactory _factory = new HttpAccessLoggerFactory();

	public static HttpAccessLoggerFactory getFactory() {
		return _factory;
	}

}
