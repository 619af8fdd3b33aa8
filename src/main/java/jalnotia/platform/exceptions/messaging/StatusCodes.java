/*
 * Maps the integer status codes of message processing to fixed descriptive text.
 */
package jalnotia.platform.exceptions.messaging;

public class StatusCodes {
    public static final int SUCCESS = 0;
    private static final String SUCCESS_MSG = "Message processing was successful!";
    public static final int UNEXPECTED_ERROR = 1;
    private static final String UNEXPECTED_ERROR_MSG = "Unexpected message processing error.";
    public static final int REMOTE_SYSTEM_ERROR = 2;
    private static final String REMOTE_SYSTEM_ERROR_MSG = "Error occurred while communicating with remote system.";
    public static final int MSG_RECEIVE_TIMED_OUT = 3;
    private static final String MSG_RECEIVE_TIMED_OUT_MSG = "Message receive operation timed out.";
    
    /**
     * Each message sits at the index equal to its code, so a new code must take the next index and
     * its text must be added at that position.
     */
    private static String statusMessages[] = { SUCCESS_MSG,
                                               UNEXPECTED_ERROR_MSG,
                                               REMOTE_SYSTEM_ERROR_MSG,
                                               MSG_RECEIVE_TIMED_OUT_MSG
    };
    
    public static String getStatusMessage( int statusCode) {
        try {
            return statusMessages[statusCode];
        }
        catch( Exception e ) {
            // A code outside 0 to 3, such as -1 or 4, raises ArrayIndexOutOfBoundsException, which
            // is rethrown as a MessagingException with it as cause.
            throw new MessagingException( "Invalid message status code " + statusCode, e );
        }
    }
    
}
