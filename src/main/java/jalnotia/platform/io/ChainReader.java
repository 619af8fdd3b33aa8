/*
 * Reader that reads a queue of readers one after another as if they were one stream, closing each
 * as it runs dry. Readers can be appended until close. close then closes the current reader and
 * every pending one.
 */
package jalnotia.platform.io;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedList;

public class ChainReader extends Reader {

  private LinkedList readers = new LinkedList();
  private Reader internalReader;
  /**
   * Once true, read and addReader throw instead of working.
   */
  boolean isClosed;
  
  public ChainReader() {
  }
  
  public ChainReader(final Reader reader) {
    readers.add(reader);
  }
  
  public ChainReader(final Reader[] readerAry) {
    for (int i = 0; i < readerAry.length; i++) {
      Reader reader = readerAry[i];
      readers.add (reader);
    }
  }

  public void addReader (final Reader reader) throws IOException {
    if (isClosed) {
      throw new IOException("ChainReader has been closed.");
    }
    readers.add(reader);
  }
  
  /**
   * Each call returns characters from one reader only. When a reader reports end, it is closed and
   * the next is tried within the same call, so -1 comes back only after the last reader ends. With
   * len 0, the current reader returns 0 and the loop stops.
   */
  public int read(final char[] cbuf, final int off, final int len) throws IOException {
    if (nothingToRead()) {
      // Reading after close throws, while reading an exhausted chain just returns -1.
      if (isClosed) {
        throw new IOException("ChainReader has been closed.");
      }
      return -1;
    }
    if (internalReader == null) {
      internalReader = (Reader) readers.removeFirst();
    }
    int bytes = 0;
    do {
      bytes = internalReader.read(cbuf, off, len);
      if (bytes == -1) {
        internalReader.close();
        // When no readers remain, internalReader becomes null, which lets nothingToRead report end
        // on the next call.
        internalReader = (readers.size() > 0 ? (Reader) readers.removeFirst() : null);
      }
    } while ((bytes == -1) && (internalReader != null));
    return bytes;
  }

  public void close() throws IOException {
    isClosed = true;
    if (internalReader != null) {
      internalReader.close();
      internalReader = null;
    }
    Iterator iterator = readers.iterator();
    while (iterator.hasNext()) {
      Reader reader = (Reader) iterator.next();
      reader.close();
    }
    readers.clear();
  }
  
  private boolean nothingToRead () {
    return isClosed || ((internalReader == null) && (readers.size() == 0));
  }

}
