/*
 * Eager singleton whose each call builds a new QueryableCollectionImpl from a schema id, access
 * patterns and a collection of objects; the factory keeps no state of its own.
 */
package jalnotia.platform.types.queryableCollection;

import java.util.Collection;

import jalnotia.platform.types.queryableCollection.core.QueryableCollectionImpl;

public class QueryableCollectionFactory {

	private static QueryableCollectionFactory instance = new QueryableCollectionFactory();

	public static QueryableCollectionFactory getInstance() {
		return instance;
	}

	public QueryableCollection createQueryableCollection(String schemaId,
			Collection accessPatterns, Collection objects)
			throws QueryableCollectionUniquenessException {
		return new QueryableCollectionImpl(schemaId, accessPatterns, objects);
	}
}
