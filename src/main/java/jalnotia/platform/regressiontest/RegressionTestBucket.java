/*
 * Holds the collection of test cases that the regression engine loads from XML and iterates over.
 * Equality and hash code depend only on that collection: two null collections are equal, and a
 * null collection hashes to 0.
 */
package jalnotia.platform.regressiontest;

import java.util.Collection;

/**
 * <p/>
 * A collection of test cases.
 * <p/>
 *
 */
public class RegressionTestBucket {

	private Collection testCase;

	public Collection getTestCase() {
		return testCase;
	}

	public void setTestCase(Collection testCase) {
		this.testCase = testCase;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (!(o instanceof RegressionTestBucket))
			return false;

		final RegressionTestBucket regressionTestBucket = (RegressionTestBucket)o;

		if (testCase == null ? regressionTestBucket.testCase != null : !testCase.equals(regressionTestBucket.testCase))
			return false;

		return true;
	}

	public int hashCode() {
		return testCase == null ? 0 : testCase.hashCode();
	}
}
