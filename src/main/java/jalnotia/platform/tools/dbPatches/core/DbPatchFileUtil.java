/*
 * Static helpers for the patch tool's files: reading a text file as a list of lines, reading a
 * whole file as bytes, and writing bytes or a string to a file. The private constructor stops
 * instances from being created.
 */
package jalnotia.platform.tools.dbPatches.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DbPatchFileUtil {
	
	private DbPatchFileUtil() {
		// Do Nothing
	}

	/**
	 * Keeps every line, including empty ones, without trimming; an empty line later fails the
	 * two-token check in DataSourceRepository.
	 */
	public static String[] readLogicalSchemaAndURLsByLine(
			String fileName) throws IOException {

		List contents = new ArrayList();
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		if (reader != null) {
			String line = reader.readLine();
			while (line != null) {
				contents.add(line);
				line = reader.readLine();
			}
			reader.close();
		}
		return (String[]) contents.toArray(new String[contents.size()]);
	}

	public static byte[] getByteContentsOfAFile(String fileName)
			throws IOException {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
				fileName));
		byte[] fileBytes = null;
		if (bis != null && bis.available() != -1) {
			fileBytes = new byte[bis.available()];
			bis.read(fileBytes);
			bis.close();
		}
		return fileBytes;
	}

	public static void writeFileContents(String fileName, byte[] text)
			throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(fileName));
		// The stream is opened before the null check, so a null array still creates the file or
		// truncates it to empty.
		try {
			if (text != null) {
				bos.write(text);
				bos.flush();
			}
		} finally {
			bos.close();
		}
	}

	public static void writeFileContents(String fileName, String text)
			throws IOException {
		// getBytes uses the platform default charset.
		writeFileContents(fileName, text.getBytes());
	}

}
