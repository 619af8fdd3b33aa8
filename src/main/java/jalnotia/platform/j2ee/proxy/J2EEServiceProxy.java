package jalnotia.platform.j2ee.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;

import org.apache.log4j.Logger;

import jalnotia.platform.j2ee.J2EEServiceLocator;
import jalnotia.platform.j2ee.proxy.ejb.EJBHomeProxy;
import jalnotia.platform.j2ee.proxy.jms.DestinationConnectionFactoryProxy;
import jalnotia.platform.j2ee.proxy.jms.DestinationProxy;
import jalnotia.platform.logging.enterprise.EventServiceFactory;
import jalnotia.platform.logging.enterprise.ServiceCheckEvent;
import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.util.StringUtil;

/**
 * Invocation handler that forwards calls to the wrapped service and records an ok or critical
 * service check event under its JNDI name; subclasses decide which exceptions are system errors.
 */
public abstract class J2EEServiceProxy implements InvocationHandler {

	private Object _service;

	private String _jndiName;

	/**
	 * Keyed by class name; every access goes through the synchronized getImplementedInterfaces,
	 * because HashMap is not thread-safe.
	 */
	private static Map interfaceCache = new HashMap();

	private static Logger logger = LoggingFactory.getLogger(J2EEServiceProxy.class.getName());

	/**
	 * Creates a dynamic proxy for the handler's service using the given
	 * handler.
	 * 
	 * @param handler
	 */
	public static Object createProxy(J2EEServiceProxy handler) {
		return createProxy(handler.getService(), handler);
	}

	public static Object createProxy(Object service, String jndiName) {
		// A null service or a JNDI name failing StringUtil.hasValidContent is rejected before any
		// proxy is built.
		if (service == null || !StringUtil.hasValidContent(jndiName)) {
			throw new IllegalArgumentException("Invalid Arguments");
		}

		Object proxy = null;

		try {
			proxy = createProxy(service, createInvocationHandler(service, jndiName));
		} catch (IllegalArgumentException iae) {
			proxy = service;
		}

		return proxy;
	}

	/**
	 * Creates a dynamic proxy for the given service object using the given
	 * proxy handler
	 * 
	 * @param service
	 * @param handler
	 */
	private static Object createProxy(Object service, J2EEServiceProxy handler) {
		// The proxy uses the service's own class loader, so every collected interface must be
		// visible from it.
		return Proxy.newProxyInstance(service.getClass().getClassLoader(), getImplementedInterfaces(service, handler),
				handler);
	}

	/**
	 * Get all the proxied interfaces for the given service using the given
	 * proxy handler. Results are cached by class name.
	 * 
	 * @param service
	 * @param handler
	 */
	private synchronized static Class[] getImplementedInterfaces(Object service, J2EEServiceProxy handler) {

		Class subclass = service.getClass();
		String className = subclass.getName();

		Class[] result = (Class[]) interfaceCache.get(className);

		if (result == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Service for which Proxy is being created: " + handler.getJNDIName());
				logger.debug("Type: " + service.getClass().getName());
				logger.debug("Classloader: " + service.getClass().getClassLoader());
			}

			Class[] intf = null;

			Set interfaces = new LinkedHashSet();

			// getInterfaces lists only directly declared interfaces, so superclasses are walked
			// too; the LinkedHashSet drops repeats, which newProxyInstance rejects, and keeps
			// subclass-first order.
			do {
				intf = subclass.getInterfaces();

				interfaces.addAll(Arrays.asList(intf));

				subclass = subclass.getSuperclass();
			} while (subclass != null);

			result = (Class[]) interfaces.toArray(new Class[0]);

			if (logger.isDebugEnabled())
				logger.debug("Proxied Interfaces: ");

			for (int i = 0; i < result.length; i++) {
				if (logger.isDebugEnabled())
					logger.debug(result[i].getName());
			}

			interfaceCache.put(className, result);
		}

