/*
 * Wraps one com.oroinc FTPClient connection. The public constructor connects, checks the server
 * reply, logs in and optionally switches to binary mode, and every later call reuses that
 * connection until disconnect logs out. String transfers buffer whole files in memory and use the
 * platform default charset, while the stream transfers wrap any failure in
 * LoggedCommunicationException.
 */
package jalnotia.platform.communication.ftp;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.oroinc.net.ftp.FTPReply;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import jalnotia.platform.communication.LoggedCommunicationException;
import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.util.IOUtil;

/**
 * This class wraps the com.oroinc FTPClient class.
 * The stream transfer methods wrap thrown exceptions in LoggedCommunicationException.
 */
public class OronicFTPClient implements FTPClient {
    private Logger _log = LoggingFactory.getLogger(OronicFTPClient.class.getName());
    /**
     * Shared by all methods; only connect and setFtp assign it.
     */
    private transient com.oroinc.net.ftp.FTPClient ftp = null;

    public void setFtp(com.oroinc.net.ftp.FTPClient ftp) {
        this.ftp = ftp;
    }

    /**
     * Leaves the connection unset, so setFtp must supply one before any other call.
     */
    OronicFTPClient() { //package scope
        _log.debug("Please donot call this constructor");
    }

    public OronicFTPClient(FTPConnectionDetail ftpConDet) throws IOException, LoggedCommunicationException
    {
        ftp = connect(ftpConDet);
    }

    /**
     * Encodes content with the platform default charset; a false result from storeFile is turned
     * into an exception naming the path.
     */
    public void upload(String remoteFilePath, String content) throws LoggedCommunicationException, IOException {
        InputStream input =
            new ByteArrayInputStream(content.getBytes());
        if (!ftp.storeFile(remoteFilePath, input)) {
            throw new LoggedCommunicationException("FTP server refused to store " + remoteFilePath);
        }
    }

    /**
     * The remote file is deleted only when retrieval succeeded, and empty output becomes null, so
     * a zero-byte remote file and a failed retrieval look the same; for example, a 0-byte file
     * gives length 0 and returns null.
     */
    public String download(String remoteFilePath, boolean deleteAfterDownload) throws LoggedCommunicationException, IOException {
        OutputStream output = new ByteArrayOutputStream();
        boolean retrieved = ftp.retrieveFile(remoteFilePath, output);

        String fileContent = output.toString();
        if(deleteAfterDownload && retrieved) {
            ftp.deleteFile(remoteFilePath);
        }
        if(0 == fileContent.length()){
            fileContent = null;
        }
        return fileContent;
    }

    public boolean deleteFile(String pathName)throws IOException{
    	return ftp.deleteFile(pathName);
    }

    public String[] listNames(final String pathname) throws IOException, LoggedCommunicationException
    {
        return ftp.listNames(pathname);
	}

    /**
     * Protected so a subclass can return a different client before connect uses it.
     */
    protected com.oroinc.net.ftp.FTPClient createFTPClient() {
        return new com.oroinc.net.ftp.FTPClient();
    }

    private com.oroinc.net.ftp.FTPClient connect(FTPConnectionDetail ftpConDet) throws LoggedCommunicationException, IOException {

            String server = ftpConDet.getServer();
            int port = ftpConDet.getPort();


            com.oroinc.net.ftp.FTPClient ftp = createFTPClient();

            // Connect and configure.
            try {
                ftp.connect(server, port);
                // Reply codes in the 2xx range count as success; any other code disconnects and
                // fails.
                int reply = ftp.getReplyCode();

                if (!FTPReply.isPositiveCompletion(reply)) {
                    ftp.disconnect();
                    throw new LoggedCommunicationException("FTP server : " + server
                             + " refused connection.");
                }
            } catch (IOException e) {
                // The connection is closed if it was opened, and a failure to close is only
                // logged.
                if (ftp.isConnected()) {

                    try {
                        ftp.disconnect();
                    } catch (IOException f) {
                         _log.warn("unable to close exsisting connection");
                    }
                }
                throw new LoggedCommunicationException("Could not connect to server : "
                        + server);
            }

            // The success flag lets the finally block drop the connection on any exit before login
            // and mode setup both finish, including the failed-login throw.
            boolean success = false;
            try {
                if (!ftp.login(ftpConDet.getLogin(), ftpConDet.getPassword())) {
                    ftp.logout();
                    throw new LoggedCommunicationException("Could not login to server : "
                            + server);
                }

                // Without this flag the transfer type is left at the library default.
                if(ftpConDet.isBinaryTransferMode()) {
                    ftp.setFileType(com.oroinc.net.ftp.FTP.BINARY_FILE_TYPE);
                }
                success = true;
            } catch(FTPConnectionClosedException ftpcce) {
                throw new LoggedCommunicationException("Server closed connection.", ftpcce);
            } finally {
                if (!success && ftp.isConnected()) {
                    ftp.disconnect();
                }
            }
            return ftp;
		
    }

    public void disconnect() throws IOException {
         // Logout is sent first, and the socket is closed only if it is still connected
         // afterwards.
         ftp.logout();
         if(ftp.isConnected()) {
            ftp.disconnect();
         }
    }

    public void upload( String fileName, InputStream stream) throws IOException, LoggedCommunicationException
    {
		// Exceptions from storeFile and a false result are both reported as
		// LoggedCommunicationException, the first with its cause attached.
		boolean stored;
		try
		{
			stored = ftp.storeFile(fileName, stream);
		}
		catch (Exception e)
		{ 
			throw new LoggedCommunicationException( "error in storing file through FTP fileName:" + fileName , e);
		 
		}
		if (!stored) {
			throw new LoggedCommunicationException("FTP server refused to store " + fileName);
		}
	}

    public InputStream download(String fileName) throws IOException, LoggedCommunicationException
    {
		try
		{
            InputStream in = ftp.retrieveFileStream(fileName);
            // A null stream means the transfer could not start, and null is returned without an
            // exception.
            if (in == null) {
                return null;
            }
            // the whole file is read, so that the transfer's reply is taken before the next command
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            IOUtil.writeToOutputStream(in, content);
            ftp.completePendingCommand();
            return new ByteArrayInputStream(content.toByteArray());
		}
		catch (Exception e)
		{ 
		throw new LoggedCommunicationException( "Error : in retrieving the file from FTP server fileName::" +  fileName, e);
		}
	}

    /**
     * Any exception during retrieveFile is wrapped; content goes straight into out without
     * buffering.
     */
    public void download( String fileName, OutputStream out) throws IOException ,LoggedCommunicationException
	{
		try
		{
            ftp.retrieveFile(fileName, out );
		}
        catch (Exception e)
		{ 
		throw new LoggedCommunicationException( "Error : in retrieving the file from FTP server" + fileName , e);	
		}
	}

    public com.oroinc.net.ftp.FTPClient getFTPClient() {
        return ftp;
    }

    /**
     * Expects server, login, password and a binary-mode flag as arguments, then prints the names
     * listed for an empty path.
     */
    public static void main(String[] args) throws LoggedCommunicationException, IOException {
        OronicFTPClient ftp = new OronicFTPClient(new FTPConnectionDetail(args[0],args[1],args[2],Boolean.valueOf(args[3]).booleanValue()));
        String[] files = ftp.listNames("");
        for (int i = 0; i < files.length; i++) {
            System.out.println(files[i]);
        }
    }
}
