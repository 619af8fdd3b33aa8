package jalnotia.platform.logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LocationInfo;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;
import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.resource.ClassLoaderProvider;
import jalnotia.platform.util.DetailXMLMapper;

/**
 * An helper utility for the dump and read of the Inputs and Outputs of the
 * method. Generally used to debug the Complex scenarios that happen in the
 * methods that might preventing them from being unit tested. Helps in
 * moving into the unit testing paradigm by dumping real time inputs and outputs
 * of the methods.
 * The serialization of the Inputs and Outputs is handled by the DetailXMLMapper. <br>
 * Provided properties in the main properties:<br>
 * <code>jalnotia.platform.logging.MethodExecutionTracer.level<code>:<br>
 * Instructs the dumping utility about the level of dump that generally is done.<br>
 * 0. <code>No dump happens after this setting.</code><br>
 * 1. <code>In this level of setting, Inputs and Outputs are dumped.</code><br>
 * 2. <code>In this level of setting, intermediate dumps are written as well.</code><br>
 * 
 * 
 * 
 */
public class MethodExecutionTracer {

    
    /** The system Log. */
    private static Logger logger =
        LoggingFactory.getLogger(MethodExecutionTracer.class.getName());

    /** Field INPUT_TYPE. */
    public static String INPUT_TYPE = "inputs";

    /** Field OUTPUT_TYPE. */
    public static String OUTPUT_TYPE = "output";
	
    /** Field FQCN. */
    private static final String FQCN = MethodExecutionTracer.class.getName();
    
    /** Field tracingLevel. */
    private static int tracingLevel = new Integer(PropertiesUtil.getMainProperty("jalnotia.platform.logging.MethodExecutionTracer.level")).intValue();

    /** Field logDir. */
    private static String logDir = PropertiesUtil.getMainProperty("jalnotia.platform.logging.MethodExecutionTracer.logDir");

    /** Field traceUniqueIdentifier. */
    private String traceUniqueIdentifier;

    /** Field traceTimeStamp. */
    private String traceTimeStamp;

    /** Field className. */
    private String className;

    /** Field methodName. */
    private String methodName;
    
    /** Field detailXMLMapper. */
    private DetailXMLMapper detailXMLMapper;
    
    /** Field baseDirectory. */
    private String baseDirectory;
    
    /**
     * Static factory for obtaining instances of MethodExecutionTracer at method
     * start and managing its dumping capabilities. The tracer generally lives
     * per run of the method.
     * 
     * @param traceUniqueIdentifier an unique identification string for the
     *            tracer. Use the string as if like a unit test case name word
     *            in the builder classes.
     * @param detailXMLMapper helping class for dumping helper objects using
     *            XML.
     * 
     * @return a MethodExecutionTracer instance required to dump inputs and
     *         outputs.
     */
    public static MethodExecutionTracer getInstance(
        String traceUniqueIdentifier, DetailXMLMapper detailXMLMapper) {
        MethodExecutionTracer met;
        // At level 0 or below, no stack walk is done and class, method and time stamp are empty,
        // because nothing will be written. The base directory is still computed.
        if (tracingLevel <= 0) {
            met = new MethodExecutionTracer(traceUniqueIdentifier, "", "", "",detailXMLMapper);
        } else {
            // The stack is searched for the frame that called into this class (FQCN), so className
            // and methodName are those of the method that called getInstance.
            LocationInfo li = new LocationInfo(new Throwable(), FQCN);
            // The time stamp gives each run its own directory. Date.toString has second precision,
            // so two runs of the same method and identifier in the same second share one.
            met = new MethodExecutionTracer(traceUniqueIdentifier, li
                .getClassName(), li.getMethodName(), Calendar.getInstance()
                .getTime().toString(), detailXMLMapper);
        }        
        return met;
    }

    /**
     * This constructor is used for obtain a test instance of the method
     * execution tracer, only for reading the inputs and output dumped during a
     * run by the other instance. Generally, used for reading the inputs and
     * outputs for building the test case framework.
     */
    public MethodExecutionTracer() {
        // Only the mapper is set here. The read methods take the base directory as an argument and
        // need no other field.
        this.detailXMLMapper = new DetailXMLMapper();
    }

    /**
     * It creates the execution tracer. Not meant for instantiating directly
     * 
     * @param traceUniqueIdentifier an Unique string identifier for the localizing
     *            the target directory to write the inputs and outputs of the runtime dump.
     * @param className fully qualified className of the method at which tracer
     *            is instantiated.
     * @param methodName method name of the method at which tracer is
     *            instantiated.
     * @param traceTimeStamp TimeStamp at which localizing folder is constructed.
     * @param detailXMLMapper helper object reference for dumping utility.
     */
    public MethodExecutionTracer(String traceUniqueIdentifier, String className,
        String methodName, String traceTimeStamp,DetailXMLMapper detailXMLMapper) {
        this.traceUniqueIdentifier = traceUniqueIdentifier;
        this.className = className;
        this.methodName = methodName;
        this.traceTimeStamp = traceTimeStamp;
        this.detailXMLMapper = detailXMLMapper;
        // Computed once here from the fields just set, and reused by every later write.
        this.baseDirectory=getBaseDirectory(this);
    }

