/*
 * Turns an object into an InputStream by writing it to a subclass-supplied OutputStream and
 * returning a subclass-supplied InputStream. Strings are written as characters in the platform
 * default charset. Anything else is Java-serialized, so it must be Serializable.
 */
package jalnotia.platform.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public abstract class AbstractByteStreamGenerator {

    public InputStream byteStream(Object object) throws IOException {
        OutputStream os = getOutputStream();
        // The input stream is fetched before anything is written, so the stream a subclass returns
        // has to expose bytes written afterwards.
        InputStream is = getInputStream();

        if (object instanceof String) {
            String string = (String) object;
            OutputStreamWriter writer = new OutputStreamWriter(os);
            writer.write(string);
            writer.flush();
            // Closing the writer also closes os, so the output side is finished before the input
            // stream is handed back.
            writer.close();
        } else {
            ObjectOutputStream oos = new ObjectOutputStream(os);
            oos.writeObject(object);
            oos.flush();
            oos.close();
        }

        return is;
    }

    protected abstract OutputStream getOutputStream() throws IOException;

    protected abstract InputStream getInputStream() throws IOException;

}
