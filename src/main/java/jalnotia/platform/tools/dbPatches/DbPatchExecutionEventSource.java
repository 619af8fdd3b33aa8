package jalnotia.platform.tools.dbPatches;

/**
 * Identifies the source type of a DbPatchExecutionEvent.
 * 
 *  
 */
public class DbPatchExecutionEventSource {


    /**
     * Any string is accepted as a source type. These two constants are the named values.
     */
    public static final String EXECUTION_EXCEPTION = "executionException";

    public static final String EXECUTION_COMPLETED = "executionCompleted";
    
    private String _sourceType;

    /**
     * Creates a DbPatchExecutionEventSource object.
     * 
     */
    public DbPatchExecutionEventSource(String sourceType) {
        _sourceType = sourceType;
    }

    /**
     * The source type of the event.
     * 
     * @return the source type
     */
    public String getSourceType() {
        return _sourceType;
    }

}
