/*
 * Wraps the text of a reader in an opening and closing regression-test-bucket element and writes
 * it to a writer, so the copied content sits under a single root node. Both preProcess overloads
 * copy in chunks through a char buffer and flush the writer without closing it. The sized overload
 * writes the closing tag right after the content, while the default one puts a newline before it.
 * main opens the files named by the first two arguments, reads an optional third argument as the
 * buffer size, and runs the sized overload.
 */
package jalnotia.platform.regressiontest;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Utility class for preprocessing the TestXml by wrapping its content in a
 * root node.
 */
public class TestXmlPreprocessor {

    /**
     * 4096 characters. It is not final, so reassigning it changes the buffer used by the
     * two-argument overload and by main when no size is given.
     */
    public static int DEFAULT_BUFFER_SIZE = 0x1000;

    public static void preProcess(Reader reader, Writer writer, int bufSize)
            throws IOException {
        writer.write("<regression-test-bucket>\n");
        int chars = 0;
        char[] buf = new char[bufSize];
        // read returns -1 at end of input, which ends the loop, and each pass writes only the
        // characters actually read.
        while ((chars = reader.read(buf)) > 0)
            writer.write(buf, 0, chars);
        writer.write("</regression-test-bucket>");
        writer.flush();
    }

    public static void preProcess(Reader reader, Writer writer)
     throws IOException {
        writer.write("<regression-test-bucket>\n");
        int chars = 0;
        char[] buf = new char[DEFAULT_BUFFER_SIZE];
        while ((chars = reader.read(buf)) > 0)
            writer.write(buf, 0, chars);
        writer.write("\n</regression-test-bucket>");
        writer.flush();
    }

    public TestXmlPreprocessor() {
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            printUsage();
            return;
        }
        int bufSize = DEFAULT_BUFFER_SIZE;

        Reader reader = null;
        Writer writer = null;
        try {
            reader = new FileReader(args[0]);
            writer = new FileWriter(args[1]);
        } catch (FileNotFoundException e) {
            System.out.println("Error:" + e.getMessage());
            return;
        } catch (IOException e) {
            System.out.println("Error:" + e.getMessage());
            return;
        }

        if (args.length > 2)
            try {
                // A non-numeric value is reported, the 4096 default stays in use, and processing
                // still goes on.
                bufSize = Integer.parseInt(args[2]);
            } catch (NumberFormatException e) {
                System.out.println("Illegal value [" + args[2]
                        + "] for buffer size.");
            }

        try {
            preProcess(reader, writer, bufSize);
        } catch (IOException e) {
            System.out.println("Failed to process. Error [ " + e.getMessage()
                    + " ] ");
        }
    }

    public static void printUsage() {
        System.out.println("Usage-");
        System.out.println("\tfile1\t\tname of the input file.");
        System.out.println("\tfile2\t\tname of the output file.");
        System.out
                .println("\tbufSize\t\t optional specification of the buffer size to be used.");
    }


}
