/*
 * Backs content with a temporary file in the directory held in TempStorage and opens a new stream
 * over it on each request. The file is deleted at VM exit or when the wrapper is finalized.
 */
package jalnotia.platform.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TempContentWrapper {
	private File tempFile = null;

	public TempContentWrapper(String fileName) throws IOException {
		// With no temp directory configured, no file is created and construction fails.
		if (TempStorage.getValue(TempStorageKeys.TEMP_DIR_ATTRIBUTE) != null) {
			this.tempFile = File.createTempFile(fileName, null, new File(
					TempStorage.getValue(TempStorageKeys.TEMP_DIR_ATTRIBUTE)));
			tempFile.deleteOnExit();

		} else {
			throw new IOException(
					"TempContentWrapper::Temp dir is unavailable."
							+ "Unable to create temp files.");
		}

	}

	public OutputStream getOutputStream() throws IOException {
		// Each call opens a new stream that truncates the file.
		return new FileOutputStream(this.tempFile);
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(this.tempFile);
	}

	protected void finalize() throws Throwable {

		tempFile.delete();
		super.finalize();
	}

}
