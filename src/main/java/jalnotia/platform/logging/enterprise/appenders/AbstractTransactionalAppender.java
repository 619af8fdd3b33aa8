package jalnotia.platform.logging.enterprise.appenders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import jalnotia.platform.logging.util.LoggingFactory;

/**
 * Buffers log events per transaction while its dispatcher is active. On commit the buffered events
 * go to the attached appenders; on rollback or forget they are dropped.
 */
public abstract class AbstractTransactionalAppender extends
        AppenderAttachableAppenderSkeleton implements TransactionEventListener {

    static Logger logger = getLogger();

    /**
     * Not synchronized; it is only switched by the transaction event
     * dispatcher activating or deactivating this appender.
     */
    boolean dispatcherActivated = false;

    /**
     * Maps each Xid to the list of LoggingEvents buffered for it. A key exists only from the first
     * event logged in that transaction until it completes.
     */
    Map transactionalEvents = Collections.synchronizedMap(new HashMap());

    /**
     * This initializer runs before any subclass field initializer, so getEventDispatcher must not
     * depend on subclass instance state.
     */
    TransactionEventDispatcher dispatcher = getEventDispatcher();

    // Static Methods.
    static Logger getLogger() {
        return LoggingFactory
                .getLogger(AbstractTransactionalAppender.class.getName());
    }

    // Abstract Methods.

    protected abstract TransactionEventDispatcher getEventDispatcher();

    protected abstract Xid getCurrentTransactionId();

    // Public Methods.

    /*
     * The following methods implement the XAResource part of the
     * TransactionEventListener interface.
     */

    /**
     * @param xid
     * @param onePhase
     * @throws XAException
     * @see javax.transaction.xa.XAResource#commit(javax.transaction.xa.Xid,
     *      boolean)
     */
    public final void commit(Xid xid, boolean onePhase) throws XAException {
        // Removing the buffer means each event is dispatched at most once and the transaction
        // leaves the map. The result is null when nothing was logged in that transaction.
        Collection events = removeEventBuffer(xid);
        if (events != null) {
            // Dispatch the buffered log events to sub-ordinates.
            for (Iterator iter = events.iterator(); iter.hasNext();) {
                LoggingEvent event = (LoggingEvent) iter.next();
                appendToSubordinates(event);
            }
        }
    }

    /**
     * @param xid
     * @throws XAException
     * @see javax.transaction.xa.XAResource#forget(javax.transaction.xa.Xid)
     */
    public final void forget(Xid xid) throws XAException {
        removeEventBuffer(xid);
    }

    final Collection getEventBuffer(Xid xid) {
        Collection events;
        // The first event of a transaction creates its empty buffer.
        if ((events = (Collection) transactionalEvents.get(xid)) == null) {
            events = new ArrayList();
            transactionalEvents.put(xid, events);
        }
        return events;
    }

    /**
     * @see javax.transaction.xa.XAResource#getTransactionTimeout()
     */
    public final int getTransactionTimeout() throws XAException {
        // The appender has no timeout of its own.
        return Integer.MAX_VALUE;
    }

    /**
     * @see javax.transaction.xa.XAResource#isSameRM(javax.transaction.xa.XAResource)
     */
    public boolean isSameRM(XAResource xaResource) throws XAException {
        // Only a resource that is equal to this one counts as the same resource manager.
        return equals(xaResource);
    }

    /**
     * Confirm that the transaction can commit.
     * 
     * @param xid
     *            Transaction identifier associated with the transaction.
     * @return 0 indicating it is safe to complete the transaction.
     * @throws XAException
     * @see javax.transaction.xa.XAResource#prepare(javax.transaction.xa.Xid)
     */
    public final int prepare(Xid xid) throws XAException {
        // Always votes OK, because events are only held in memory and nothing is written until
        // commit.
        return XAResource.XA_OK;
    }

    /**
     * @param flag
     *            flags supplied by the transaction manager.
     * @return always <code>null</code>.
     * @throws XAException
     * @see javax.transaction.xa.XAResource#recover(int)
     */
    public final Xid[] recover(int flag) throws XAException {
        if (logger.isDebugEnabled()) {
            logger.debug("recover(" + flag + ")");
        }
        // Buffers live only in memory, so there is never anything to recover.
        return null;
    }

    /**
     * @param xid
     * @throws XAException
     * @see javax.transaction.xa.XAResource#rollback(javax.transaction.xa.Xid)
     */
    public final void rollback(Xid xid) throws XAException {
        // Events logged inside a rolled-back transaction never reach the subordinate appenders.
        removeEventBuffer(xid);
    }

    final Collection removeEventBuffer(Xid xid) {
        return (Collection) transactionalEvents.remove(xid);
    }

    /**
     * @param transactionTimeout
     * @return <code>false</code> meaning that it cannot support this feature.
     * @throws XAException
     * @see javax.transaction.xa.XAResource#setTransactionTimeout(int)
     */
    public final boolean setTransactionTimeout(int transactionTimeout)
            throws XAException {
        return false;
    }

    /**
     * @see javax.transaction.xa.XAResource#end(javax.transaction.xa.Xid, int)
     */
    public final void end(Xid xid, int flags) throws XAException {
        // Do nothing intentionally.
    }

    /**
     * @see javax.transaction.xa.XAResource#start(javax.transaction.xa.Xid,
     *      int)
     */
    public final void start(Xid xid, int flags) throws XAException {
        // Do nothing intentionally.
    }

    // The following methods implement the TransactionEventListener support.
    /**
     * When the transaction dispatcher is activated, the transactional appender
     * must start buffering log events. Until it is activated it passes on the
     * log events to its subordinates.
     * 
     * @see jalnotia.platform.logging.enterprise.appenders.TransactionEventListener#transactionDispatcherActivated()
     */
    public final void transactionDispatcherActivated() {
        dispatcherActivated = true;
    }

    /**
     * @see jalnotia.platform.logging.enterprise.appenders.TransactionEventListener#transactionDispatcherDeactivated()
     */
    public final void transactionDispatcherDeactivated() {
        dispatcherActivated = false;
    }

    /**
     * Register with the dispatcher so that it can get notified of activation and
     * deactivation.
     */
    public AbstractTransactionalAppender() {
        // Register this as an transaction Listener.
        dispatcher.addTransactionListener(this);
        if (logger.isDebugEnabled()) {
            logger.debug("Registered [" + this + "] with [" + dispatcher + "]");
        }
    }

    /**
     * Appends the log event to the transactional buffer. Also if there is no
     * active transaction it passes the event to the subordinate appenders.
     * 
     * @param event
     */
    public final void append(LoggingEvent event) {
        // The transaction is looked up only after activation. Before that, xid stays null and
        // every event passes straight through.
        Xid xid = null;
        if (dispatcherActivated) {
            // Besides returning the id, this may enlist the dispatcher in the current transaction.
            xid = getCurrentTransactionId();
        }
                
        if (null != xid) {
            getEventBuffer(xid).add(event);
        } else {
            appendToSubordinates(event);
        }
    }

}
