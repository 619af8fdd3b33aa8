/*
 * Ties an application's start and stop to WebLogic's transaction manager. Before start it fetches
 * the singleton event dispatcher and registers it as a dynamic XA resource under a name derived
 * from the application name. It then tells the dispatcher it is registered, which activates the
 * transactional appenders so they begin buffering. After stop it unregisters that name, so
 * preStart must run before postStop on the same instance.
 */
package jalnotia.platform.logging.enterprise.appenders;

import javax.transaction.SystemException;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;
import weblogic.transaction.TransactionManager;
import weblogic.transaction.TxHelper;

public class WebLogicApplicationLifecycleListener extends
        ApplicationLifecycleListener {

    /**
     * Created on first use by getLogger.
     */
    private static Logger logger = null;
    
   /** Name the WebLogic dynamic XA Appender registers under.
    * This must be different for different applications. 
    */
    String rmName;

    public static final String WEBLOGIC_MBEAN_LOCALHOME_JNDI = "weblogic.management.home.localhome";
    public static final String SERVER_RUNTIME_MBEAN = "ServerRuntime";
    
    /**
     * Prefixed to the application name, so for an application named orders the resource name
     * becomes JALNOTIA_XA_RESOURCE_orders.
     */
    final String RMNAME_PREFIX = "JALNOTIA_XA_RESOURCE_";

    private static Logger getLogger() {
        if (logger == null)
            logger = LoggingFactory
                    .getLogger(WebLogicApplicationLifecycleListener.class
                            .getName());
        return logger;
    }

    public void preStart(ApplicationLifecycleEvent event) {
        super.preStart(event);

        // Register with the TM.
        String appName = event.getApplicationContext().getApplicationName();
        if (getLogger().isDebugEnabled()) {
            getLogger().debug(
                    "preStart(ApplicationLifeCycleEvent) for Application ["
                            + appName + "].");
        }
        WebLogicTransactionEventDispatcher dispatcher = null;
        TransactionManager tm = getTransactionManager();
        try {
            dispatcher =  getEventDispatcher(
                     appName); 
            rmName = RMNAME_PREFIX + appName;
            
            // The dispatcher is marked registered only after this call succeeds; if it throws, the
            // appenders stay inactive and pass events straight through.
            tm.registerDynamicResource(rmName,            
                    dispatcher);

            if (getLogger().isDebugEnabled()) {
                getLogger().debug(
                        " preStart(ApplicationLifeCycleEvent) registered ["
                                + dispatcher + "] with TM. [" + appName + "].");
            }
            // Tell the dispatcher it is registered so it activates its listeners.
            dispatcher.registeredWithTM();
            dispatcher.setApplicationName(appName);
        } catch (IllegalStateException e) {
            getLogger().error("Failed to obtain transaction event dispatcher",
                    e);
        } catch (SystemException e) {
            getLogger()
                    .error(
                            "Failed to register Transactional startup class with TM for Application ["
                                    + appName + "].", e);
        }
    }

    public void postStop(ApplicationLifecycleEvent event) {
        // The superclass hook runs before unregistering.
        super.postStop(event);

        // Unregister with the TM.
        String appName = event.getApplicationContext().getApplicationName();
        if (getLogger().isDebugEnabled()) {
            getLogger().debug(
                    "postStop(ApplicationLifeCycleEvent) for Application ["
                            + appName + "].");
        }
        TransactionManager tm = getTransactionManager();
        try {
            // Uses the name that preStart stored on this same listener instance.
            tm.unregisterResource(rmName);
           
        } catch (SystemException e) {
            getLogger()
                    .error(
                            "Failed to unRegister Transactional startup class with TM for Application ["
                                    + appName + "].", e);
        }
        if (getLogger().isDebugEnabled()) {
            getLogger()
                    .debug(
                            "postStop(ApplicationLifeCycleEvent) unregistered XA Dispatcher with TM for Application ["
                                    + appName + "].");
        }

    }
    
    
    /**
     * Returns the one dispatcher instance held in a static field, shared by all users of this
     * class within its class loader; the cast holds because only
     * WebLogicTransactionEventDispatcher creates that instance.
     */
    WebLogicTransactionEventDispatcher getEventDispatcher(
            String appName) {
        WebLogicTransactionEventDispatcher dispatcher = (WebLogicTransactionEventDispatcher) WebLogicTransactionEventDispatcher.getInstance();
        dispatcher.setApplicationName(appName);
        return dispatcher;
    }

    /**
     * Looks up WebLogic's transaction manager on each call rather than caching it.
     */
    TransactionManager getTransactionManager() {
        return TxHelper.getTransactionManager();

    }

}
