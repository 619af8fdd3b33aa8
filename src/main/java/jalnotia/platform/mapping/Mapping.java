/*
 * Base for one column mapping, where a subclass computes the value for its column name from a
 * source object.
 */
package jalnotia.platform.mapping;

public abstract class Mapping {

	private String columnName;

	public abstract Object getMappedValue(Object source) throws Exception;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

}
