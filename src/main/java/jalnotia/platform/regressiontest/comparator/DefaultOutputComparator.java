package jalnotia.platform.regressiontest.comparator;

import java.util.List;

import jalnotia.platform.regressiontest.RegressionTestException;
import jalnotia.platform.regressiontest.TestOutputComparator;

/**
 * @ingroup Regressiontest
 * @ingroup Common
 * Default test output comparator. Evaluates based on the test output object implementation of
 * equals.
 *
 */
public class DefaultOutputComparator implements TestOutputComparator {

    /**
     * @see jalnotia.platform.regressiontest.TestOutputComparator#getTestResult(java.lang.Object, java.lang.Object)
     */
    public boolean getTestResult(Object out, Object result) throws RegressionTestException {
        // Two nulls count as a match. A null expected output fails against any non-null result.
        if (out == null)
            return (result == null);
        return out.equals(result);
    }

    /**
     * No-op, because the verdict depends only on equals.
     */
    public void setInputsBeforeExecution(List objects) {
        //not applicable for this comparator

    }

    public void setInputsPostExecution(List objects) {
        //not applicable for this comparator
        
    }
}
