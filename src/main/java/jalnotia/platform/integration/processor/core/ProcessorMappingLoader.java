/*
 * Reads a classpath text file, or any Reader, line by line into ProcessorMapping entries, each a
 * processor class plus OGNL expressions, and wraps them in a ProcessorRepository. The resource
 * name resolves to a stream, then to a Reader, whose parser builds the mapping list in file order;
 * unknown classes and malformed lines are logged and skipped. A missing resource or a read error
 * yields an empty repository instead of an exception.
 */
package jalnotia.platform.integration.processor.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.resource.ClassLoaderProvider;

/**
 * Loads plugin-->OGNL-expression-sequence mappings stored in a file and
 * converts them into neat little
 * {@link jalnotia.platform.integration.processor.core.ProcessorRepository}s.
 */
public class ProcessorMappingLoader {

    private static final String MAPPING_FILE_NAME = "processorMappings.txt";

    public ProcessorRepository loadRepository() {
        return loadRepository(MAPPING_FILE_NAME);
    }

    /**
     * Load repository mappings from classpath resource
     * <code>mappingResource</code>.
     *
     * @param mappingFileName mappingResource
     */
    public ProcessorRepository loadRepository(String mappingFileName) {
        InputStream is = (new ClassLoaderProvider()).getResourceAsStream(mappingFileName);
        logger().info("Loading mappingResource: " + mappingFileName);
        // With no resource, the empty repository makes every later getProcessor call fail with "No
        // processor found".
        if (is == null) {
            logger().error("Mapping resource not found: " + mappingFileName);
            return new ProcessorRepository();
        }
        // Reads with the platform default charset.
        return loadRepository(new InputStreamReader(is));
    }

    /**
     * Load formatted plugin-->expression-sequence mapping text from the passed
     * in <code>Reader</code>.
     * @param in Reader
     * @return a {@link ProcessorRepository} representing the source supplied.
     */
    public ProcessorRepository loadRepository(Reader in) {
        BufferedReader reader = new BufferedReader(in);
        try {
            ArrayList mappings = new ArrayList();
            String line = null;
            // Lines keep file order, and ProcessorRepository returns the first matching mapping,
            // so earlier lines take priority.
            while (null != (line = reader.readLine())) {
                StringTokenizer parser = new StringTokenizer(line, "=");
                try {
                    /**
                     * <plugin>=<matcher0>;<matcher1>...;<matcheN>
                     */
                    if (line.trim().length() != 0 && !line.startsWith("#")) {
                        String className = parser.nextToken();
                        ArrayList patternList = new ArrayList();
                        try {
                            String pattern = null;
                            // Switching the delimiter to ; leaves the = after the class name on
                            // the first pattern, which the check below strips; e.g. "a.B=x==1;y"
                            // gives class a.B with patterns "x==1" and "y".
                            while (parser.hasMoreTokens() && null != (pattern = parser.nextToken(";"))) {
                                // Check for Empty Matchers
                                if(pattern.startsWith("=")){
                                    pattern = pattern.substring(1);
                                }
                                patternList.add(pattern);
                            }
                        } catch (NoSuchElementException ignore) {
                            logger().warn("Malformed integration processor mapping: " + line, ignore);
                        }
                        // A line with no = (or nothing after it) gives an empty pattern list, and
                        // ProcessorMapping then matches every context.
                        addMapping(className, patternList, mappings);
                    }
                } catch (NoSuchElementException ignore) {
                    logger().warn("Malformed integration processor mapping: " + line, ignore);
                }
            }
            return new ProcessorRepository(
                (ProcessorMapping[])mappings.toArray(
                    new ProcessorMapping[mappings.size()])
            );
        } catch (IOException e) {
            // A read failure discards mappings already parsed; the method then returns the empty
            // repository below.
            LoggingFactory.getLogger(this.getClass().getName()).debug(e);
        } finally {
            try {
                reader.close();
            } catch (IOException ignore) {
                logger().debug(ignore);
            }
        }
        return new ProcessorRepository();
    }

    private Logger logger() {
        return LoggingFactory.getLogger(this.getClass().getName());
    }

    private void addMapping(String className, ArrayList patternList, ArrayList mappings) {
        try {
            Class processorClass = Class.forName(className);
            ProcessorMapping mapping = new ProcessorMapping(
                processorClass, (String[])patternList.toArray(new String[patternList.size()])
            );
            mappings.add(mapping);
        } catch (ClassNotFoundException e) {
            LoggingFactory.getLogger(this.getClass().getName()).error(className + " not found", e);
        }
    }

}
