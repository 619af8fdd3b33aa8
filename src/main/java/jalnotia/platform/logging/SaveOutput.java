package jalnotia.platform.logging;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This class logs the entire output to a given stream. This
 * dumps the logs, the exceptions, and other output including
 * what is output by System.out.println messages too.
 * <p>
 * The usage is simple. At the very beginning of the program do
 * a SaveOutput.start(logName), this will basically replace System.out
 * and System.err with the required binaries. At the very end do
 * the opposite, ie., SaveOutput.stop(), this resets the streams to old ones.
 * It is quite important to reset or stop
 * logging as this may cause a loss of data.
 * <p>
 * Another important point to remember is exceptions within this class
 * will not log anything.
 */
public class SaveOutput extends PrintStream {

	/**
	 * Current stream where everything is logged.
	 */
	private static OutputStream logStream = null;

	/**
	 * Points to old print stream of System.out
	 */
	private static PrintStream oldStdout = null;

	/**
	 * Points to old print stream of System.err
	 */
	private static PrintStream oldStderr = null;
	
	/**
	 * Construct a new output stream, nothing much to do here.
	 */
	SaveOutput(PrintStream ps) {
		// Wraps the stream being replaced, so super.write still passes every byte on to the
		// original console stream.
		super(ps);
	}
	
	
	/**
	 * Start logging all of the output to the given logName, appending
	 * to the file if it already exists.
	 */
	public static void start(String logName) throws IOException
	{
		start(logName, true);
	}
	
	
	/**
	 * Start logging all of the output to the given logName. With this API
	 * we can set whether we need to overwrite or append to the log file.
	 */
	public static void start(String logName, boolean append) throws IOException
	{
		// The file output is buffered, so the file is complete only after stop closes it.
		start( 
 				new PrintStream(
					new BufferedOutputStream(
						new FileOutputStream(logName, append) 
					) 
				) 
		);
	}
	
	
	/**
	 * Start logging all the output to the given stream argument.
	 */
	public static void start(PrintStream logPStream)
	{
		// The previous streams are kept so stop can restore them. stdout and stderr both feed the
		// same log stream, so their output interleaves in one file.
		oldStdout = System.out;
		oldStderr = System.err;
		logStream = logPStream;
		System.setOut(new SaveOutput(System.out));
		System.setErr(new SaveOutput(System.err));
	}
	
	
	/**
	 * Stop logging on to the output file from now on. We have to
	 * do this explicitly to ensure whatever is logged to the file
	 * is complete, ie., to flush all the output to the file.
	 */
	public static void stop()
	{
		// The streams are restored before the close, so a close failure is printed to the original
		// stderr and not into the log.
		System.setOut(oldStdout);
		System.setErr(oldStderr);
		try {
			logStream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Override to catch data that arrives into the stream.
	 */
	public void write(int b)
	{
		try {
			// The log copy is written first. If that fails, this stream is marked in error
			// (checkError), but the byte still reaches the original stream.
			logStream.write(b);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			setError();
		}
		super.write(b);
	}
	
	
	/**
	 * Overridden print stream to log all the data that comes into the stream.
	 */
	public void write(byte buf[], int off, int len)
	{
		try {
			logStream.write(buf, off, len);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			setError();
		}
		super.write(buf, off, len);		
	}
	
}
