/*
 * Registers, unregisters, finds and invokes JMX MBeans on the local WebLogic MBean server. Every
 * call fetches that server again through a JNDI lookup of the local MBean home. Bad arguments
 * throw IllegalArgumentException. Other failures from the lookup or the server are wrapped in
 * LoggedJalnotiaRuntimeException.
 */
package jalnotia.platform.util;

import java.util.Iterator;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;

import weblogic.jndi.Environment;
import weblogic.management.MBeanHome;

/**
 *  Utility class for supporting MBeans.
 */
public class WebLogicMBeanUtil
{     
    //--------------------Public Static Methods-------------------------------
    public static void registerMBean(Object mbean, ObjectName mbeanName)
    {        
        if(mbean != null && mbeanName != null) {
            try {
                MBeanServer server = getLocalMBeanServer();       
                // An existing registration under this name is removed first, so the new bean
                // replaces it.
                if(server.isRegistered(mbeanName)) {
            		server.unregisterMBean(mbeanName);
            	}
            	// An already-exists error from this call is ignored, leaving whichever bean holds
            	// the name.
            	server.registerMBean(mbean, mbeanName);
            }
            catch(InstanceAlreadyExistsException ee) {
                // Ignored.
            }
            catch(Exception e) {
                throw new LoggedJalnotiaRuntimeException(e);
            }
        }
        else {
            throw new IllegalArgumentException("Invalid arguments for registerMBean");
        }
    }   
    
    
    public static void unregisterMBean(ObjectName mbeanName)
    {
        if(mbeanName == null) {
            throw new IllegalArgumentException("Invalid arguments for unregisterMBean");
        }
        
        try {
            // JMX reports a name that is not registered with an exception, which arrives here
            // wrapped.
            getLocalMBeanServer().unregisterMBean(mbeanName);
        }
        catch(Exception e) {
            throw new LoggedJalnotiaRuntimeException(e);
        }
    }   
    
    public static ObjectName[] getMBeanObjectNames(String mbeanType)
    {
        try {
            // Pattern over every domain whose key properties include the given type, e.g. "Server"
            // gives "*:*,type=Server".
            ObjectName mbeanObjectName = new ObjectName("*:*,type=" + mbeanType);  
            Set objectInstances = getLocalMBeanServer().queryMBeans(mbeanObjectName, null);
            // The array is sized from the query result and filled in the set's iteration order,
            // which is not fixed.
            ObjectName[] mbeanColl = new ObjectName[objectInstances.size()];
            int i = 0;
            for(Iterator iterator = objectInstances.iterator(); iterator.hasNext(); i++) {
                ObjectInstance objInst = (ObjectInstance)iterator.next();
                mbeanColl[i] = objInst.getObjectName();
            }
            return mbeanColl;
        }
        catch(Exception e) {
            throw new LoggedJalnotiaRuntimeException(e);
        }
    } 
    
    public static Object invoke(ObjectName mbeanName, String methodName, Object[] params, String[] signatures)
    {
        // Requires a name and a method name that StringUtil accepts; params and signatures pass
        // through unchecked.
        if(mbeanName == null ||
           !StringUtil.hasValidContent(methodName)) {
            throw new IllegalArgumentException("Invalid arguements for Invoke");
        }
        
        try {
            // Any exception, including one thrown by the invoked operation, reaches the caller
            // wrapped.
            return getLocalMBeanServer().invoke(mbeanName, methodName, params, signatures);
        }
        catch(Exception e) {
            throw new LoggedJalnotiaRuntimeException(e);
        }     
    }   
    
    
    
    //------------------- Private Methods-------------------------------------

    /** Returns the local MBean server for this virtual machine. */
    private static MBeanServer getLocalMBeanServer() throws NamingException
    {
        return getMBeanServer("weblogic.management.home.localhome");
    }

    /**
     * Returns the MBeanServer for the given jndi name.
     *
     * @param jndiName JNDI name for the mbean home
     */
    private static MBeanServer getMBeanServer(String jndiName) throws NamingException
    {        
        // A default WebLogic environment supplies the initial context. The context is closed after
        // the lookup, and the home found by that lookup still provides the server.
        Environment env = new Environment();
        Context context = env.getInitialContext();
        MBeanHome home = (MBeanHome) context.lookup(jndiName);
        context.close();
        return home.getMBeanServer();
    }
}
