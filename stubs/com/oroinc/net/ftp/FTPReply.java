/*
 * STAND-IN for ORO NetComponents' com.oroinc.net.ftp.FTPReply: hands on to
 * Commons Net's FTPReply.
 */
package com.oroinc.net.ftp;

public class FTPReply {
	public static boolean isPositiveCompletion(int reply) {
		return org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(reply);
	}
}
