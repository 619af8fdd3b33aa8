/*
 * Singleton that looks up EJB homes and data sources through a JNDI InitialContext. Every name is
 * prefixed with the main property jalnotia.jndi.prefix, which is empty when unset. Home lookups
 * narrow the reference to the requested home class. getObj and getLocalObj go further: they call
 * the home's no-argument create by reflection and return the result. Data sources are looked up
 * relative to java:comp/env instead of the root context.
 */
package jalnotia.platform.j2ee;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.logging.util.LoggingFactory;

public class EJBHomeFactory {

  private InitialContext ic = null;
  
  /**
   * Whichever getFactory overload runs first fixes the context used for the life of the class.
   */
  private static EJBHomeFactory instance;
  
  protected static final String JNDI_PREFIX_PROPERTY_NAME = "jalnotia.jndi.prefix";
  
  private EJBHomeFactory() throws NamingException
  {
    ic = new InitialContext();
  }

  private EJBHomeFactory(InitialContext iCtx)
  {
    ic = iCtx;
  }

  public static EJBHomeFactory getFactory() throws NamingException
  {
    if(instance == null)
    {
        instance = new EJBHomeFactory();
    }

    return instance;
  }

  /**
   * The given context is used only when no instance exists yet; otherwise it is ignored and the
   * existing factory is returned.
   */
  public static EJBHomeFactory getFactory(InitialContext iCtx)
  {
    if(instance == null)
    {
        instance = new EJBHomeFactory(iCtx);
    }

    return instance;
  }

  public EJBLocalHome lookupLocalHome(String name, Class homeClass) throws NamingException, ClassCastException
  {
       Object objRef = this.lookupObjectReference(name);

       // The cast to EJBLocalHome throws ClassCastException if the narrowed object is not a local
       // home.
       return (EJBLocalHome)PortableRemoteObject.narrow(objRef, homeClass);
  }  
 
  public EJBHome lookupHome(String name, Class homeClass) throws NamingException, ClassCastException
  {
       Object objRef = this.lookupObjectReference(name);

       return (EJBHome)PortableRemoteObject.narrow(objRef, homeClass);
  }

  public DataSource lookupDataSource(String logicalName)
    throws NamingException, ClassCastException {
		  // The prefix is applied under java:comp/env. Example: with an empty prefix and name
		  // "jdbc/X", the lookup is for "jdbc/X" inside the java:comp/env context.
		  Context envCtx = (Context) ic.lookup("java:comp/env");
		  return (DataSource) this.lookupObjectReference(logicalName, envCtx);
  }

  public Object getLocalObj(String pJndiLookupName, Class homeClass) throws EJBException, NamingException 
  {
    try {
      EJBLocalHome objLocalHome = lookupLocalHome(pJndiLookupName, homeClass);

      // getDeclaredMethod sees only methods declared by the home's runtime class itself, not
      // inherited ones, and requires a public-accessible create with no parameters.
      Method m = objLocalHome.getClass().getDeclaredMethod("create");
      // An exception thrown inside create arrives as InvocationTargetException and is rethrown
      // wrapped in EJBException.
      return m.invoke(objLocalHome);
    }
    catch(NoSuchMethodException ne) {
      throw new EJBException(ne);
    }
    catch(InvocationTargetException ie) {
      throw new EJBException(ie);
    }
    catch(IllegalAccessException iae) {
      throw new EJBException(iae);
    }
  }

  public Object getObj(String pJndiLookupName, Class homeClass) throws EJBException, NamingException 
  {
    try {
      EJBHome objLocalHome = lookupHome(pJndiLookupName, homeClass);

      // Same reflective create as getLocalObj, but on a remote home.
      Method m = objLocalHome.getClass().getDeclaredMethod("create");
      return m.invoke(objLocalHome);
    }
    catch(NoSuchMethodException ne) {
      throw new EJBException(ne);
    }
    catch(InvocationTargetException ie) {
      throw new EJBException(ie);
    }
    catch(IllegalAccessException iae) {
      throw new EJBException(iae);
    }
    
  }



private Object lookupObjectReference(String logicalName) throws NamingException 
{
  return lookupObjectReference(logicalName, ic);
}
  
private Object lookupObjectReference(String logicalName, Context ctx) throws NamingException 
{
  // The prefix is read on every lookup, so a changed property takes effect on the next call.
  // Example: prefix "local:" and name "ejb/Foo" give "local:ejb/Foo".
  String jndiName = getJndiPrefix() + logicalName;
  logger().debug("Looking up '" + jndiName + "'"); 
  try{
    Object objRef = ctx.lookup(jndiName);
    return objRef;
  }
  catch(NamingException e){
    // Logged at fatal level, then rethrown unchanged so callers still see the NamingException.
    logger().fatal("Failed to lookup '" + jndiName + "'", e); 
    throw e;
  }
} 

private Logger logger() {
  Logger logger = LoggingFactory.getLogger(this.getClass().getName());
  return logger;
}

private String getJndiPrefix() {
  String jndiPrefix = PropertiesUtil.getMainProperty(JNDI_PREFIX_PROPERTY_NAME, "");
  return jndiPrefix;
}

}
