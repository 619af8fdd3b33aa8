/*
 * Statistics record for a JDBC transaction, filled by JdbcTransactionSystemMonitor and reported as
 * text.
 */
package jalnotia.platform.monitoring.jdbctransaction;

import jalnotia.platform.monitoring.SystemStatistics;

public class JdbcTransactionSystemStatistics extends SystemStatistics{

	public String toString() {
		// Lists the request name and the inherited execution time in milliseconds between begin
		// and end marker lines.
		StringBuffer buffer = new StringBuffer(300);	
		buffer.append("Begin JdbcTransactionSystem Statistics {{{\n");
		buffer.append("\tRequst Name: ").append(this.getRequestName()).append("\n");
		buffer.append("\tExecution Time: ").append(this.getExecutionTimeInMilliSeconds()).append(" ms\n");
		buffer.append("}}} End JdbcTransactionSystem Statistics\n");
		return buffer.toString();
	}
}
