/*
 * Runs the regression-test cycle end to end on a target that sums its inputs. Cases built by
 * testCase are written to a log file by the recorder, TestXmlPreprocessor turns that log into a
 * bucket file, and SumEngine replays the bucket into a JUnit 3 TestResult that the tests inspect.
 * SumEngine takes the bucket path and mapping location from static fields, so recordAndReplay sets
 * the bucket before each run. The one test that changes the mapping puts it back in a finally
 * block.
 */
package jalnotia.platform.regressiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jalnotia.platform.TestSupport;
import jalnotia.platform.regressiontest.comparator.DefaultOutputComparator;

/** Records cases through log4j, wraps the log into a bucket, and has an engine replay it. */
public class RegressionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Execution context recorded with each case, holding the factory and comparator class names
     * that replay uses. The tests below show that an unknown name in either makes the replayed
     * case an error, not a failure.
     */
    public static class SumContext extends RegressionTestBaseContext {
        private String factoryClass;
        private String outputComparatorClass;

        public String getFactoryClass() {
            return factoryClass;
        }

        public void setFactoryClass(String factoryClass) {
            this.factoryClass = factoryClass;
        }

        public String getOutputComparatorClass() {
            return outputComparatorClass;
        }

        public void setOutputComparatorClass(String outputComparatorClass) {
            this.outputComparatorClass = outputComparatorClass;
        }
    }

    /** The system under test: adds its inputs. */
    public static class SumTargetFactory implements RegressionTestTargetFactory {
        public RegressionTestTarget createTestTarget(Object executionContext) {
            return new RegressionTestTarget() {
                // Sums the inputs, casting each one to Integer; for example, [4, 6] gives 10. So a
                // case recorded with output 99 fails and one recorded with 10 passes.
                public Object executeTest(List inputValues) {
                    int sum = 0;
                    for (Iterator it = inputValues.iterator(); it.hasNext();) {
                        sum += ((Integer) it.next()).intValue();
                    }
                    return Integer.valueOf(sum);
                }

                public void reset() {
                }
            };
        }
    }

    public static class SumEngine extends RegressionTestEngine {
        /**
         * Static because the engine is built by JUnit-style construction with only a name, so
         * per-run settings reach it through these fields.
         */
        static String bucket;
        static String mapping = "regression/mapping.xml";

        public SumEngine(String name) {
            super(name);
        }

        /**
         * Reads the static fields each time it is called, so they must be set before the engine
         * runs.
         */
        public void configureTestEngine() {
            xmlTestBucketLocation = bucket;
            castorMappingFileLocation = mapping;
        }
    }

    /**
     * Builds a case that expects output from the given inputs. For example, testCase("2", 99, 4,
     * 6) expects 99, but the target returns 10.
     */
    private static RegressionTestCase testCase(String id, int output, Integer... inputs) {
        SumContext context = new SumContext();
        context.setFactoryClass(SumTargetFactory.class.getName());
        context.setOutputComparatorClass(DefaultOutputComparator.class.getName());
        RegressionTestCase testCase = new RegressionTestCase();
        testCase.setId(id);
        testCase.setComment("sum of " + Arrays.asList(inputs));
        testCase.setInputValues(Arrays.asList(inputs));
        testCase.setOutput(Integer.valueOf(output));
        testCase.setTestExecutionContext(context);
        return testCase;
    }

    /** Records the cases to a log file, wraps it with TestXmlPreprocessor and replays the bucket. */
    private junit.framework.TestResult recordAndReplay(String name, RegressionTestCase... cases) throws Exception {
        File log = new File(tmp.getRoot(), name + ".log");
        Logger recorderLog = Logger.getLogger("regression." + name);
        // Turning additivity off sends the recorded XML only to this file appender and not to any
        // parent appenders. The "%m%n" layout writes each message bare on its own line.
        recorderLog.setAdditivity(false);
        FileAppender appender = new FileAppender(new PatternLayout("%m%n"), log.getPath(), false);
        recorderLog.addAppender(appender);
        DataRecorder recorder = new CastorXMLLog4jRecorder("regression/mapping.xml", "regression." + name);
        for (RegressionTestCase c : cases) {
            recorder.recordTestCase(c);
        }
        // Closing the appender flushes the log before the preprocessor reads the file.
        appender.close();

        final File bucket = new File(tmp.getRoot(), name + "-bucket.xml");
        final String[] args = { log.getPath(), bucket.getPath(), "7" };
        TestSupport.runMain(new Runnable() {
            public void run() {
                TestXmlPreprocessor.main(args);
            }
        });
        String xml = new String(Files.readAllBytes(bucket.toPath()));
        // The bucket must wrap the recorded cases in one regression-test-bucket root, with the
        // first case on the line after the opening tag.
        assertTrue(xml, xml.startsWith("<regression-test-bucket>\n<regression-test-case"));
        assertTrue(xml, xml.endsWith("</regression-test-bucket>"));

        SumEngine.bucket = bucket.getPath();
        junit.framework.TestResult result = new junit.framework.TestResult();
        new SumEngine("testRegression").run(result);
        // Two cases still give a run count of 1, so every case in a bucket is reported through a
        // single JUnit test.
        assertEquals(1, result.runCount());
        return result;
    }

    @Test
    public void recordedCasesPassWhenTheTargetStillAgrees() throws Exception {
        assertTrue(recordAndReplay("good", testCase("1", 3, 1, 2), testCase("2", 10, 4, 6)).wasSuccessful());
    }

    @Test
    public void aCaseWhoseOutputChangedFails() throws Exception {
        junit.framework.TestResult result = recordAndReplay("bad", testCase("1", 3, 1, 2), testCase("2", 99, 4, 6));
        assertEquals(0, result.errorCount());
        assertEquals(1, result.failureCount());
        // Only case 2 expected 99, so the single failure message names id 2.
        assertTrue(result.failures().nextElement().exceptionMessage().contains("Testcase id [ 2 ] failed."));
    }

    @Test
    public void aCaseThatCannotBeSetUpErrs() throws Exception {
        RegressionTestCase noFactory = testCase("1", 3, 1, 2);
        ((SumContext) noFactory.getTestExecutionContext()).setFactoryClass("no.such.Factory");
        // A factory class that cannot be loaded counts as an error, not an assertion failure.
        assertEquals(1, recordAndReplay("noFactory", noFactory).errorCount());
        RegressionTestCase noComparator = testCase("1", 3, 1, 2);
        ((SumContext) noComparator.getTestExecutionContext()).setOutputComparatorClass("no.such.Comparator");
        assertEquals(1, recordAndReplay("noComparator", noComparator).errorCount());
        // Points the engine at a mapping resource that does not exist. The error message is
        // expected to name that missing resource.
        SumEngine.mapping = "regression/absent.xml";
        try {
            junit.framework.TestResult result = recordAndReplay("noMapping", testCase("1", 3, 1, 2));
            assertTrue(result.errors().nextElement().exceptionMessage().contains("regression/absent.xml"));
        } finally {
            SumEngine.mapping = "regression/mapping.xml";
        }
    }

    @Test
    public void preprocessorWithoutArgumentsPrintsItsUsage() {
        String out = TestSupport.runMain(new Runnable() {
            public void run() {
                TestXmlPreprocessor.main(new String[0]);
            }
        });
        // With no arguments the preprocessor prints text that begins with its usage line.
        assertTrue(out, out.startsWith("Usage-"));
    }
}