    /**
     * <code>Input</code>Dump implementation in the method tracer.
     *  
     * @param obs To be dumped method inputs array.
     */
    public void writeInputs(Object[] obs) {
        // Inputs and outputs need level 1 or more. Intermediates need level 2 or more.
        if (tracingLevel >= 1) {
            write(INPUT_TYPE, obs);
        }
    }

    /**
     *  Output<code>Dump</code> implementation in the method tracer.
     *  
     * @param ob To be dumped method ouput object.
     */
    public void writeOutput(Object ob) {
        if (tracingLevel >= 1) {
            write(OUTPUT_TYPE, new Object[] {ob});
        }
    }
    
    /**
     * Intermediate<code>Dump</code> implementation in the method tracer.
     *  @param identifier to identify the intermediate dump directory. 
     *  @param obs Array of intermediate objects to be dumped.
     */
    public void writeIntermediate(String identifier, Object[] obs) {
        if (tracingLevel >= 2) {
            write(identifier,obs);
        }
    }

    /**
     * Used for generic write of the inputs and outputs of a method.
     * Generally called by the methods of the tracer itself.
     * 
     * @param type type of dump to be associated for creating folder indetifcation. 
     * @param obs Array of Objects to be dumped.
     */
    private void write(String type, Object[] obs) {
        // baseDirectory already ends with a separator, so type becomes a sub-directory, e.g.
        // .../case1/<stamp>/inputs/.
        String pathToWrite=baseDirectory+type+File.separator;
        File file = new File(pathToWrite);
        // mkdirs also returns false when the directory already exists, so the second message does
        // not by itself mean the writes below will fail.
        if(file.mkdirs())
            logger.debug("directory "+file.getAbsolutePath()+" created");
        else
            logger.debug("problem creating in directory "+file.getAbsolutePath());   
        // A null array or null elements write nothing, but indices do not shift. A null at
        // position 1 leaves no "1-" file, and the next element is still written as "2-".
        if (obs != null) {
            for (int i = 0; i < obs.length; i++) {
                Object ob = obs[i];
                if (ob != null) {
                    String path = null;
                    // The output file name has no index and is found again by class name alone.
                    // Input and intermediate files carry the zero-based array index, which
                    // readInputs takes as argumentNumber.
                    if(type.equals(OUTPUT_TYPE))
                       path = pathToWrite  + ob.getClass().getName() + ".xml";
                    else
                        path = pathToWrite  + i + "-"+ob.getClass().getName() + ".xml";
                    try {
                        FileWriter fw = new FileWriter(path);
                        try {
                            // Closed in finally so a failed conversion or write does not leave the
                            // file open. An IOException becomes an unchecked exception and stops
                            // the remaining elements.
                            fw.write(detailXMLMapper.convertDetailObjectToXML(ob));
                        } finally {
                            fw.close();
                        }
                    } catch (IOException ioe) {
                        throw new LoggedJalnotiaRuntimeException(ioe);
                    }
                }
            }
        }
    }

