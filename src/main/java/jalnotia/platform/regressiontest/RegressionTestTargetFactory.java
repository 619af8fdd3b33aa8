package jalnotia.platform.regressiontest;

/**
 * <p/>
 * During execution time, each XML test case wants to create an instance of the TestTarget class
 * to work off of. The factory instantiates it.
 * <p/>
 * Make sure that implementations return a usable instance of a test execution class.
 * <p/>
 *
 */
public interface RegressionTestTargetFactory {

	/**
	 * Receives the test case's execution context unchanged. The engine creates factories by class
	 * name, so implementations need a no-argument constructor.
	 */
	RegressionTestTarget createTestTarget(Object executionContext) throws RegressionTestException;
}
