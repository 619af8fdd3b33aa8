/*
 * STAND-IN for WebLogic's weblogic.transaction.TransactionManager: a small
 * transaction manager that begins a transaction on the calling thread, and
 * commits or rolls back the XA resources enlisted in it. Dynamic resources are
 * only named here; they enlist themselves in each transaction.
 */
package weblogic.transaction;

import java.util.HashMap;
import java.util.Map;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAResource;

public class TransactionManager implements javax.transaction.TransactionManager {
	private final ThreadLocal current = new ThreadLocal();

	private final Map resources = new HashMap();

	public synchronized void registerDynamicResource(String name, XAResource resource) throws SystemException {
		if (resources.containsKey(name)) {
			throw new SystemException("Resource " + name + " is already registered");
		}
		resources.put(name, resource);
	}

	public synchronized void unregisterResource(String name) throws SystemException {
		if (resources.remove(name) == null) {
			throw new SystemException("Resource " + name + " is not registered");
		}
	}

	public void begin() throws NotSupportedException, SystemException {
		if (current.get() != null) {
			throw new NotSupportedException("A transaction is already active on this thread");
		}
		current.set(new Transaction());
	}

	public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
			SecurityException, IllegalStateException, SystemException {
		try {
			activeTransaction().commit();
		} finally {
			current.set(null);
		}
	}

	public void rollback() throws IllegalStateException, SecurityException, SystemException {
		try {
			activeTransaction().rollback();
		} finally {
			current.set(null);
		}
	}

	public void setRollbackOnly() throws IllegalStateException, SystemException {
		activeTransaction().setRollbackOnly();
	}

	public javax.transaction.Transaction getTransaction() {
		return (Transaction) current.get();
	}

	public int getStatus() throws SystemException {
		Transaction transaction = (Transaction) current.get();
		return (transaction == null) ? javax.transaction.Status.STATUS_NO_TRANSACTION : transaction.getStatus();
	}

	/**
	 * The timeout is ignored in this stub, unlike JTA's TransactionManager, which applies it to
	 * transactions begun afterwards.
	 */
	public void setTransactionTimeout(int seconds) {
	}

	public javax.transaction.Transaction suspend() {
		Transaction transaction = (Transaction) current.get();
		current.set(null);
		return transaction;
	}

	/**
	 * A thread that already has a transaction gets no error here, whereas JTA's TransactionManager
	 * throws IllegalStateException in that case.
	 */
	public void resume(javax.transaction.Transaction transaction) throws InvalidTransactionException {
		if (!(transaction instanceof Transaction)) {
			throw new InvalidTransactionException("Not a transaction of this manager");
		}
		current.set(transaction);
	}

	private Transaction activeTransaction() throws IllegalStateException {
		Transaction transaction = (Transaction) current.get();
		if (transaction == null) {
			throw new IllegalStateException("No transaction is active on this thread");
		}
		return transaction;
	}
}
