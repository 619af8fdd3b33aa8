package jalnotia.platform.regressiontest;

import java.util.List;

/**
 * <p/>
 *  A test case needs a unique identifier and comments if it is require. At test-case
 *  time, we should not be forcing requirements for test case comments - this is not to
 *  be viewed as a metadata-interface for each test case. But from the perspective of
 *  having the test cases run, the Testcase id is <I>very</I> necessary.
 *  <P/>
 *  Inputs and outputs are fairly descriptive and are of type java.lang.Object. The input
 *  is a collection of objects (Although, this is questionable - should this be changed
 *  to take in just one object instead of a collection?) and the output is a singular
 *  instance. Again, if modification can be fixed to be a list of objects, it would be
 *  <I>preferable</I> to accept an array of objects.
 *  <P/>
 *  The test execution context is something that has the most interesting stuff, while
 *  passing on the maximum amount of baggage. class-name specifications and stuff like
 *  that.
 *
 */
public class RegressionTestCase 
{
	/**
	 * id must be set before equals or hashCode is called. Both call methods on it, so a null id
	 * throws NullPointerException.
	 */
	private String id;
	private String comment;
	private List inputValues;
	/**
	 * This list is left out of equals and hashCode, so two cases differing only here compare
	 * equal.
	 */
	private List inputValuesPostExecution;
	private Object output;
	/**
	 * RegressionTestEngine casts this to RegressionTestBaseContext and also passes it unchanged to
	 * the target factory.
	 */
	private Object testExecutionContext;
	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List getInputValues() {
		return inputValues;
	}

	public void setInputValues(java.util.List inputValues)
	{
		this.inputValues = inputValues;
	}

	public Object getOutput()
	{
		return output;
	}

	public void setOutput(Object output) 
	{
		this.output = output;
	}

	public Object getTestExecutionContext() 
	{
		return testExecutionContext;
	}

	public void setTestExecutionContext(Object testExecutionContext) 
	{
		this.testExecutionContext = testExecutionContext;
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof RegressionTestCase))
			return false;
		final RegressionTestCase regressionTestCase = (RegressionTestCase)o;
		// Comments are compared null-safely, so two null comments are equal.
		if (comment != null ? !comment.equals(regressionTestCase.comment)
				: regressionTestCase.comment != null)
				return false;
		if (!id.equals(regressionTestCase.id))
			return false;

		if (inputValues != null ? !inputValues.equals(regressionTestCase.inputValues)
				: regressionTestCase.inputValues != null)
				return false;
		if (output != null ? !output.equals(regressionTestCase.output)
				: regressionTestCase.output != null)
				return false;
		if (testExecutionContext != null ? !testExecutionContext.equals(regressionTestCase.testExecutionContext)
				: regressionTestCase.testExecutionContext != null)
				return false;
		return true;
	}

	public int hashCode()
	{
		// Combines the same fields as equals with a multiplier of 29. Example: an id hashing to 5
		// with all other fields null gives 5 * 29^4 = 3536405.
		int result = id.hashCode();
		result = 29 * result + (comment != null ? comment.hashCode() : 0);
		result = 29 * result + (inputValues != null ? inputValues.hashCode() : 0);
		result = 29 * result + (output != null ? output.hashCode() : 0);
		result = 29 * result + (testExecutionContext != null ? testExecutionContext.hashCode() : 0);
		return result;
	}

	public List getInputValuesPostExecution() {
		return inputValuesPostExecution;
	}

	public void setInputValuesPostExecution(List inputValuesPostExecution) {
		this.inputValuesPostExecution = inputValuesPostExecution;
	}
}
