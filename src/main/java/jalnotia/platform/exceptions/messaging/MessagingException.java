/*
 * Unchecked exception for message-processing failures, such as an unknown status code in
 * StatusCodes, carrying a message and an optional root cause.
 */
package jalnotia.platform.exceptions.messaging;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

public class MessagingException extends JalnotiaRuntimeException {
    public MessagingException( String msg ) {
        super( msg );
    }

    public MessagingException( String msg, Exception rootCause ) {
        super( msg, rootCause );
    }
}
