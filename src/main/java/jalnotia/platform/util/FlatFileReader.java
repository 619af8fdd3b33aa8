/*
 * Reads fixed-width records. Callers pull each field by its 1-based start column and length, while
 * the reader tracks the current line and the next unread column. The reader only moves forward, so
 * fields on a line must be requested in rising column order, and skipLine moves on to the next
 * record. A line ending met while skipping toward a field or inside one ends that field early and
 * sets the end-of-line flag. Only skipLine sets the end-of-file flag.
 */
package jalnotia.platform.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FlatFileReader {
	private String name;

	private BufferedReader reader;
	private int curLineNo = 1;
	private int curPos = 1;
	private boolean isEOLN = false;
	private boolean isEOF = false;

	public FlatFileReader(Reader reader) {
		this.reader = new BufferedReader(reader);
	}

	public FlatFileReader(String name, Reader reader) {
		this(reader);
		this.name = name;
	}

	public FlatFileReader(String name, InputStream is) {
		this(name, new InputStreamReader(is));
	}

	/**
	 * Skips from curPos to startPos, then reads fieldLen characters and trims them, so padding and
	 * unfilled slots vanish. Example: at column 1, readString(5, 3) skips columns 1-4, reads
	 * columns 5-7 and leaves curPos at 8. A line end met while skipping returns an empty string.
	 * Reaching the end of input inside a field throws, reporting the position as it was on entry.
	 */
	public String readString(int startPos, int fieldLen)
			throws FlatFileException {
		FlatFileException ffe = new FlatFileException("Error in parsing "
				+ "at line: " + curLineNo + " position: " + curPos);
		char[] cbuf = new char[fieldLen];
		int charIndex = 1;
		isEOLN = false;
		try {
			//Move forward the reader to start of field
			for (int i = 1; i <= startPos - curPos; i++) {
				int ch;
				if ((ch = reader.read()) != -1
						&& ((char) ch == '\n' || (char) ch == '\r')) {
					if((char)ch=='\r') {
						reader.read( );
					}
					isEOLN = true;
					curLineNo++;
					curPos = 1;
					break;
				}
			}
			//read the field
			if (!isEOLN) {
				for (charIndex = 1; charIndex <= fieldLen; charIndex++) {
					if (reader.read(cbuf, charIndex - 1, 1) == -1) {
						throw ffe;
					}
					if (cbuf[charIndex - 1] == '\n') {
						isEOLN = true;
						curLineNo++;
						curPos = 1;
						break;
					} else if (cbuf[charIndex - 1] == '\r') {
						if(reader.read(cbuf, charIndex - 1, 1)==-1) {
							throw ffe;
						}
						if (cbuf[charIndex - 1] == '\n') {
							isEOLN = true;
							curLineNo++;
							curPos = 1;
							break;
						} 
					}
				}
			}
		} catch (IOException ioe) {
			throw ffe;
		}
		if (!isEOLN) {
			curPos = startPos + fieldLen;
		}

		return new String(cbuf).trim();
	}

	public int readInt(int startPos, int fieldLen) throws FlatFileException {
		isEOLN = false;
		try {
			return Integer.parseInt(readString(startPos, fieldLen));
		} catch (NumberFormatException nfe) {
			FlatFileException ffe = null;
			// readString has already counted the ended line, so one is subtracted to report the
			// line where the field was missing.
			if (isEOLN) {
				ffe = new FlatFileException("End of line encountered at "
						+ "line: " + (curLineNo - 1) + " position: " + curPos);
			} else {
				ffe = new FlatFileException("Error in parsing at "
						+ "line: " + curLineNo + " position: " + curPos);
			}
			throw ffe;
		}
	}

	public void skipLine( ) throws IOException {
		int ch;
		while ((ch = reader.read( )) != -1
				&& ((char) ch != '\n' && (char) ch != '\r')) {
			;
		}
		if((char)ch=='\r') {
			reader.read( );
		}
		curLineNo++;
		curPos = 1;
		isEOF = ch == -1;
	}
	

	public boolean ready( ) throws IOException {
		return reader.ready( );
	}
	
	public void close( ) throws IOException {
		reader.close( );
	}

	public boolean isEOLN( ) {
		return isEOLN;
	}

	public boolean isEOF( ) {
		return isEOF;
	}

	public int getCurrentLineNo( ) {
		return curLineNo;
	}

	public String getFileName( ) {
		return name;
	}
}
