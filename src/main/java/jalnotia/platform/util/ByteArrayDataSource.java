/*
 * Serves an in-memory byte array as a JavaBeans Activation DataSource with a content type and a
 * name.
 */
package jalnotia.platform.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource, Serializable {
	private byte[] _data;

	private String _contentType = null;

	private String _name;

	public ByteArrayDataSource() {
		super();
	}

	public ByteArrayDataSource(byte[] data, String name) {
		init(data, null, name);
	}

	public ByteArrayDataSource(byte[] data, String contentType, String name) {
		init(data, contentType, name);
	}

	public ByteArrayDataSource(InputStream in, String contentType, String name)
			throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		IOUtil.writeToOutputStream(in, byteStream);
		// The whole stream is copied into memory before init, so later reads never touch in.
		init(byteStream.toByteArray(), contentType, name);
	}

	private void init(byte[] data, String contentType, String name) {
		_data = data;
		if (contentType == null) {
			// A null content type falls back to the generic binary type.
			_contentType = "application/octet-stream";
		} else {
			_contentType = contentType;
		}
		_name = name;
	}

	public String getContentType() {
		return _contentType;
	}

	public InputStream getInputStream() throws IOException {
		// Each call gives a fresh stream that starts at the first byte, so callers can read the
		// data more than once.
		return new ByteArrayInputStream(_data);
	}

	public String getName() {
		return _name;
	}

	public OutputStream getOutputStream() throws IOException {
		// The returned stream is preloaded with a copy of the data; writing to it never changes
		// _data.
		OutputStream out = new ByteArrayOutputStream();
		out.write(_data);
		return out;
	}
}
