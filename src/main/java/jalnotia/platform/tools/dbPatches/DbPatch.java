/*
 * Base for database patches. It holds the patch name, author, purpose, a cancel flag, the
 * execution event of the current run, and the target logical database, login and instance names.
 * The constructor validates author and purpose, so no subclass can be built without both.
 * Subclasses implement apply against a VersionManagerContext and report results through the
 * listener support inherited from DbPatchExecutionEventGenerator.
 */
package jalnotia.platform.tools.dbPatches;

/**
 * 
 * Base class that all database patches should extend
 *  
 */
public abstract class DbPatch extends DbPatchExecutionEventGenerator {

    private String _patchName;
	
    private String _authorsName;
    
    private String _purpose;

    private boolean _cancelProcess = false;
       
    private DbPatchExecutionEvent _event;
    
    
    private String logicalDatabase;
    private String databaseLogin;
    private String instanceName;
    
    protected void setLogicalDatabase(String logicalDatabase){
        this.logicalDatabase = logicalDatabase;
    }
    protected String getLogicalDatabase(){
        return logicalDatabase;
    }
    protected void setInstanceName(String instanceName){
        this.instanceName = instanceName;
    }
    protected String getInstanceName(){
        return instanceName;
    }   
    
    
    public void setDatabaseLogin(String databaseLogin){
        this.databaseLogin = databaseLogin;
    }
    public String getDatabaseLogin(){
        return databaseLogin;
    }    

    protected DbPatch(String authorsName, String purpose) throws DbPatchException {
        // Author is checked first, so when both values are blank the exception names the missing
        // author.
        setAuthorsName(authorsName);
        setPurpose(purpose);
    }

    protected void setPurpose(String purpose) throws DbPatchException{
        // Null, empty and whitespace-only values are all rejected. The untrimmed value is the one
        // stored.
        if(purpose == null || purpose.trim().length() == 0)
            throw new DbPatchException("You must provide a non-empty purpose description to " + getClass().getName());
        _purpose = purpose;
    }

    protected void setAuthorsName(String authorsName) throws DbPatchException {
        if(authorsName == null || authorsName.trim().length() == 0)
            throw new DbPatchException("You must provide a non-empty authors name to " + getClass().getName());
        _authorsName = authorsName;
    }
    
    /**
     * Executes the DbPatch
     * @throws DbPatchException
     */
    public abstract void apply(VersionManagerContext context) throws DbPatchException;

    /**
     * This method is final, so every patch prints as its class name followed by purpose and
     * author, for example AddIndexPatch[add index, author=dev].
     */
    public final String toString() {
        return getClass().getName() + "[" + _purpose + ", author=" + _authorsName + "]";
    }

    public String getPatchName() {
        return _patchName;
    }

    public void setPatchName(String patchName) {
        this._patchName = patchName;
    }

    public String getPurpose(){
        return _purpose;
    }

    public String getAuthor(){
        return _authorsName;
    }

    /**
     * The flag is set from outside through setCancelProcess, but only subclasses can read it, so
     * each apply decides whether to honour it.
     */
    protected boolean getCancelProcess(){
        return _cancelProcess;
    }

    public void setCancelProcess(boolean val){
        _cancelProcess = val;
    }

    public void setAssociatedDbPatchExecutionEvent(DbPatchExecutionEvent event){
        _event = event;
    }

    protected DbPatchExecutionEvent getAssociatedDbPatchExecutionEvent(){
        return _event;
    }
    
    
    
    
}
