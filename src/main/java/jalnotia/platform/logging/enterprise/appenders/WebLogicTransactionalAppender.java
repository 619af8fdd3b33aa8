/*
 * Binds the transactional appender to WebLogic. It supplies the shared dispatcher and, for each
 * event logged while activated, returns the XID of the calling thread's transaction. It enlists
 * the dispatcher first, so the manager's commit or rollback reaches this appender's buffer.
 */
package jalnotia.platform.logging.enterprise.appenders;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.Xid;

import weblogic.transaction.Transaction;
import weblogic.transaction.TransactionManager;
import weblogic.transaction.TxHelper;

/**
 * WebLogicTransactionalAppender. Supplies the WebLogicTransactionEventDispatcher
 * to the abstract super class AbstractTransactionalAppender and resolves the
 * id of the current WebLogic transaction.
 * 
 * @see AbstractTransactionalAppender
 * @see WebLogicTransactionEventDispatcher
 */

public class WebLogicTransactionalAppender extends AbstractTransactionalAppender {

    // Protected Methods

    protected TransactionEventDispatcher getEventDispatcher() {
    	// Runs from the superclass field initializer, before this class's own setup, so it may
    	// depend only on static state.
    	return WebLogicTransactionEventDispatcher.getInstance();
    }

    /*  (non-Javadoc)
     * @see jalnotia.platform.logging.enterprise.appenders.AbstractTransactionalAppender#getCurrentTransactionId()
     **/
    protected Xid getCurrentTransactionId() {
        Xid xid = null;
        TransactionManager tm = TxHelper.getTransactionManager();
        Transaction transaction = null;
        try {
            // Without a transaction, or when enlisting fails, xid stays null and the event goes
            // straight to the subordinate appenders.
            if ((transaction = (Transaction) tm.getTransaction()) != null) {
                dispatcher.enlistForTransaction(transaction);              
                xid = transaction.getXID();
            }
        } catch (SystemException e) {
            logger.error("Failed to enlist with txn", e);
        } catch (RollbackException e) {
            logger.error("Failed to enlist with txn", e);
        }
        return xid;
    }

}
