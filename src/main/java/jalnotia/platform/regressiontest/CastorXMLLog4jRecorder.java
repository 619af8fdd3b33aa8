package jalnotia.platform.regressiontest;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.xml.sax.InputSource;

import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.util.DetailXMLMapper;

/**
 * <p/>
 * Castor-based implementation of the test recorder.
 * <p/>
 */
public class CastorXMLLog4jRecorder implements DataRecorder {
	private static Logger logger = LoggingFactory.getLogger(CastorXMLLog4jRecorder.class.getName());

	private Logger dataLogger;
	private Mapping mapping;

	private DetailXMLMapper xmlTransformer;

	public CastorXMLLog4jRecorder(String xmlMappingFile, String loggerName)
					throws IOException, MappingException {
		if (xmlMappingFile == null)
			throw new java.lang.IllegalArgumentException("Illegal XML Mapping file.");

		mapping = new Mapping();
		// !XXX!: This returns correctly, we don't have to either create a URL
		// or add a URL:protocol for it so long as it is in the classpath.
		InputStream mappingStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(xmlMappingFile);
		// The mapping file is looked up on the context class loader's classpath, not on the file
		// system.
		InputSource xmlSource = new InputSource(mappingStream);
		mapping.loadMapping(xmlSource);

		logger.info("Successfully loaded Castor Mappings from resource [ " + xmlMappingFile + " ]");
		xmlTransformer = new DetailXMLMapper(mapping);
		logger.info("Successfully created a transformer.");

		// A null logger name falls back to the root logger, and the warning then prints "null" as
		// the name.
		if (loggerName != null) {
			dataLogger = LoggingFactory.getLogger(loggerName);
		} else {
			logger.warn("Unable to obtain Log4j logger [" + loggerName + "] using root logger.");
			dataLogger = LoggingFactory.getLogger("root");
		}
	}

	public void recordTestCase(RegressionTestCase currentTestCase) {
		// A null test case is ignored and nothing is logged.
		if (currentTestCase == null)
			return;

		String outputString = xmlTransformer.convertDetailObjectToXML(currentTestCase);
		currentTestCase = null; // Encourage the GC to dispose this?
		// This drops the XML declaration: everything up to "?>" plus one more character. If "?>"
		// ends at index 36, output starts at index 39. If "?>" is absent, indexOf gives -1 and
		// output starts at index 2.
		int ignoreEndIndex = outputString.indexOf("?>");
		dataLogger.info(outputString.substring(ignoreEndIndex + 3));
	}
}
