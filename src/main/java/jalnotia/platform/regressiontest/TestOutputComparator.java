package jalnotia.platform.regressiontest;

import java.util.List;

/**
 * <p/>
 * The input to this instance of the comparator is the output object that was returned
 * from the execution of a particular test category test case. The result value of the
 * execution is expected to be either of 'true' or 'false' depending on the success
 * or failure of the test case, respectively.
 * <p/>
 * A boolean implementation for the output should be able to provide us with the necessary
 * control data so that the underlying engine can either fail the test case or pass the
 * test case.
 *
 */

public interface TestOutputComparator {
	/**
	 * <p/>
	 * Compare and return the result between the output the input of the test case. Implement
	 * this with the goal of returning a complex or need-to-be-handled-on-a-per-test-case basis
	 * of an output. Leave out the mundane stuff from the execution from the implementation of
	 * this.
	 * <p/>
	 * If the goal is to make try and implement this for a number of different code-modules
	 * that are not on a per-testing category basis, than a number of implementations of this
	 * comparator will have to be created.
	 * <p/>
	 *
	 * @param expectedOutput The output the test case expects.
	 * @param actualOutput The output the test target returned.
	 * @return 'true' if the two comparable objects are equivalent.
	 */
	boolean getTestResult(Object expectedOutput, Object actualOutput) throws RegressionTestException;

	/**
	 * <p/>
	 * The inputs that were provided as parameters to the test target.
	 * <p/>
	 *
	 * @param inputValues the parameters that were provided to this specific testing unit.
	 */
	void setInputsBeforeExecution(List inputValues);

	/**
	 * <p/>
	 * The list of parameters (that are of type java.lang.Object) that were
	 * modified during the process of the execution of the test.
	 * <p/>
	 *
	 * @param inputValues modified parameters of any kind.
	 */
	void setInputsPostExecution(List inputValues);
}