    /**
     * Localize construction of the base directory for the instance. 
     * Typically used internally by the method tracer.
     * The path is the configured logDir followed by the class name as
     * directories, the method name, the trace unique identifier and the
     * time stamp with spaces and colons replaced by dashes.
     * @param met instance of a MethodExecutionTracer
     * @return full path of the base directory to which inputs and outputs
     *         will be dumped.
     */
    public String getBaseDirectory(MethodExecutionTracer met) {
        StringBuffer pathToWrite = new StringBuffer();
        // Each dot-separated part of the class name becomes one directory level.
        StringTokenizer st = new StringTokenizer(met.className, ".");
        // logDir is appended as is, so it must end with a separator. For example, logDir "trace/",
        // class a.b.C, method run and identifier case1 give trace/a/b/C/run/case1/<stamp>/.
        pathToWrite.append(logDir);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            pathToWrite.append(token);
            pathToWrite.append(File.separator);
        }
        pathToWrite.append(met.methodName);
        pathToWrite.append(File.separator);
        pathToWrite.append(met.traceUniqueIdentifier);
        pathToWrite.append(File.separator);
        // Spaces and colons in the time stamp become dashes so it can be used as a directory name.
        pathToWrite.append(met.traceTimeStamp.replace(' ', '-').replace(':', '-'));
        pathToWrite.append(File.separator);
        return pathToWrite.toString();
    }

    /**
     * Reading the input per number and class of object. The generated path contains a prescript
     * of argumentNumber-objectClassName.xml structure to identify the datum object dumped correctly.
     * @param clazz class of the input to be read.
     * @param argumentNumber to find the input in the input parameters list.
     * @param baseDirectory path of the directory where method dumped the inputs and outputs.
     * @return the read XML object in the instance class form.
     */
    public Object readInputs(Class clazz, int argumentNumber,String baseDirectory) {
        // Mirrors the layout that write produces, joined with "/":
        // <base>/inputs/<index>-<class>.xml. clazz must be the runtime class of the dumped object,
        // not a supertype, or the name will not match.
        String qualifiedFileName =
             baseDirectory +"/"+ INPUT_TYPE + "/" + argumentNumber + "-"
                + clazz.getName() + ".xml";
        logger.debug("reading file "+qualifiedFileName);
        return read(clazz, qualifiedFileName);
    }

    /**
     * Reading the input per number and class of object as a String. The generated path contains a prescript
     * of argumentNumber-objectClassName.xml structure to identify the datum object dumped correctly.
     * @param clazz class of the input to be read.
     * @param argumentNumber to find the input in the input parameters list.
     * @param baseDirectory path of the directory where method dumped the inputs and outputs.
     * @return the read input object as a String.
     */
    public String readInputsAsString(Class clazz, int argumentNumber,String baseDirectory) {
        String qualifiedFileName =
              baseDirectory +"/"+ INPUT_TYPE + "/" + argumentNumber + "-"
                + clazz.getName() + ".xml";
        logger.debug("reading file "+qualifiedFileName);
        return readAsString(clazz, qualifiedFileName);
    }

    /**
     * Reading the output per class. The <code>.xml</code> is added to the file prefixed by class name.
     * @param clazz class of the output to be read.
     * @param baseDirectory path of the directory where method dumped the inputs and outputs.
     * @return the read output object as the passed class type instance.
     */
    public Object readOutput(Class clazz,String baseDirectory) {
        String qualifiedFileName =baseDirectory + "/"+OUTPUT_TYPE+"/" + clazz.getName() + ".xml";
        logger.debug("reading file "+qualifiedFileName);
        return read(clazz, qualifiedFileName);
    }

    /**
     * Reading the output per class. The <code>.xml</code> is added to the file prefixed by class name.
     * @param clazz class of the output to be read.
     * @param baseDirectory path of the directory where method dumped the inputs and outputs.
     * @return the read output object as a String.    
     */
    public String readOutputAsString(Class clazz,String baseDirectory) {
        String qualifiedFileName =  baseDirectory + "/"+OUTPUT_TYPE+"/" + clazz.getName() + ".xml";
        logger.debug("reading file "+qualifiedFileName);
        return readAsString(clazz, qualifiedFileName);
    }

    /**
     * Internal method of the tracer for reading a resource and returning its content. 
     * @param clazz Class of the dumped object.
     * @param qualifiedFileName Resolved fully qualified path to be read.
     * @return Content of the resource as a String.
     */
    private String readAsString(Class clazz, String qualifiedFileName) {
        InputStream input =
            (new ClassLoaderProvider()).getResourceAsStream(qualifiedFileName);
        // No charset is given, so the platform default decodes the file, and it is read one
        // character at a time.
        Reader reader = new BufferedReader(new InputStreamReader(input));
        int c;
        StringBuffer buffer = new StringBuffer();
        try {
            while ((c = reader.read()) != -1) {
                buffer.append((char) c);
            }
        } catch (IOException ioe) {
        	throw new LoggedJalnotiaRuntimeException(ioe);
        }finally{
        	// A failure while closing is only logged, and the content already read is still
        	// returned.
        	try{
	        	reader.close();
        	}catch(IOException ioe)
	        {
        		logger.error(ioe);
	        }
        }
        return buffer.toString();
    }

    /**
     * Internal reader helper method.
     * @param clazz Class to be instantiated.
     * @param qualifiedFileName Resolved fully qualified path to be read.
     * @return Instance of the Read object.
     */
    private Object read(Class clazz, String qualifiedFileName) {
        InputStream input =(new ClassLoaderProvider()).getResourceAsStream(qualifiedFileName);
        // The reader is handed to the mapper and is not closed here.
        Reader reader = new BufferedReader(new InputStreamReader(input));
        return detailXMLMapper.convertXMLToDetailObject(clazz, reader);
    }

    /**
     * Public implementation to create the base directory for the method tracer.
     * Typically used by the junits.
     * @param parentDir Base directory relative path as to be configured when MethodExecutionTracer.getInstance is called. 
     * @param clazz Class which has to be tracked. 
     * @param methodName Method of the class under test.
     * @param identifier  Identification string to separate any test case name or id of the calling program. 
     * @param scenarioNumber if not null, "s" followed by the number is appended as a sub directory.
     * @return Full path of the base directory to which inputs and outputs
     *         will be dumped.
     */
    public String constructBaseDirectory(String parentDir,Class clazz,String methodName,String identifier,Integer scenarioNumber) {
        String baseDirectory = "";
        // The scenario level is added only when scenarioNumber is given, e.g. ("dumps", a.b.C,
        // "run", "case1", 2) gives dumps/a/b/C/run/case1/s2. No time stamp level is added.
        String scenarioId = (scenarioNumber!=null)?"s"+scenarioNumber:"";
        String packageToDirectory = clazz.getName().replace('.', '/');
        baseDirectory =
            parentDir + "/" + packageToDirectory + "/" + methodName + "/"
                + identifier;
        if(scenarioId != "") baseDirectory = baseDirectory+"/"+scenarioId;
        return baseDirectory;
    }

}
