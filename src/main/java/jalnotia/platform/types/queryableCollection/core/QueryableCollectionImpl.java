/*
 * Holds a fixed set of objects indexed by several access patterns, with each pattern owning its
 * own map from generated key to entry. The constructor registers every pattern by name, creates an
 * empty index for each, then feeds each initial object through add; there is no other way to add
 * objects. getObject rebuilds the key from supplied values with the named pattern and reads that
 * pattern's index. Unique patterns map a key to one object, while other patterns map it to an
 * ArrayList of every object sharing that key.
 */
package jalnotia.platform.types.queryableCollection.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.types.queryableCollection.QueryableCollection;
import jalnotia.platform.types.queryableCollection.QueryableCollectionUniquenessException;

public class QueryableCollectionImpl implements QueryableCollection {
	private Map accessPatterns;
	/**
	 * Maps a pattern name to that pattern's index map; both maps use the same names, and a
	 * repeated name replaces the earlier pattern and its index.
	 */
	private Map accessPatternIndices;
	private Collection objects;
	private String className;

	public QueryableCollectionImpl(String newClassName,
			Collection newAccessPatterns, Collection objects) {
		this.className = newClassName;
		// The objects parameter hides this field, so the list starts empty and holds only objects
		// that pass add.
		this.objects = new ArrayList();
		if (newAccessPatterns != null) {
			accessPatterns = new HashMap();
			accessPatternIndices = new HashMap();

			for (Iterator it = newAccessPatterns.iterator(); it.hasNext();) {
				QueryableCollectionAccessPattern ap = (QueryableCollectionAccessPattern) it
						.next();

				accessPatterns.put(ap.getName(), ap);

				HashMap apMap = new HashMap();

				accessPatternIndices.put(ap.getName(), apMap);
			}
			if (objects != null) {
				for (Iterator objectIt = objects.iterator(); objectIt.hasNext();) {
					add(objectIt.next());
				}
			}
		} else {
			throw new JalnotiaRuntimeException(
					"No access pattern specified for queryable collection."
							+ " className: " + newClassName);
		}
	}

	private synchronized void add(Object o)
			throws QueryableCollectionUniquenessException {
		Collection indices = accessPatterns.values();

		if (indices != null) {
			// First pass: every unique pattern is checked before any index is written, so an
			// object that breaks uniqueness is left out of all indices and the list.
			for (Iterator it = indices.iterator(); it.hasNext();) {
				QueryableCollectionAccessPattern ap = (QueryableCollectionAccessPattern) it
						.next();

				if (ap.isUnique()) {
					String apName = ap.getName();
					Object hashKey = ap.generateHashKey(o);

					Map apIndex = (Map) accessPatternIndices.get(apName);
					Object currentObject = apIndex.get(hashKey);

					// A key already present means another object has the same field values, e.g. a
					// second object with id 7 under a unique pattern on id.
					if (currentObject != null) {
						throw new QueryableCollectionUniquenessException(
								"Uniqueness violation in QueryableCollection. "
										+ "Class name: " + className
										+ "  Access Pattern name: " + apName);
					}
				}
			}

			for (Iterator it = indices.iterator(); it.hasNext();) {
				QueryableCollectionAccessPattern ap = (QueryableCollectionAccessPattern) it
						.next();

				String apName = ap.getName();
				Object hashKey = ap.generateHashKey(o);

				Map apIndex = (Map) accessPatternIndices.get(apName);

				if (ap.isUnique()) {
					apIndex.put(hashKey, o);
				} else {
					Collection values = null;

					// The first object for a key starts a new list; later objects with that key
					// are appended to it.
					if (apIndex.containsKey(hashKey)) {
						values = (Collection) apIndex.get(hashKey);
						values.add(o);
					} else {
						values = new ArrayList();
						values.add(o);
						apIndex.put(hashKey, values);
					}
				}
			}
			objects.add(o);
		}
	}

	public Object getObject(String accessPatternName, List paramValues) {
		QueryableCollectionAccessPattern ap = (QueryableCollectionAccessPattern) accessPatterns
				.get(accessPatternName);

		if (ap == null) {
			throw new JalnotiaRuntimeException(
					"Illegal query on queryable collection - access pattern name not found: "
							+ accessPatternName);
		}
		Map apIndex = (Map) accessPatternIndices.get(accessPatternName);

		Object key = ap.generateHashKeyFromFieldValues(paramValues);
		// Returns the single object for a unique pattern, the list of matches for a non-unique
		// one, or null when no object has the key.
		return apIndex.get(key);
	}
}
