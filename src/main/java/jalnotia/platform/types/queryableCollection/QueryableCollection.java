package jalnotia.platform.types.queryableCollection;

import java.util.List;

/**
 * To get the object from the collection for given parameters..
 * 
 * @param accessPatterns
 * @return Object which matches the schema type specified by schemaId,
 * 		   ann access patterns.
 * (note: accessPatterns can be null and anybody should not depend on 
 * what is being returned)
 **/
public interface QueryableCollection {
	/**
	 * Returns the object matching schemaId and the given access patterns.
	 */
	public Object getObject(String schemaId, List accessPatterns);
}
