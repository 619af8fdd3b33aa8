/*
 * Declares a remote session-bean interface and its home, and builds both as JDK dynamic proxies so
 * tests can bind them into JNDI without an EJB container. Server.home() answers create with a
 * fresh bean proxy, throws RemoteException for any method named remove, and runs Object's methods
 * on the handler. Any other home method returns null. Each bean proxy answers greet with "Hello "
 * followed by the name.
 */
package jalnotia.platform.j2ee;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

/** A session bean as the server would hand it out: its remote interface, its home, and both made here. */
public interface Greeter extends EJBObject {
    String greet(String name) throws RemoteException;

    interface Home extends EJBHome {
        Greeter create() throws CreateException, RemoteException;
    }

    /** Makes a home whose beans greet; its remove(Object) fails as a server that is down. */
    class Server {
        public static Home home() {
            return (Home) Proxy.newProxyInstance(Greeter.class.getClassLoader(), new Class[] { Home.class },
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getName().equals("create")) {
                                return bean();
                            }
                            if (method.getName().equals("remove")) {
                                throw new RemoteException("server down");
                            }
                            // Object's methods, such as equals and hashCode, run on the handler
                            // rather than the proxy, so a proxy compares and hashes as its handler
                            // does.
                            return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
                        }
                    });
        }

        static Greeter bean() {
            return (Greeter) Proxy.newProxyInstance(Greeter.class.getClassLoader(), new Class[] { Greeter.class },
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getName().equals("greet")) {
                                // The name is concatenated as given, so a null name yields "Hello
                                // null".
                                return "Hello " + args[0];
                            }
                            return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
                        }
                    });
        }
    }
}
