/*
 * Exception for a processor failure, built from a message, a root cause, both, or neither;
 * ProcessorRepository throws it when no mapping matches or instantiation fails.
 */
package jalnotia.platform.integration.processor;

import jalnotia.platform.exceptions.LoggedJalnotiaException;

/**
 * Exeption thrown during processing by some processor
 */
public class ProcessorException extends LoggedJalnotiaException {
    public ProcessorException() {
        super();
    }

    public ProcessorException(Exception rootCause) {
        super(rootCause);
    }

    public ProcessorException(String msg, Exception rootCause) {
        super(msg, rootCause);
    }

    public ProcessorException(String msg) {
        super(msg);
    }

}
