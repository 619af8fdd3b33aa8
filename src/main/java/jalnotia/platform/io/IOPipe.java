/*
 * Pairs a PipedInputStream with a PipedOutputStream, connected at construction, so bytes written
 * to the write end can be read from the read end. java.io pipes are meant for two threads; writing
 * and reading from one thread can block forever once the pipe buffer fills.
 */
package jalnotia.platform.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class IOPipe {

  private PipedInputStream readEnd;
  private PipedOutputStream writeEnd = new PipedOutputStream();

  public IOPipe() throws IOException {
    readEnd = new PipedInputStream();
    readEnd.connect (writeEnd);
  }

  public InputStream  getReadEnd() {
    return readEnd;
  }

  public OutputStream  getWriteEnd() {
    return writeEnd;
  }
}
