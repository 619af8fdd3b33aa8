/*
 * STAND-IN for ORO NetComponents' com.oroinc.net.ftp.FTP: the file type
 * constant the platform uses, with Commons Net's value.
 */
package com.oroinc.net.ftp;

public class FTP {
	public static final int BINARY_FILE_TYPE = org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE;
}
