/*
 * STAND-IN for ORO NetComponents' com.oroinc.net.ftp.FTPClient, which no
 * registry serves. Commons Net, its successor, does the work: connect,
 * login, logout, setFileType, storeFile, retrieveFile, retrieveFileStream,
 * completePendingCommand, deleteFile, listNames, getReplyCode, isConnected
 * and disconnect are inherited from org.apache.commons.net.ftp.FTPClient. As ORO's client does,
 * a command on a connection the server closed throws
 * com.oroinc.net.ftp.FTPConnectionClosedException.
 */
package com.oroinc.net.ftp;

import java.io.IOException;

public class FTPClient extends org.apache.commons.net.ftp.FTPClient {
	public int sendCommand(String command, String args) throws IOException {
		try {
			return super.sendCommand(command, args);
		} catch (org.apache.commons.net.ftp.FTPConnectionClosedException e) {
			FTPConnectionClosedException closed = new FTPConnectionClosedException(e.getMessage());
			closed.initCause(e);
			throw closed;
		}
	}
}
