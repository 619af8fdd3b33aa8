package jalnotia.platform.mapping;

import ognl.Ognl;

public class OgnlMapping extends Mapping {

	private String ognlExpression;

	public OgnlMapping(String columnName, String ognlExpression) {
		setColumnName(columnName);
		this.ognlExpression = ognlExpression;
	}

	public Object getMappedValue(Object source) throws Exception {
		Object value = Ognl.getValue(ognlExpression, source);

		return value;
	}

	public String toString() {
		return new StringBuffer().append(getClass().getName()).append("[")
				.append(getColumnName()).append(", ").append(ognlExpression)
				.append("]").toString();
	}
}
