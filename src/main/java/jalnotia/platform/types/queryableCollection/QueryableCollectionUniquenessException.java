/*
 * Exception for the queryable collection types that passes only its message to
 * JalnotiaRuntimeException.
 */
package jalnotia.platform.types.queryableCollection;

import java.io.Serializable;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

public class QueryableCollectionUniquenessException extends
		JalnotiaRuntimeException implements Serializable {
	public QueryableCollectionUniquenessException(String msg) {
            super(msg);
    }
	
}
