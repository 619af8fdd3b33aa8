/*
 * Orders TransactionStatisticsAggregate objects by one criterion chosen at construction: request
 * name lexicographically, or ascending by execution count, average read or write query count, or
 * average execution time. An unrecognised criterion code is accepted by the constructor and only
 * fails, with a runtime exception, on the first compare. Two comparators are equal when they use
 * the same criterion.
 */
package jalnotia.platform.monitoring.transaction;

import java.util.Comparator;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

public class TransactionStatisticsAggregateComparator implements Comparator {
    /**
     * Criterion codes given to the constructor; compare tests getCompareBy against each of these
     * in turn.
     */
    public static int COMPARE_BY_CALLER_METHOD = 1;
    public static int COMPARE_BY_NUMBER_OF_EXECUTIONS = 2;
    public static int COMPARE_BY_AVG_READ_SQL_STATEMENT_COUNT = 3;
    public static int COMPARE_BY_AVG_EXECUTION_TIME = 4;
    public static int COMPARE_BY_AVG_WRITE_SQL_STATEMENT_COUNT = 5;
    
    
    private int compareBy;
 
    
    public TransactionStatisticsAggregateComparator(int compareBy) {
        this.compareBy = compareBy;
    }

    /**
     * Note that this comparator imposes orderings that are inconsistent
     * with equals.
     */
    public int compare(Object a, Object b) {
        // Arguments of any other type fail here with a ClassCastException.
        TransactionStatisticsAggregate tsa1 = (TransactionStatisticsAggregate) a;
        TransactionStatisticsAggregate tsa2 = (TransactionStatisticsAggregate) b;

        if (getCompareBy() == COMPARE_BY_CALLER_METHOD) {            
	        // String.compareTo is case-sensitive, whereas addExecutionData matches names ignoring
	        // case, so names that differ only in case sort apart.
	        return tsa1.getRequestName().compareTo(tsa2.getRequestName());
        } else if (getCompareBy() == COMPARE_BY_NUMBER_OF_EXECUTIONS) {
            if (tsa1.getNumberOfExecutions() < 
                tsa2.getNumberOfExecutions()) { 
                    return -1; 
            } else if (tsa1.getNumberOfExecutions() ==
                tsa2.getNumberOfExecutions()) {
                return 0;
            } else {
                return 1;
            }
        } else if (getCompareBy() == COMPARE_BY_AVG_READ_SQL_STATEMENT_COUNT) {
            // An aggregate with no executions reports -1 here and so sorts before every aggregate
            // that has executions.
            if (tsa1.getAverageReadSQLStatementCount() < 
                    tsa2.getAverageReadSQLStatementCount()) { 
                        return -1; 
                } else if (tsa1.getAverageReadSQLStatementCount() ==
                    tsa2.getAverageReadSQLStatementCount()) {
                    return 0;
                } else {
                    return 1;
                }
        } else if (getCompareBy() == COMPARE_BY_AVG_WRITE_SQL_STATEMENT_COUNT) {
            if (tsa1.getAverageWriteSQLStatementCount() < 
                    tsa2.getAverageWriteSQLStatementCount()) { 
                        return -1; 
                } else if (tsa1.getAverageWriteSQLStatementCount() ==
                    tsa2.getAverageWriteSQLStatementCount()) {
                    return 0;
                } else {
                    return 1;
                }
        } else if (getCompareBy() == COMPARE_BY_AVG_EXECUTION_TIME) {
            if (tsa1.getAverageExecutionTimeInMilliSeconds() < 
                    tsa2.getAverageExecutionTimeInMilliSeconds()) { 
                        return -1; 
                } else if (tsa1.getAverageExecutionTimeInMilliSeconds() ==
                    tsa2.getAverageExecutionTimeInMilliSeconds()) {
                    return 0;
                } else {
                    return 1;
                }
        } else {
            // Reached for any code other than the five constants, including one passed at
            // construction without validation.
            throw new JalnotiaRuntimeException("Cannot compare TransactionStatisticsAggregate objects");
        }
    }	

    /**
     * Equality depends only on the criterion, so two separately built comparators with the same
     * code are equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof TransactionStatisticsAggregateComparator) {
            TransactionStatisticsAggregateComparator tsac = (TransactionStatisticsAggregateComparator) obj;
            
            if (tsac.getCompareBy() == getCompareBy()) {
                return true;
            }
        }
        return false;
    }

    
    public int getCompareBy() {
        return compareBy;
    }
}
