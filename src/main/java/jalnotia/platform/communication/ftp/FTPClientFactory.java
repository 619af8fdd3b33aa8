/*
 * Picks an FTPClient implementation: an FTP connection opened at once from the given details, a
 * local file system client, or a client that does nothing.
 */
package jalnotia.platform.communication.ftp;

import java.io.IOException;

import jalnotia.platform.communication.LoggedCommunicationException;

public class FTPClientFactory {
    public static FTPClient getDefaultFTPClient(FTPConnectionDetail ftpConnectionDetail) throws LoggedCommunicationException, IOException {
        return new OronicFTPClient(ftpConnectionDetail);
    }

    public static FTPClient getLocalFSFTPClient() throws LoggedCommunicationException, IOException {
        return new LocalFSFTPClient();
    }

    /**
     * The connection details are ignored and no connection is made.
     */
    public static FTPClient getNullFTPClient(FTPConnectionDetail ftpConnectionDetail) throws LoggedCommunicationException, IOException {
        return new NullFTPClient();
    }
}
