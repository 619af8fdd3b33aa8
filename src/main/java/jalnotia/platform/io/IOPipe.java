package jalnotia.platform.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class IOPipe {

  private PipedInputStream writeEnd;
  private PipedOutputStream readEnd = new PipedOutputStream();

  public IOPipe() throws IOException {
    writeEnd = new PipedInputStream();
    writeEnd.connect (readEnd);
  }

  public InputStream  getReadEnd() {
    return writeEnd;
  }

  public OutputStream  getWriteEnd() {
    return readEnd;
  }
}
