/*
 * Statistics record for a remote-system call, adding the name of the remote system to the
 * inherited request name and timing data.
 */
package jalnotia.platform.monitoring.remoteSystem;

import jalnotia.platform.monitoring.SystemStatistics;

public class RemoteSystemStatistics extends SystemStatistics {
	private String remoteSystem;
	
	public void setRemoteSystem(String rs) {
		this.remoteSystem = rs;
	}
	
	public String getRemoteSystem() {
		return this.remoteSystem;
	}
	
	public String toString() {
		// The report shows only the request name and execution time; the remote system name is
		// left out.
		StringBuffer buffer = new StringBuffer(300);	
		buffer.append("Begin RemoteSystem Statistics {{{\n");
		buffer.append("\tRequst Name: ").append(this.getRequestName()).append("\n");
		buffer.append("\tExecution Time: ").append(this.getExecutionTimeInMilliSeconds()).append(" ms\n");
		buffer.append("}}} End RemoteSystem Statistics\n");
		return buffer.toString();
	}
}
