/*
 * Statistics record for a configurator request that adds a multi-line text report to the timing
 * data inherited from SystemStatistics.
 */
package jalnotia.platform.monitoring.configurator;

import jalnotia.platform.monitoring.SystemStatistics;

public class ConfiguratorStatistics extends SystemStatistics{

	
	public String toString() {
		// The report puts the request name and the inherited execution time, such as "42 ms",
		// between begin and end marker lines.
		StringBuffer buffer = new StringBuffer(300);	
		buffer.append("Begin Configurator Statistics {{{\n");
		buffer.append("\tProblem Name: ").append(this.getRequestName()).append("\n");
		buffer.append("\tExecution Time: ").append(this.getExecutionTimeInMilliSeconds()).append(" ms\n");
		buffer.append("}}} End Configurator Statistics\n");
		return buffer.toString();
	}
}
