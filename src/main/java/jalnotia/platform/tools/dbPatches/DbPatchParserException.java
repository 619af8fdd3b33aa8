/*
 * Parser counterpart of DbPatchException, with the same three constructors for a message, a cause,
 * or both, each passed unchanged to LoggedJalnotiaRuntimeException.
 */
package jalnotia.platform.tools.dbPatches;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;

public class DbPatchParserException extends LoggedJalnotiaRuntimeException {

    public DbPatchParserException(Exception ex){
        super(ex);
    }
    public DbPatchParserException(String s){
        super(s);
    }
    public DbPatchParserException(String s, Exception ex){
        super(s, ex);
    }

}
