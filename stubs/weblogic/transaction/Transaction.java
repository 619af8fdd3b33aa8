/*
 * STAND-IN for WebLogic's weblogic.transaction.Transaction: one transaction of
 * the stand-in manager, with its id (getXID) and its enlisted XA resources,
 * which it drives through prepare and commit (two phases), or rollback.
 */
package weblogic.transaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class Transaction implements javax.transaction.Transaction {
	private static long counter = 0;

	private final Xid xid;

	private final List resources = new ArrayList();

	private final List synchronizations = new ArrayList();

	private int status = Status.STATUS_ACTIVE;

	Transaction() {
		synchronized (Transaction.class) {
			xid = new TxId(++counter);
		}
	}

	public Xid getXID() {
		return xid;
	}

	/**
	 * Only a rollback-only mark is refused in this stub; JTA's Transaction also throws
	 * IllegalStateException once the transaction is prepared or inactive.
	 */
	public boolean enlistResource(XAResource resource) throws RollbackException, SystemException {
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			throw new RollbackException("Transaction is marked rollback only");
		}
		try {
			resource.start(xid, XAResource.TMNOFLAGS);
		} catch (XAException e) {
			throw systemException(e);
		}
		resources.add(resource);
		return true;
	}

	public boolean delistResource(XAResource resource, int flag) throws SystemException {
		try {
			resource.end(xid, flag);
		} catch (XAException e) {
			throw systemException(e);
		}
		// A delisted resource leaves the list here, so commit never prepares or commits it, unlike
		// JTA, where delisting with TMSUCCESS keeps its work in the transaction.
		return resources.remove(resource);
	}

	public void registerSynchronization(Synchronization synchronization) {
		synchronizations.add(synchronization);
	}

	public void setRollbackOnly() {
		status = Status.STATUS_MARKED_ROLLBACK;
	}

	public int getStatus() {
		return status;
	}

	public void commit() throws RollbackException, SystemException {
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			rollback();
			throw new RollbackException("Transaction was marked rollback only");
		}
		for (Iterator it = synchronizations.iterator(); it.hasNext();) {
			((Synchronization) it.next()).beforeCompletion();
		}
		try {
			for (Iterator it = resources.iterator(); it.hasNext();) {
				XAResource resource = (XAResource) it.next();
				resource.end(xid, XAResource.TMSUCCESS);
				resource.prepare(xid);
			}
		} catch (XAException e) {
			rollback();
			throw new RollbackException("Prepare failed: " + e);
		}
		try {
			for (Iterator it = resources.iterator(); it.hasNext();) {
				((XAResource) it.next()).commit(xid, false);
			}
		} catch (XAException e) {
			throw systemException(e);
		} finally {
			complete(Status.STATUS_COMMITTED);
		}
	}

	public void rollback() throws SystemException {
		try {
			for (Iterator it = resources.iterator(); it.hasNext();) {
				((XAResource) it.next()).rollback(xid);
			}
		} catch (XAException e) {
			throw systemException(e);
		} finally {
			complete(Status.STATUS_ROLLEDBACK);
		}
	}

	private void complete(int finalStatus) {
		status = finalStatus;
		for (Iterator it = synchronizations.iterator(); it.hasNext();) {
			((Synchronization) it.next()).afterCompletion(finalStatus);
		}
	}

	private static SystemException systemException(XAException e) {
		SystemException se = new SystemException(e.toString());
		se.initCause(e);
		return se;
	}

	private static class TxId implements Xid {
		private final byte[] id;

		TxId(long number) {
			id = Long.toString(number).getBytes();
		}

		public int getFormatId() {
			return 0;
		}

		public byte[] getGlobalTransactionId() {
			return id;
		}

		public byte[] getBranchQualifier() {
			return new byte[0];
		}

		public boolean equals(Object o) {
			return (o instanceof TxId) && Arrays.equals(id, ((TxId) o).id);
		}

		public int hashCode() {
			return Arrays.hashCode(id);
		}

		public String toString() {
			return "Xid[" + new String(id) + "]";
		}
	}
}
