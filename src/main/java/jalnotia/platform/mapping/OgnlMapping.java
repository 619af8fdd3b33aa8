/*
 * Column mapping whose value is an OGNL expression evaluated against the source object, so any
 * OGNL error surfaces as the thrown exception.
 */
package jalnotia.platform.mapping;

import ognl.Ognl;

public class OgnlMapping extends Mapping {

	private String ognlExpression;

	public OgnlMapping(String columnName, String ognlExpression) {
		setColumnName(columnName);
		this.ognlExpression = ognlExpression;
	}

	public Object getMappedValue(Object source) throws Exception {
		return Ognl.getValue(ognlExpression, source);
	}

	public String toString() {
		return getClass().getName() + "[" + getColumnName() + ", "
				+ ognlExpression + "]";
	}
}
