/*
 * Splits each transaction into consecutive timed segments between its trace points and sums them
 * per segment position. With n trace points there are n+1 segments: transaction start to the first
 * point, each point to the next, and the last point to transaction end. Segments are stored under
 * keys 1 to n+1, which identify the same segment across transactions only because one instance is
 * kept per execution path string. For example, a start at 1000, points at 1030 and 1100 and an end
 * at 1250 add 30, 70 and 150 ms under keys 1, 2 and 3.
 */
package jalnotia.platform.monitoring.transaction;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class is used to collect statistics for a specific 
 * execution path.
 * 
 * The execution path is identified by an execution path string
 * such as
 * 
 * trace_point_name1-->trace_point_name2-->...
 *
 * It stores a SortedMap of TransactionTracePointStatisticsAggregate
 * objects where indexes are defined as
 * 
 * key = 1 --->  start-->trace_point_name     
 * key = 2 --->  trace_point_name-->trace_point_name
 * ...
 * key = n --->  trace_point_name-->end
 */
public class TransactionTracePointExecutionPathStatisticsAggregate {

    private String tracePointExecutionPath;    
    private SortedMap statistics;

    public TransactionTracePointExecutionPathStatisticsAggregate(String executionPath) {
        this.tracePointExecutionPath = executionPath;
        // A TreeMap of Integer keys iterates the segments in path order.
        statistics = new TreeMap();
    }

    public String getTracePointExecutionPath() {
        return tracePointExecutionPath;
    }

    public SortedMap getStatistics() {
        return statistics;
    }
    
    public void addExecutionData(TransactionStatistics ts) {
        // A null or empty trace point list records nothing; the check also guarantees lastTps is
        // set when the closing segment is built.
        if (ts.getTracePointStatistics() != null && ts.getTracePointStatistics().size() > 0) {
            TransactionTracePointStatistics tps, lastTps;
            TransactionTracePointStatisticsAggregate tpsa;
            String startTpName, endTpName;
            long execTime;
            int i;
            
            lastTps = null;            
            i = 1;
            for (Iterator it = ts.getTracePointStatistics().iterator(); it.hasNext();) {
                tps = (TransactionTracePointStatistics) it.next();
                
                if (lastTps == null) {
                    startTpName = "Transaction.start()";
                    endTpName = tps.getName();
                    // The first segment is measured from the transaction's own start time rather
                    // than from a previous trace point.
                    execTime = tps.getStartTime() - ts.getStartTime();          
                } else {
                    startTpName = lastTps.getName();
                    endTpName = tps.getName();
                    execTime = tps.getStartTime() - lastTps.getStartTime();
                }
                
                // Integer keys compare by value, so a fresh Integer still finds the entry created
                // by an earlier transaction.
                tpsa = (TransactionTracePointStatisticsAggregate) statistics.get(new Integer(i));
                if (tpsa == null) {
                    // Segment names are fixed when the entry is first created; later transactions
                    // only add time and count.
                    tpsa = new TransactionTracePointStatisticsAggregate(startTpName, endTpName);
                    statistics.put(new Integer(i), tpsa);
                }
                tpsa.setTotalExecutionTime(tpsa.getTotalExecutionTime() + execTime);
                tpsa.setNumberOfExecutions(tpsa.getNumberOfExecutions() + 1);
            
                lastTps = tps;
                i += 1;
            }
            
            //add the last statistic
            tpsa = (TransactionTracePointStatisticsAggregate)
                statistics.get(new Integer(i));
            // After the loop i equals n+1, so the closing segment runs from the last trace point
            // to the transaction's end time.
            startTpName = lastTps.getName();
            endTpName ="Transaction.end()";
            execTime = ts.getEndTime() - lastTps.getStartTime();                
            if (tpsa == null) {
                tpsa = new TransactionTracePointStatisticsAggregate(startTpName, endTpName);
                statistics.put(new Integer(i), tpsa);
            }
            tpsa.setTotalExecutionTime(tpsa.getTotalExecutionTime() + execTime);
            tpsa.setNumberOfExecutions(tpsa.getNumberOfExecutions() + 1);
        }
    }
}
