package jalnotia.platform.tools.dbPatches;

/**
 * Encapsulates the event generated when the execution of a patch is completed.
 * This class is used to indicate if the execution was a success or failure, the
 * row number of the patch as listed in the patch file, and a pointer to the
 * DbPatch that was executed.
 * 
 *  
 */
public class DbPatchExecutionEvent {
    
    private DbPatch _patch;
	
    private boolean _executionResult;

    private DbPatchException _exception;
	
    private DbPatchExecutionEventSource _source;

    /**
     * Row of the patch in the patch file.
     */
    private int _row;
    
    /**
     * Creates a DbPatchExecutionEvent object.
     * 
     * @param patch -
     *            the DbPatch that was executed
     */
    public DbPatchExecutionEvent(int row, DbPatch patch) {
        // The result defaults to false and the exception and source to null. Until
        // setExecutionResult(true) is called, the event reads as a failure.
        _row = row;
        _patch = patch;
    }

    /**
     * The row number of the associated DbPatch as listed in the patch file.
     * 
     * @return the row number
     */
    public int getRow() {
        return _row;
    }

    /**
     * Sets the success or failure of the execution of this DbPatch.
     * 
     * @param success -
     *            true for success, false for failure
     */
    public void setExecutionResult(boolean success) {
        _executionResult = success;
    }

    /**
     * This is a pointer back to the DbPatch that generated this event.
     * 
     * @return the DbPatch
     */
    public DbPatch getDbPatch() {
        return _patch;
    }

    /**
     * Success or failure of this execution. True for success, false
     * for failure
     * 
     * @return the result
     */
    public boolean getExecutionResult() {
        return _executionResult;
    }

    /**
     * On failure, the default logging listener logs this exception along with the patch
     * description.
     */
    public void setDbPatchException(DbPatchException ex) {
        _exception = ex;
    }

    public DbPatchException getDbPatchException() {
        return _exception;
    }

    public void setDbPatchExecutionEventSource(DbPatchExecutionEventSource source) {
        _source = source;
    }

    public DbPatchExecutionEventSource getDbPatchExecutionEventSource() {
        return _source;
    }

}
