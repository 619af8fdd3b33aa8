/*
 * Unchecked error raised by the encryption helpers, carrying only a message string.
 */
package jalnotia.platform.util;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;

public class EncryptionException extends LoggedJalnotiaRuntimeException {
    public EncryptionException(String s) {
        super(s);
    }
}
