/*
 * Reads streams to completion. The string helpers wrap a byte stream in a reader, using the given
 * or platform encoding, and drain it into a buffer. The copy helper moves bytes from one stream to
 * another in chunks sized by a main property, then closes both.
 */
package jalnotia.platform.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import jalnotia.platform.config.PropertiesUtil;

/**
 * Class that contains the IO Related utility methods.
 * 
 */
public class IOUtil {

    public static String convertStreamToString(InputStream anInput, String anEncoding) throws IOException {
        return convertReaderToString(new InputStreamReader( anInput, anEncoding ));
    }

    public static String convertStreamToString(InputStream anInput) throws IOException {
        return convertReaderToString(new InputStreamReader( anInput ));
    }

    public static String convertReaderToString(Reader reader) throws IOException {
        StringBuffer sb = new StringBuffer(1024);
        char[] buf = new char[1024];
        int len = 0;
        // Reader.read returns -1 at end of stream, which ends the loop.
        while ( ( len = reader.read(buf) ) > 0 ) {
            sb.append(buf, 0, len);
        }
        return sb.toString();
    }

    public static void writeToOutputStream(InputStream anInput, OutputStream out) throws IOException {
        int size;
        try {
            // A property value that fails to parse as an int falls back to a 1024-byte chunk.
            size = Integer.parseInt(PropertiesUtil
                    .getMainProperty( "jalnotia.bus.bulkUploadChunkSize" ));
        }
        catch ( NumberFormatException ex ) {
            size = 1024;
        }
        byte[] b = new byte[size];
        int read = anInput.read( b );
        while ( read != -1 ) {
            out.write( b, 0, read );
            read = anInput.read( b );
        }
        // Closes both streams, so callers give up ownership of them and must not reuse them.
        out.close();
        anInput.close();

    }
}
