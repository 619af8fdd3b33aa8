/*
 * Treats each remote path as a local file path and reads or writes whole files as text, so no
 * connection is opened and disconnect does nothing. Only the string upload and download, listing
 * and deletion are supported; the stream variants throw UnsupportedOperationException.
 */
package jalnotia.platform.communication.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import jalnotia.platform.communication.LoggedCommunicationException;
import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.util.GlobalUtil;

/**
 * A local file system implementation of FTPClient where the client and the server are
 * on the same machine
 */
public class LocalFSFTPClient implements FTPClient {

    private Logger logger = LoggingFactory.getLogger(getClass().getName());

    /**
     * Parent directories are created only when the target file does not yet exist; FileWriter then
     * replaces any earlier content, using the platform default charset.
     */
    public void upload(String remoteFilePath, String content) throws LoggedCommunicationException, IOException {
        File f = new File(remoteFilePath);
        if(!f.exists()) {
            File parent = f.getParentFile();
            if(parent != null) parent.mkdirs();
        }
        FileWriter fw = new FileWriter(f);
        fw.write(content);
        fw.flush();
        fw.close();
        logger.debug("File uploaded at " + f.getAbsolutePath());
        // The full content is written at info level, while paths are logged at debug level.
        logger.info("File upload content " + content);
    }

    /**
     * A missing file yields null rather than an exception; deletion, when requested, happens only
     * after the content has been read into the string.
     */
    public String download(String remoteFilePath, boolean deleteAfterDownload) throws LoggedCommunicationException, IOException {
        File f = new File(remoteFilePath);
        logger.debug("Trying to download file from " + f.getAbsolutePath());
        if(!f.exists()) {
            logger.debug("File doesn't exit at: " + f.getAbsolutePath());
            return null;
        }
        InputStream is = new FileInputStream(f);
        String contentS = GlobalUtil.inputStreamToStringBuffer(is).toString();
        logger.debug("File downloaded from " + f.getAbsolutePath());

        if(deleteAfterDownload) {
            deleteFile(remoteFilePath);
        }

        return contentS;
    }

    /**
     * A missing path gives an empty array; an existing path that is a plain file makes File.list
     * return null.
     */
    public String[] listNames(String pathname) throws IOException, LoggedCommunicationException {
        File f = new File(pathname);
        if(f.exists()) {
            return f.list();
        }
        return new String[0];
    }

    /**
     * Returns false when the file is absent or could not be removed.
     */
    public boolean deleteFile(String filePath) throws IOException {
        return new File(filePath).delete();
    }

    public void disconnect() throws IOException {
    }

    public void upload(String fileName, InputStream stream) throws IOException, LoggedCommunicationException {
        throw new UnsupportedOperationException("upload not supported");
    }

    public InputStream download(String fileName) throws IOException, LoggedCommunicationException {
        throw new UnsupportedOperationException("download not supported");
    }

    public void download(String fileName, OutputStream out) throws IOException, LoggedCommunicationException {
        throw new UnsupportedOperationException("download not supported");
    }
}
