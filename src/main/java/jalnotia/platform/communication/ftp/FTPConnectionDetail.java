package jalnotia.platform.communication.ftp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Connection settings for an FTP server.
 */
public class FTPConnectionDetail implements Serializable {

    private String server;
    /**
     * Defaults to 21, the standard FTP control port, when the constructor without a port is used.
     */
    private int port = 21;
    private String login;
    private String password;
    private boolean isBinaryTransferMode;

    public FTPConnectionDetail(String ftpServer, String ftpLogin,
                               String ftpPassword,
                               boolean isFtpBinaryTransferMode ) {
      server = ftpServer;
      login = ftpLogin;
      password = ftpPassword;
      isBinaryTransferMode = isFtpBinaryTransferMode;
    }

    public FTPConnectionDetail(String ftpServer, int ftpPort, String ftpLogin,
                               String ftpPassword,
                               boolean isFtpBinaryTransferMode ) {
      // Sets all other fields first, then overrides the default port.
      this(ftpServer,ftpLogin,ftpPassword,isFtpBinaryTransferMode);
      port = ftpPort;
    }

    /**
     * @return Returns the ftpBinaryTransferMode.
     */
    public boolean isBinaryTransferMode() {
        return isBinaryTransferMode;
    }

    /**
     * @param ftpBinaryTransferMode The ftpBinaryTransferMode to set.
     */
    public void setBinaryTransferMode(boolean ftpBinaryTransferMode) {
        this.isBinaryTransferMode = ftpBinaryTransferMode;
    }

    /**
     * @return Returns the ftpLogin.
     */
    public String getLogin() {
        return login;
    }

    /**
     * @param ftpLogin The ftpLogin to set.
     */
    public void setLogin(String ftpLogin) {
        this.login = ftpLogin;
    }

    /**
     * @return Returns the ftpPassword.
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param ftpPassword The ftpPassword to set.
     */
    public void setPassword(String ftpPassword) {
        this.password = ftpPassword;
    }

    /**
     * @return Returns the ftpServer.
     */
    public String getServer() {
        return server;
    }


    /**
     * @return Returns the ftpPort.
     */
    public int getPort() { return port; }

    /**
     * @param server The ftpServer to set.
     */
    public void setServer(String server) {
        this.server = server;
    }


    /**
     * @param port The ftpPort to set.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public String toString() {
        return ("server : "+server
                +" port : "+port
                +" user : "+login
                +" password : "+password
                +" isBinary : "+isBinaryTransferMode);
    }

    /**
     * Kept at 1. Changes to the stream layout are tracked by minorVersionUID through writeObject
     * and readObject instead.
     */
    public static final long serialVersionUID = 1L;

    /**
     * WARNING: version the class changes by incrementing this
     * serial version so that future deployments can handle
     * different serial version correctly.
     */
    public static final int minorVersionUID = 2;

    /**
     * Custom layout: minor version first, then the fields in a fixed order that readObject must
     * mirror exactly. A change to the fields needs a higher minorVersionUID and a new case in
     * readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(minorVersionUID);
        out.writeObject(server);
        out.writeInt(port);
        out.writeObject(login);
        out.writeObject(password);
        out.writeBoolean(isBinaryTransferMode);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int mvsn = in.readInt();
        switch(mvsn) {
            // Version 1 streams have no port. Field initializers do not run during
            // deserialization, so without this assignment the port would be 0 instead of 21.
            case 1:
                port = 21;
                server = (String)in.readObject();
                login = (String)in.readObject();
                password = (String)in.readObject();
                isBinaryTransferMode = in.readBoolean();
                break;
            case 2:
                // Version 2 stores the port between server and login, in the order writeObject
                // uses.
                server = (String)in.readObject();
                port = in.readInt();
                login = (String)in.readObject();
                password = (String)in.readObject();
                isBinaryTransferMode = in.readBoolean();
                break;
            default:
                // Any other version, including newer ones, is rejected rather than read with a
                // guessed layout.
                throw new IOException("minorVersion mismatch in "+getClass().getName()+" expected "+minorVersionUID+" instead of "+mvsn);
        }
    }
}
