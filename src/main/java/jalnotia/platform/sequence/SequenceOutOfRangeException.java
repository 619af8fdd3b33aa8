package jalnotia.platform.sequence;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

/**
 * 
 * Exception that can be thrown to indicate that the sequence is out of range of
 * valid sequence numbers. This enables the client to portably take action when
 * hitting this situation
 *  
 */
public class SequenceOutOfRangeException extends JalnotiaRuntimeException {

    /**
     * Unchecked, so getNextNumber callers need not declare it. The wrapping sequences rethrow any
     * failure as this type.
     */
    public SequenceOutOfRangeException(String msg) {
        super(msg);
    }

    public SequenceOutOfRangeException(Exception excp) {
        super(excp);
    }

    public SequenceOutOfRangeException(String msg, Exception excp) {
        super(msg, excp);
    }

}
