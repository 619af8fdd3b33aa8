package jalnotia.platform.config;

/**
 * Interface not to hold the entry type, but instead to act as
 * DataType for specifying which properties file contains what entries where.  
 *
 */
public interface ConfigProperties {
	/**
	 * This property contains a list of other domain strings to which this
	 * instance of the application needs to know about. (All CorpHomes need to
	 * know about each other for bi-directional navigation) 
	 * 
	 */
	public static final String CORP_HOME_LIST_PROPERTY = "jalnotia.corpHomeList";

}
