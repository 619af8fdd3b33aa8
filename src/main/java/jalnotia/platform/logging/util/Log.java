/*
 * Writes formatted lines to a file: writeLog builds each line, and write opens the file, prints
 * the line and closes the file again. Writing holds the object's lock, so lines from several
 * threads don't interleave. Until setFileName is called, every line is dropped, and a failed write
 * is reported through a log4j logger instead of being thrown.
 */
package jalnotia.platform.logging.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A plain file log. Each line holds the time, the type, the component, the
 * method, the context and the message; debug lines are written only up to the
 * configured debug level.
 */
public class Log {
    private int debugLevel = 0;

    private String fileName;

    /**
     * Applies to the next write only: a successful write sets it back to true, so a non-append
     * setting truncates the file once and later lines are appended.
     */
    private boolean append = true;

    public Log() {
    }

    public void setDebugLevel(int debugLevel) {
        this.debugLevel = debugLevel;
    }

    public synchronized void setFileName(String path, boolean append) {
        this.fileName = path;
        this.append = append;
    }

    public void writeLog(String type, LogComponent component, String methodName, String message, String context) {
        StringBuffer line = new StringBuffer();
        // Fields are separated by single spaces, with the context in square brackets just before
        // the message.
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        line.append(' ').append(type);
        line.append(' ').append(component);
        line.append(' ').append(methodName);
        line.append(" [").append(context).append("] ");
        line.append(message);
        write(line.toString());
    }

    public void writeDebugLog(int level, LogComponent component, String methodName, String message, String context) {
        // With the default level 0, only calls at level 0 or lower are written; a written level-2
        // call is typed DEBUG2.
        if (level <= debugLevel) {
            writeLog("DEBUG" + level, component, methodName, message, context);
        }
    }

    private synchronized void write(String line) {
        if (fileName == null) {
            return;
        }
        try {
            PrintWriter out = new PrintWriter(new FileWriter(fileName, append));
            out.println(line);
            out.close();
            append = true;
        } catch (IOException e) {
            LoggingFactory.getLogger(Log.class.getName()).error("Cannot write to " + fileName, e);
        }
    }
}
