/*
 * Acts as the single XA resource that WebLogic's transaction manager sees on behalf of all
 * transactional appenders. Appenders register as listeners, and once the lifecycle listener
 * reports registration with the manager, every current and later listener is activated. While
 * activated, an appender enlists the dispatcher in the current transaction through
 * enlistForTransaction. The manager's later XA calls are forwarded to each listener, which lets
 * the appenders flush or drop the events they buffered for that transaction id.
 */
package jalnotia.platform.logging.enterprise.appenders;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

public class WebLogicTransactionEventDispatcher implements
        TransactionEventDispatcher {

    /**
     * Read by getApplicationName and toString.
     */
    String applicationName;

    /**
     * Listeners that receive the forwarded XA calls; a HashSet, so adding the same listener twice
     * keeps one entry, and the forwarding order is unspecified.
     */
    Set transactionEventListeners = Collections.synchronizedSet(new HashSet());

    /**
     * Transaction ids already enlisted, so that a transaction enlists this resource once even when
     * many events are logged in it.
     */
    Set enlistedTransactions = Collections.synchronizedSet(new HashSet());

    /**
     * Ids that passed prepare, removed again by deleteTransactionData.
     */
    Set preparedTransactions = Collections.synchronizedSet(new HashSet());

    /**
     * Set by registeredWithTM; it decides whether a newly added listener is activated at once.
     */
    private boolean registeredWithTM = false;
    
    private static TransactionEventDispatcher _instance;

    // Static Methods.
    static Logger getLogger() {
        return LoggingFactory
                .getLogger(AbstractTransactionalAppender.class.getName());
    }

    // Constructors 
    WebLogicTransactionEventDispatcher() {
        // A second construction is refused, so even a direct call within the package can't replace
        // the singleton.
        if (_instance != null) {
            throw new IllegalStateException(toString() + " designed to be a singleton can't create it twice.");
        }
        _instance = this;
    }
    
    /**
     * Synchronized, so concurrent first calls create one instance.
     */
    public static synchronized TransactionEventDispatcher getInstance() {
        if (_instance == null) {
            _instance = new WebLogicTransactionEventDispatcher();
        }        
        return _instance;
    }

    // Getters & Setters
    public String getApplicationName() {
        return applicationName;
    }
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }
  
    
    // The following methods implement TransactionEventDispatcher.
    
    /**
     * Lazily enlists this dispatcher in the transaction, once per transaction
     * id. Once enlisted the prepare, commit and rollback methods will be
     * called on it.
     */
    public void enlistForTransaction(Transaction transaction) throws RollbackException, SystemException {
        // The cast requires a WebLogic transaction, whose XID keys the enlisted set.
        weblogic.transaction.Transaction wlTxn = (weblogic.transaction.Transaction) transaction;
        Xid xid = wlTxn.getXID();
        // The id is recorded only after enlistResource returns, so if enlistment throws, the next
        // logged event tries again.
        if (!enlistedTransactions.contains(xid)) {
            transaction.enlistResource(this);
            enlistedTransactions.add(xid);
        }
    }
    
    public void addTransactionListener(TransactionEventListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("Null reference for a XAResource listener");
        }
        transactionEventListeners.add(listener);
          // If we have already been registered do a catchup.
        if (registeredWithTM) {
            // Catch-up for listeners added after registration, such as an appender created after
            // the application started.
            listener.transactionDispatcherActivated();        
        }    
    }
    
    public void removeTransactionListener(TransactionEventListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("Null reference for a XAResource listener");
        }      
        transactionEventListeners.remove(listener);
    }

 
    /** Once the WebLogicApplicationLifecycleListener has finished its 
     * end of registration with the TM. This method sets the value of registeredWithTM field.
     */
    public void registeredWithTM() {
        // Listeners already added are activated here, and later ones are activated by
        // addTransactionListener.
        registeredWithTM = true; 
        // Intimate all the listeners registered with us .
        for (Iterator itr = transactionEventListeners.iterator(); itr.hasNext();) {           
            TransactionEventListener transactionEventListener = (TransactionEventListener) itr.next();
            transactionEventListener.transactionDispatcherActivated();
        }

    }
    // XAResource Implementation
    
    /**
     * @param xid
     * @param onePhase
     * @throws XAException
     * @see javax.transaction.xa.XAResource#commit(javax.transaction.xa.Xid,
     *      boolean)
     */
    public void commit(Xid xid, boolean onePhase) throws XAException {
        for (Iterator it = transactionEventListeners.iterator(); it.hasNext();) {          
            XAResource xaResource = (XAResource) it.next();
            // Each appender sends its buffered events for xid to its subordinates, and the id is
            // then dropped from the tracking sets so that it can be enlisted again.
            xaResource.commit(xid, onePhase);
            deleteTransactionData(xid);
        }
    }

    /**
     * @param xid
     * @param i
     * @see javax.transaction.xa.XAResource#end(javax.transaction.xa.Xid, int)
     */
    public void end(Xid xid, int flags) throws XAException {
        for (Iterator iterator = transactionEventListeners.iterator(); iterator.hasNext();) {
            XAResource xaResource = (XAResource) iterator.next();
            xaResource.end(xid, flags);
        }
    }

    /**
     * @param xid
     * @throws XAException
     * @see javax.transaction.xa.XAResource#forget(javax.transaction.xa.Xid)
     */
    public void forget(Xid xid) throws XAException {
        for (Iterator it = transactionEventListeners.iterator(); it.hasNext();) {
            XAResource xaResource = (XAResource) it.next();
            xaResource.forget(xid);
            deleteTransactionData(xid);
        }
    }

    /**
     * @throws XAException
     * @see javax.transaction.xa.XAResource#getTransactionTimeout()
     */
    public int getTransactionTimeout() throws XAException {
        // Matches the appender's value; setTransactionTimeout never changes it.
        return Integer.MAX_VALUE;
    }

    /**
     * @param xaResource
     * @throws XAException
     * @see javax.transaction.xa.XAResource#isSameRM(javax.transaction.xa.XAResource)
     */
    public boolean isSameRM(XAResource xaResource) throws XAException {
        // Since equals isn't overridden, only this same object counts as the same resource
        // manager.
        return equals(xaResource);
    }

    /**
     * @param xid
     * @throws XAException
     * @see javax.transaction.xa.XAResource#prepare(javax.transaction.xa.Xid)
     */
    public int prepare(Xid xid) throws XAException {
        for (Iterator iterator = transactionEventListeners.iterator(); iterator.hasNext();) {
            XAResource xaResource = (XAResource) iterator.next();
            // A listener that throws XAException ends the loop and the exception reaches the
            // manager; the values the listeners return are not inspected.
            xaResource.prepare(xid);            
        }
         preparedTransactions.add(xid);    
        // Always reported as prepared.
        return XAResource.XA_OK;
    }

    /**
     * @param i
     * @throws XAException
     * @see javax.transaction.xa.XAResource#recover(int)
     */
    public Xid[] recover(int flag) throws XAException {
        // No in-doubt transactions are reported for recovery.
        return null;
    }

    /**
     * @param xid
     * @throws XAException
     * @see javax.transaction.xa.XAResource#rollback(javax.transaction.xa.Xid)
     */
    public void rollback(Xid xid) throws XAException {
        for (Iterator iterator = transactionEventListeners.iterator(); iterator.hasNext();) {
            XAResource xaResource = (XAResource) iterator.next();
            xaResource.rollback(xid);
            // Each appender discards its buffered events for xid, so they are never written.
            deleteTransactionData(xid);
        }
    }

    /**
     * @param i
     * @throws XAException
     * @see javax.transaction.xa.XAResource#setTransactionTimeout(int)
     */
    public boolean setTransactionTimeout(int transactionTimeout) throws XAException {
        for (Iterator iterator = transactionEventListeners.iterator(); iterator.hasNext();) {
            XAResource xaResource = (XAResource) iterator.next();
            xaResource.setTransactionTimeout(transactionTimeout);            
        }        
        // Listeners are told the timeout, but false is returned regardless, so the manager knows
        // it was not applied.
        return false;
    }

    /**
     * @param xid
     * @param i
     * @see javax.transaction.xa.XAResource#start(javax.transaction.xa.Xid, int)
     */
    public void start(Xid xid, int flags) throws XAException {
        for (Iterator iterator = transactionEventListeners.iterator(); iterator.hasNext();) {
            XAResource xaResource = (XAResource) iterator.next();
            xaResource.start(xid, flags);
        }
    }

    public String toString() {              
        return WebLogicTransactionalAppender.class.getName() + " for " + 
            this.applicationName;
    }

    /**
     * Removing an id that is absent from a set has no effect, so calls after the first change
     * nothing.
     */
    void deleteTransactionData(Xid xid) {
        enlistedTransactions.remove(xid);
        preparedTransactions.remove(xid);

    }
}
