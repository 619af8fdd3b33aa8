package jalnotia.platform.regressiontest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.xml.sax.InputSource;

import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.util.DetailXMLMapper;

/**
 * <p/>
 * Regression Test Engine to drive all the test cases.
 * <p/>
 * The methods that drive the implementation perform the essential functions in the
 * order mentioned below:
 * <p/>
 * <ul>
 *   <li>loadJavaXMLMappings - to load the mappings between the XML for the test data and
 *                             the actual Java classes.
 *   <li>loadTestBucket - to load the test cases wrapped in a RegressionTestBucket object.
 *   <li>Iterate through each of the test cases, to set input and specify the expected
 *       output for the test case.
 *   <li>Invoke the output comparator to perform the actual test and match the expected
 *       and actual outputs.
 * </ul>
 * <p/>
 *
 */
public class RegressionTestEngine extends TestCase {
	private static Logger logger = LoggingFactory.getLogger(RegressionTestEngine.class.getName());

	/**
	 * Both locations must be set by configureTestEngine. Each is tried first as a classpath
	 * resource, then as a file path.
	 */
	protected String xmlTestBucketLocation;
	protected String castorMappingFileLocation;

	Mapping                  mapping;
	RegressionTestBucket     testBucket;

	/**
	 * configureTestEngine runs from this constructor, so subclasses must override it. The override
	 * runs before the subclass's own field initializers.
	 */
	public RegressionTestEngine(String s) {
		super(s);
		configureTestEngine();
	}

	/**
	 * <p/>
	 * Used to configure the test engine to recognize and work through the subsystems that
	 * will be executing the regression tests.
	 * <p/>
	 *
	 */
	public void configureTestEngine() {
		// Reached only when a subclass does not override this method, and it fails construction of
		// the test.
		throw new UnsupportedOperationException("This method must be implemented by a subclass.");
	}

	/**
	 * <p/>
	 * The test engine. Includes all necessary initializations and drives the test-cases with
	 * minimum amount of interference. Inter-related test cases have to be managed by the case
	 * creator, instead of the tester.
	 * <p/>
	 * Uses the data references and marshaller/unmarshaller objects to load in the parsed Java
	 * classes for Java-oriented usage.
	 * <p/>
	 *
	 * @throws RegressionTestException
	 */
	public void testRegression() throws RegressionTestException
	{
		// The mapping must load first, because loadTestBucket builds its mapper from the mapping
		// field.
		loadJavaXMLMappings();
		loadTestBucket();

		// The first failing case ends the loop through assertTrue, so later cases do not run.
		for (Iterator it = testBucket.getTestCase().iterator(); it.hasNext(); )
		{
			final RegressionTestCase testCase = (RegressionTestCase)it.next();
			// The context must be a RegressionTestBaseContext, or this cast throws
			// ClassCastException.
			final RegressionTestBaseContext baseContext =
						(RegressionTestBaseContext)testCase.getTestExecutionContext();

			logger.info("Got context [" + baseContext + "]");
			RegressionTestTargetFactory targetFactory = null;

			try {
				// Every case gets a new factory. Any failure, including a wrong type, is wrapped
				// in RegressionTestException.
				targetFactory = (RegressionTestTargetFactory)
						Class.forName(baseContext.getFactoryClass()).newInstance();
			} catch (Exception e) {
				logger.info("Failed to instantiate class [ " + baseContext.getFactoryClass() +
				            " ] for test case [ " + testCase.getId() + "," + testCase.getComment() +
				            " ] " + e.getMessage());
				throw new RegressionTestException("Failed to instantiate class [ " + baseContext.getFactoryClass() + " ]", e);
			}

			// The factory receives the raw execution context, not the cast base context.
			final RegressionTestTarget      testTarget = targetFactory.createTestTarget(testCase.getTestExecutionContext());
			TestOutputComparator      outputComparator = null;

			try {
				outputComparator = (TestOutputComparator)
									Class.forName(baseContext.getOutputComparatorClass()).newInstance();
			} catch (Exception e) {
				logger.info("Failed to instantiate class [ " + baseContext.getOutputComparatorClass() +
				            " ] for test case [ " + testCase.getId() + "," + testCase.getComment() +
				            " ] " + e.getMessage());
				throw new RegressionTestException("Failed to instantiate class [ " + baseContext.getOutputComparatorClass() + " ]", e);
			}

			// The comparator sees the inputs before the target runs.
			outputComparator.setInputsBeforeExecution(testCase.getInputValues());
			logger.info("Set Input [" + testCase.getInputValues() + "]");
			Object expectedOutput = testCase.getOutput();
			logger.info("Expected Output [" + testCase.getOutput() + "]");
			Object actualOutput = testTarget.executeTest(testCase.getInputValues());
			logger.info("Expected Output [" + actualOutput + "]");
			// The same list is passed again after execution, so in-place changes made by the
			// target are visible to the comparator.
			outputComparator.setInputsPostExecution(testCase.getInputValues());
			boolean result = outputComparator.getTestResult(expectedOutput, actualOutput);

			assertTrue("Testcase id [ " + testCase.getId() + " ] failed.", result);
			logger.info("Testcase " + " [ id = " + testCase.getId() + " ] validated successfully");
		}
	}

