/*
 * Accepts every FTPClient call and does nothing: uploads are dropped, downloads return null,
 * listings are empty and deletes report false, so callers can run without any file store.
 */
package jalnotia.platform.communication.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jalnotia.platform.communication.LoggedCommunicationException;

/**
 * A null class that does nothing. not expected to return anything
 * */
public class NullFTPClient implements FTPClient {

    public void upload(String remoteFilePath, String content) throws LoggedCommunicationException, IOException {
    }

    /**
     * Null here matches what LocalFSFTPClient returns for a missing file, so callers see every
     * download as not found.
     */
    public String download(String remoteFilePath, boolean deleteAfterDownload) throws LoggedCommunicationException, IOException {
        return null;
    }

    public String[] listNames(String pathname) throws IOException, LoggedCommunicationException {
        return new String[0];
    }

    public boolean deleteFile(String filePath) throws IOException {
        return false;
    }

    public void disconnect() throws IOException {
    }

    public void upload(String fileName, InputStream stream) throws IOException, LoggedCommunicationException {
    }

    public InputStream download(String fileName) throws IOException, LoggedCommunicationException {
        return null;
    }


    /**
     * Nothing is written to out, which is left as the caller passed it.
     */
    public void download(String fileName, OutputStream out) throws IOException, LoggedCommunicationException {

    }

}
