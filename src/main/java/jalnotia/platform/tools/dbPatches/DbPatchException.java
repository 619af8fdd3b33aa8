/*
 * Exception for database patch failures. Each constructor passes its message, cause, or both
 * unchanged to LoggedJalnotiaException.
 */
package jalnotia.platform.tools.dbPatches;

import jalnotia.platform.exceptions.LoggedJalnotiaException;

public class DbPatchException extends LoggedJalnotiaException {
    public DbPatchException(Exception e) {
        super(e);
    }

    public DbPatchException(String s, Exception ex) {
        super(s, ex);
    }

    public DbPatchException(String s) {
        super(s);
    }
}
