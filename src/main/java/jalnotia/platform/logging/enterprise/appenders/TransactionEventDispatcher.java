package jalnotia.platform.logging.enterprise.appenders;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

/**
 * An XA resource enlisted in container transactions that relays each XA callback to its registered
 * listeners.
 */
public interface TransactionEventDispatcher extends XAResource {
    
    /** Used by the transactional appender to register with us. */
    void addTransactionListener(TransactionEventListener listener);
    
    /** Used by the transactional appender to deregister with us. */ 
    void removeTransactionListener(TransactionEventListener listener);

    /** Enlists this dispatcher in the given transaction. */
    void enlistForTransaction(Transaction transaction) throws RollbackException, SystemException;
        
}
