package jalnotia.platform.regressiontest;

/**
  * <p>
  * Capture the current test case to enable re-use in subsequent regression test cycles.
  * <p>
  *
  */

public interface DataRecorder {
    /**
     * Called with the test case to persist. The Castor implementation ignores null.
     */
    public abstract void recordTestCase(RegressionTestCase currentTestCase);
}
