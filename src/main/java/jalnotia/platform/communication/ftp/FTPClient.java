/*
 * Contract for moving text or streams to and from a remote store by path, listing and deleting
 * entries, and ending the session; the implementations here differ in which calls they support and
 * whether they touch a network.
 */
package jalnotia.platform.communication.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jalnotia.platform.communication.LoggedCommunicationException;

/**
 * An interface containing contracts for different downloading/uploading operations
 * during communication between sender and receiver of packages.
 */
public interface FTPClient {

    public void upload(String remoteFilePath, String content) throws LoggedCommunicationException, IOException;

    /**
     * When deleteAfterDownload is set, the remote file is removed after its content has been read.
     */
    public String download(final String remoteFilePath, boolean deleteAfterDownload) throws LoggedCommunicationException, IOException;

    public String[] listNames(final String pathname) throws IOException, LoggedCommunicationException;

    public boolean deleteFile(final String remoteFilePath) throws IOException;

    public void disconnect() throws IOException;

    public void upload(String fileName, InputStream stream) throws IOException, LoggedCommunicationException;

    public InputStream download(String fileName) throws IOException, LoggedCommunicationException;

    public void download(String fileName, OutputStream out) throws IOException, LoggedCommunicationException;
}