		return result;
	}

	/**
	 * Creates the invocation handler to use when proxying the given service
	 * 
	 * @param service
	 * @param jndiName
	 */
	private static J2EEServiceProxy createInvocationHandler(Object service, String jndiName) {

		// The first match wins, so a service implementing several of these types gets the earliest
		// handler listed.
		if (service instanceof J2EEServiceLocator)
			return new J2EEServiceLocatorProxy(service, jndiName);
		if (service instanceof EJBHome)
			return new EJBHomeProxy(service, jndiName);
		if (service instanceof ConnectionFactory)
			return new DestinationConnectionFactoryProxy(service, jndiName);
		if (service instanceof Destination)
			return new DestinationProxy(service, jndiName);

		throw new IllegalArgumentException("Unrecognized service type. " + "No proxy available for service type "
				+ service.getClass().getName() + " with jndi name " + jndiName);
	}

	public J2EEServiceProxy(Object proxy, String jndiName) {
		_jndiName = jndiName;
		_service = proxy;
	}

	public String getJNDIName() {
		return _jndiName;
	}

	public void setJNDIName(String name) {
		_jndiName = name;
	}

	public Object getService() {
		return _service;
	}

	public void setService(Object service) {
		_service = service;
	}

	/**
	 * Proxy specific invocation behavior.
	 * <ul>
	 * <li>Strip away proxies if the given method accepts one or more proxy
	 * arguments.</li>
	 * <li>Record a successful service check if no exception is thrown</li>
	 * <li>Record a service check failure event if a system error occurred</li>
	 * </ul>
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		Object result = null;

		// methods declared by java.lang.Object are passed straight through
		// without recording service check events
		if (method.getDeclaringClass().getName().equals("java.lang.Object")) {
			result = invokeService(method, args);
		} else {

			// Arguments are unwrapped only when a subclass opts in through containsProxyArguments,
			// and the caller's args array is changed in place.
			if (args != null && args.length != 0) {
				if (containsProxyArguments(method.getName())) {
					removeProxy(args);
				}
			}

			try {
				result = invokeService(method, args);

				recordEvent(ServiceCheckEvent.createServiceCheckOk(_jndiName));
			} catch (InvocationTargetException e) {
				Throwable te = e.getTargetException();

				// Application-level exceptions are rethrown without any event; only system errors
				// are recorded as critical.
				if (isSystemError(te)) {

					recordEvent(ServiceCheckEvent.createServiceCheckCritical(_jndiName, te.getMessage(), te));
				}

				// The service's own exception is rethrown instead of the reflection wrapper, so
				// callers see what the service declared.
				throw e.getTargetException();
			}
		}

		return result;
	}

	/**
	 * Invokes the given method with the given arguments against the proxied
	 * service
	 * 
	 * @param method
	 * @param args
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	protected Object invokeService(Method method, Object[] args) throws IllegalAccessException,
			InvocationTargetException {

		// IllegalAccessException is not caught by invoke and propagates as is.
		return method.invoke(_service, args);
	}

	/**
	 * Whether or not the operation will accept proxied objects as arguments.
	 * Override to return true if some special checking/processing must occur
	 * before the method is invoked.
	 */
	protected boolean containsProxyArguments(String methodName) {
		return false;
	}

	/**
	 * Strip away any proxy wrappers from all of the arguments
	 * 
	 * @param args
	 */
	private void removeProxy(Object[] args) {

		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof Proxy) {
				InvocationHandler handler = Proxy.getInvocationHandler(args[i]);

				// Proxies whose handler is not a J2EEServiceProxy are left as they are.
				if (handler instanceof J2EEServiceProxy)
					args[i] = ((J2EEServiceProxy) handler).getService();
			}
		}
	}

	/**
	 * Whether or not the given throwable is a system level error as opposed to
	 * an application level error. Override for different error conditions.
	 * 
	 * @param t
	 */
	protected abstract boolean isSystemError(Throwable t);

	/**
	 * Hook to provide selective logging of the given service check event. By
	 * default all events are recorded.
	 * 
	 * @param sce
	 */
	protected void recordEvent(ServiceCheckEvent sce) {
		EventServiceFactory.getInstance(sce).recordEvent(sce);
	}
}
