/*
 * Checked exception for a failed remote operation, carrying an optional error code.
 */
package jalnotia.platform.integration;

import jalnotia.platform.exceptions.JalnotiaException;

public class RemoteOperationException extends JalnotiaException {
	/**
	 * No constructor sets this; it stays null until setErrorCode is called.
	 */
	private String errorCode ;
    public RemoteOperationException(String message) {
        super(message);
    }
    public RemoteOperationException(Exception exception) {
        super(exception);
    }
    public RemoteOperationException(String msg, Exception exception) {
        super(msg, exception);
    }
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
