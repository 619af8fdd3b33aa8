package jalnotia.platform.logging.enterprise.appenders;

import javax.transaction.xa.XAResource;

/**
 * An XA resource that gets transaction callbacks through a dispatcher and is told when that
 * dispatcher becomes usable.
 */
public interface TransactionEventListener extends XAResource {

    /** It is here that TransactionalAppender can activate itself
     * and start buffering log events.
     */
    void transactionDispatcherActivated();
    void transactionDispatcherDeactivated();

}
