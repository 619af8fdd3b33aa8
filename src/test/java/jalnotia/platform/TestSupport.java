/*
 * Helpers shared by the tests. Capture attaches to a log4j logger when it is built and collects
 * events until close detaches it. bind places objects under slash-separated JNDI names, and
 * h2DataSource gives in-memory databases that accept Oracle-style SQL. runMain captures System.out
 * from an in-process call, while runJava starts a separate JVM with the same class path and
 * returns stdout and stderr joined by a fixed separator.
 */
package jalnotia.platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.sql.DataSource;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.h2.jdbcx.JdbcDataSource;

/** Helpers shared by the tests: a log4j capture and running a program's main. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Collects the events logged to a logger while attached. */
    public static class Capture extends AppenderSkeleton {
        public final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
        private final Logger logger;

        public Capture(String loggerName) {
            logger = Logger.getLogger(loggerName);
            // Collection starts as soon as the capture is constructed, so events logged before
            // this point are not seen.
            logger.addAppender(this);
        }

        /**
         * append and messages share this object's lock, so reading the messages does not race with
         * logging threads.
         */
        protected synchronized void append(LoggingEvent event) {
            events.add(event);
        }

        public synchronized List<String> messages() {
            List<String> result = new ArrayList<String>();
            for (LoggingEvent e : events) {
                result.add(e.getRenderedMessage());
            }
            return result;
        }

        public void close() {
            // Without this call the appender stays on the logger and keeps collecting after the
            // test ends.
            logger.removeAppender(this);
        }

        public boolean requiresLayout() {
            // The rendered message is stored without a layout, so none is required.
            return false;
        }
    }

    /** Binds a value in the in-memory JNDI tree, creating the folders of its name. */
    public static void bind(String name, Object value) throws Exception {
        Context context = new InitialContext();
        String[] parts = name.split("/");
        // Every part except the last is a folder. For "jdbc/orders", the subcontext "jdbc" is
        // created or reused, and "orders" is bound inside it.
        for (int i = 0; i < parts.length - 1; i++) {
            try {
                context = context.createSubcontext(parts[i]);
            } catch (NameAlreadyBoundException e) {
                // An existing folder is reused, so several binds can share the same parent.
                context = (Context) context.lookup(parts[i]);
            }
        }
        // rebind replaces any earlier value under the name, so tests can bind the same name again.
        context.rebind(parts[parts.length - 1], value);
    }

    /** An H2 DataSource on a named in-memory database in Oracle mode. */
    public static DataSource h2DataSource(String database) {
        JdbcDataSource ds = new JdbcDataSource();
        // Each name gives its own database. DB_CLOSE_DELAY=-1 keeps the data alive after the last
        // connection closes, so later connections in a test still see it, and MODE=Oracle lets H2
        // accept Oracle syntax such as varchar2.
        ds.setURL("jdbc:h2:mem:" + database + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        ds.setUser("sa");
        ds.setPassword("");
        return ds;
    }

    /** Runs a main class in-process and returns what it printed on System.out. */
    public static String runMain(Runnable main) {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Auto-flush is on, so every println reaches the buffer even if main never flushes.
        System.setOut(new PrintStream(out, true));
        try {
            main.run();
        } finally {
            // System.out is restored in every case, even when main throws, so later tests print
            // normally.
            System.setOut(saved);
        }
        // ISO-8859-1 turns each captured byte into exactly one character.
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Runs a main class in its own JVM, as a user would; returns stdout + "\n--stderr--\n" + stderr. */
    public static String runJava(String input, String mainClass, String... args) throws Exception {
        return runJavaIn(null, input, mainClass, args);
    }

    /** The same, in the given working folder. */
    public static String runJavaIn(File dir, String input, String mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        // A null folder makes the child start in this process's current working directory.
        Process process = new ProcessBuilder(command).directory(dir).start();
        OutputStream stdin = process.getOutputStream();
        if (input != null) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // stdin is always closed, so a program that reads until end of input finishes even when no
        // input is given.
        stdin.close();
        // stdout is read to its end before stderr is read.
        String out = read(process.getInputStream());
        String err = read(process.getErrorStream());
        // waitFor comes after both streams are drained, so the returned text is complete when the
        // method returns.
        process.waitFor();
        return out + "\n--stderr--\n" + err;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buffer.write(b, 0, n);
        }
        // Output is decoded as UTF-8, the same charset used above to encode the input.
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
