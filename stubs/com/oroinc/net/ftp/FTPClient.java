/*
 * STAND-IN for ORO NetComponents' com.oroinc.net.ftp.FTPClient, which no
 * registry serves. Commons Net, its successor, does the work: connect,
 * login, logout, setFileType, storeFile, retrieveFile, retrieveFileStream,
 * deleteFile, listNames, getReplyCode, isConnected and disconnect are
 * inherited from org.apache.commons.net.ftp.FTPClient.
 */
package com.oroinc.net.ftp;

public class FTPClient extends org.apache.commons.net.ftp.FTPClient {
}
