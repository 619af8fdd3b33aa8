/*
 * STAND-IN for ORO NetComponents' com.oroinc.net.ftp.FTPConnectionClosedException:
 * the server closed the connection.
 */
package com.oroinc.net.ftp;

import java.io.IOException;

public class FTPConnectionClosedException extends IOException {
	public FTPConnectionClosedException(String message) {
		super(message);
	}
}
