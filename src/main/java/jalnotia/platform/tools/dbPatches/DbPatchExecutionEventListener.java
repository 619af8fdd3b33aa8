package jalnotia.platform.tools.dbPatches;

/**
 * Interface that encapsulates the functionality of listening to a
 * DbPatchExecutionEvent. This interface has just a performAction method.
 * 
 *  
 */
public interface DbPatchExecutionEventListener {
    /**
     * Called once for each notifyListeners call.
     */
    public void performAction(DbPatchExecutionEvent event);
}
