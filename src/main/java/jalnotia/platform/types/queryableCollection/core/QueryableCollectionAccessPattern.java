/*
 * Describes one way of looking up objects of a single class: a named set of that class's fields,
 * whose values are read by reflection and turned into one key by the supplied HashKeyGenerator.
 * The constructor resolves the class and checks each field name once. generateHashKey and
 * generateHashKeyFromFieldValues both hand the generator a list in fieldNames order, so a key
 * built from an object matches one built from query values given in that same order.
 */
package jalnotia.platform.types.queryableCollection.core;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.util.HashKeyGenerator;

public class QueryableCollectionAccessPattern {
	private String name;

	private Class objectClass;

	private List fieldNames;

	private boolean unique;

	private HashKeyGenerator hashKeyGenerator;

	public QueryableCollectionAccessPattern(String patternName,
			String className, List fieldNames, boolean unique,
			HashKeyGenerator generator) {
		this.name = patternName;
		try {
			// The class name must be fully qualified; if lookup fails, the checked exception
			// becomes a runtime one.
			this.objectClass = Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new JalnotiaRuntimeException("Unable to find class: "
					+ className);
		}
		this.fieldNames = fieldNames;
		this.unique = unique;
		if (fieldNames != null) {
			for (Iterator it = this.fieldNames.iterator(); it.hasNext();) {
				String fieldName = (String) it.next();

				try {
					// getDeclaredField only finds fields declared in the class itself, not
					// inherited ones, so a wrong name fails here rather than at the first key
					// lookup.
					objectClass.getDeclaredField(fieldName);
				} catch (NoSuchFieldException ex) {
					throw new JalnotiaRuntimeException(
							"Illegal field name. Field name " + fieldName
									+ " doesn't exist in class " + className);
				}
			}
		}
		this.hashKeyGenerator = generator;
	}

	public String getName() {
		return name;
	}

	public List getFieldNames() {
		return fieldNames;
	}

	public boolean isUnique() {
		return unique;
	}

	public Object generateHashKeyFromFieldValues(List fieldValues) {
		return hashKeyGenerator.generateHashKey(fieldValues);
	}

	public Object generateHashKey(Object o) {
		List fieldValues = new ArrayList();

		for (Iterator it = fieldNames.iterator(); it.hasNext();) {
			String fieldName = (String) it.next();

			try {
				Field field = objectClass.getDeclaredField(fieldName);
				// setAccessible lets private fields be read; o must be an instance of objectClass
				// or Field.get throws. For fieldNames [id, type] and an object with id 7 and type
				// A, the generator receives [7, A].
				field.setAccessible(true);
				Object fieldValue = field.get(o);

				fieldValues.add(fieldValue);
			} catch (NoSuchFieldException ex) {
				throw new JalnotiaRuntimeException("Illegal field name "
						+ fieldName + " in queryable collection access pattern");
			} catch (IllegalAccessException ex) {
				throw new JalnotiaRuntimeException("Illegal access to field name "
						+ fieldName + " in queryable collection access pattern");
			}
		}

		return hashKeyGenerator.generateHashKey(fieldValues);
	}
}
