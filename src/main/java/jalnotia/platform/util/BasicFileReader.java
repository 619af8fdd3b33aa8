package jalnotia.platform.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;

import jalnotia.platform.resource.ClassLoaderProvider;

/**
 * This class is used to read basic information from files. It is presumed that
 * the content is only a list and each item is separated by a functional lines
 * or any other means, and we can read it line by line.
 * 
 */
public class BasicFileReader {

	private final String filePath;

	/**
	 * Paths of files being read, shared by every instance. A second reader on the same path is
	 * refused until the first reaches end of file.
	 */
	private static Collection openFiles = new ArrayList(); // this is to

	// prevent from
	// opening same
	// file twice

	private BufferedReader fileReader = null; // reading is performed using

	// this one

	public BasicFileReader(String filePath) throws IOException {
		// The path is registered in init only after the stream opens, so a missing resource leaves
		// no entry behind.
		if (openFiles.contains(filePath)) {
			throw new IOException("File Already Opened");
		}
		this.filePath = filePath;
		init();
	}

	/**
	 * This method will open the file and prepare the <code>fileReader</code> to
	 * read the content of the file.
	 * 
	 * @throws FileNotFoundException
	 */
	private void init() throws FileNotFoundException {
		InputStream stream = new ClassLoaderProvider().getResourceAsStream(filePath);

		if (stream == null) {
			throw new FileNotFoundException("Resource file [" + filePath
					+ "] not found");
		}
		fileReader = new BufferedReader(new InputStreamReader(stream));
		openFiles.add(filePath);
	}

	/**
	 * This method will return the line pointed to by the file reader and move
	 * the file reader to next line. If the reader end up returning null, it
	 * will automatically remove the file from the used list.
	 * 
	 * @return the next line that is not ignored, or null at the end of the file
	 * 
	 * @throws IOException
	 */
	public final String readLine() throws IOException {
		String line = fileReader.readLine();
		// An override of canIgnoreLine must return false for null, or this loop never ends at end
		// of file.
		while (canIgnoreLine(line)) {
			line = fileReader.readLine();
		}
		// Only reaching the end releases the path. A reader abandoned earlier keeps the path
		// blocked for later readers.
		if (line == null) {
			// this means end of the file, we will clean it up
			clearResourceFile();
			return null;
		}
		return line;
	}

	/**
	 * Subclasses can override this to change which lines are skipped.
	 */
	protected boolean canIgnoreLine(String line) {
		return FileIOUtil.canIgnoreLine(line);
	}

	private void clearResourceFile() {
		try {
			openFiles.remove(filePath);

			if (fileReader != null) {
				fileReader.close();
			}
		} catch (IOException e) {
			// Nothing do to here
		}
	}

}
