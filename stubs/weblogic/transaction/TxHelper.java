/*
 * STAND-IN for WebLogic's weblogic.transaction.TxHelper (the WebLogic server is
 * the host program and is not rebuilt): hands out the stand-in transaction
 * manager of this JVM.
 */
package weblogic.transaction;

public class TxHelper {
	private static final TransactionManager transactionManager = new TransactionManager();

	public static TransactionManager getTransactionManager() {
		return transactionManager;
	}
}