	/**
	 * <p/>
	 * The test method only succeeds on the inputs that have been provided to load in test
	 * cases. The test cases are stored in a RegressionTestBucket object that provides the
	 * necessary iterating functions to run through the test cases one-by-one.
	 * <p/>
	 *
	 * @throws RegressionTestException
	 */
	void loadTestBucket() throws RegressionTestException
	{
		DetailXMLMapper transformer = new DetailXMLMapper(mapping);
		logger.info("Attempting to load system resource [ " + xmlTestBucketLocation + " ]");

		// This uses this class's own class loader, not the thread's context class loader.
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream(xmlTestBucketLocation);

		if (inputStream == null) {
			logger.info("Failed to load system resource [ " + xmlTestBucketLocation+
			        		" ] Will attempt to load as a system file.");
			try {
				inputStream = new FileInputStream(xmlTestBucketLocation);
			} catch (FileNotFoundException e) {
				throw new RegressionTestException("Unable to locate system file [" + xmlTestBucketLocation + "]", e);
			}
			logger.info("Loaded system file [ " + castorMappingFileLocation + " ]");
		} else {
			logger.info("Loaded resource [" + castorMappingFileLocation + "]");
		}

		InputStreamReader reader = null;

		try {
			// InputStreamReader decodes with the platform default charset.
			reader = new InputStreamReader(inputStream);
			logger.info("Loaded resource [" + xmlTestBucketLocation + "]");
		} catch (Exception e) {
			logger.error("Failed to load resource [" + xmlTestBucketLocation + "]");
			throw new RegressionTestException("Failed to load resource [ " + xmlTestBucketLocation + " ]");
		}

		try {
			testBucket = (RegressionTestBucket) transformer.convertXMLToDetailObject(RegressionTestBucket.class, reader);
		} catch (ClassCastException ex) {
			logger.error("Failed to cast de-serialized object\n" + ex);
			throw ex;
		}
	}

	/**
	 * <p/>
	 * Load and process the mapping resource XML file to generate the Java-XML Mappings.
	 * These mappings are used when we sat into loading the XML from the phisical location
	 * and then translate it into the actual Java classes.
	 *
	 * <p/>
	 *
	 * @throws RegressionTestException
	 */
	void loadJavaXMLMappings() throws RegressionTestException
	{
		mapping = new Mapping();
		try {

			InputStream inputStream = getClass().getClassLoader().getResourceAsStream(castorMappingFileLocation);

			if (inputStream == null) {
				logger.warn("Failed to load system resource [ " + castorMappingFileLocation +
								" ] Will attempt to load as a system file.");
				// A FileNotFoundException here is caught below and wrapped like any other failure.
				inputStream = new FileInputStream(castorMappingFileLocation);
				logger.warn("Loaded system file [ " + castorMappingFileLocation + " ]");
			} else {
				logger.info("Loaded resource [" + castorMappingFileLocation + "]");
			}

			InputSource xmlSource = new InputSource(inputStream);

			mapping.loadMapping(xmlSource);
			logger.info("Loaded XML Mapping");
		} catch (Exception e) {
			logger.error("Failed to load resource [" + castorMappingFileLocation + "]");
			throw new RegressionTestException("Failed to load resource [ " + castorMappingFileLocation + " ]", e);
		}
	}
}
