package jalnotia.platform.tools.dbPatches;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.tools.dbPatches.core.DbPatchLoaderFactory;

/**
 * Encapsulates the benign errors that can occur when running Db Patches.
 * 
 * 
 */
public class BenignErrors {
    private static Logger logger = LoggingFactory.getLogger(BenignErrors.class.getName());
    
    /**
     * The name of the benign errors file - flat file with one error number per line.
     */
    private final static String _benignErrorsFile = "benignErrorsFile.txt";
    
    /**
     * The singleton instance 
     */
    private static BenignErrors _benignErrors;
    
    /**
     * Static and filled once by the singleton constructor. Holds trimmed lines as strings.
     */
    private static ArrayList _benignErrorsList = new ArrayList();
    
    /**
     * Creates an instance of the BenignErrors class.  Upon creation it loads the benign errors
     * from the flat file
     * 
     * @see _benignErrorsFile
     */
    private BenignErrors() throws DbPatchException {
        loadBenignErrors();
    }
    
    /**
     * This is a singleton class, to get an instance, just call this method
     *
     * @return  - The singleton instance of the BenignErrors class
     */
    public static synchronized BenignErrors getBenignErrors() throws DbPatchException{
        // Created lazily under the class lock, so the file is loaded once per JVM.
        if(_benignErrors == null) {
            _benignErrors = new BenignErrors();
        }
        
        return _benignErrors;
    }
    
    /**
     * Loads the benign error list from the specified flat file
     *
     */
    private void loadBenignErrors() throws DbPatchException{
        BufferedReader reader = null;
        try {
            // If the loader cannot supply the file, the list stays empty and no error counts as
            // benign.
            reader = DbPatchLoaderFactory.getInstance().getDbPatchLoader().getBenignError(_benignErrorsFile);
        } catch (DbPatchException e) {
            return;
        }
        try{     
            String line = null;
            try {
                // Lines are trimmed and blank lines skipped.
                while(null != (line = reader.readLine())){
                    line = line.trim();
                    if(line.length() > 0)
                        _benignErrorsList.add(line);
                }
            }
            finally{
                // Closed even when a read fails. A read failure surfaces as DbPatchException.
                reader.close();
            }
        }
        catch (IOException e)
        {
            throw new DbPatchException(e);
        }
                
    }
    
    /**
     * Evaluates the sqlException against all benign error codes
     *
     * @param ex - the exception to be evaluated
     * @return - true if it is a known benign error, false otherwise
     */
    public boolean containsError(SQLException ex){
        // Compares the error code's decimal string with the lines. Entries must be plain integers
        // such as "942", with no leading zeros or signs.
        if(_benignErrorsList.contains(new Integer(ex.getErrorCode()).toString()))
            return true;
        return false;
    }
}
