package jalnotia.platform.monitoring;

/**
 * Brackets one system interface operation: start first, then end.
 */
public interface SystemMonitor {

	/**
	 * To be called at the start of the System interface operation
	 * 
	 * @param requestName
	 */
	public void start(String requestName);

	public void setStartTiming();

	/**
	 * To be called at the end.
	 */
	public void end();
}
