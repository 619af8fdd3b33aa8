package jalnotia.platform.util;

import org.apache.log4j.Logger;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.exceptions.JalnotiaRuntimeException;
import jalnotia.platform.logging.util.LoggingFactory;

/**
 * ObjectFactory is a lazy initializing singleton factory for returning
 * a single instance of a particular class. The actual class name is defined by
 * a system property which is provided in the construction. If the class is not
 * loadable, then instantiated then a <code>JalnotiaRuntimeException</code> will
 * be thrown when the {@link #getObject} method is first invoked.
 * <p>
 * This factory is unique in that it distinguishes between a property defined
 * at the system level and one defined at the application(?) level. The order
 * of precedence is:
 * <li>A property defined at the property level
 * <li>A property defined at a system level
 * <li>The default specified at construction
 * <p>
 * If the created instance is <code>null</code>, an <code>IllegalStateException</code>
 * is thrown by the <code>getObject</code> method.
 */
public class ObjectFactory {
	private static Logger _log = LoggingFactory
			.getLogger(ObjectFactory.class.getName());

	private String defaultImplClassName;

	private String implClassPropertyName;

	private Object _singleton;

	public ObjectFactory(Class interfaceClass, String defaultImplClassName) {
		// The property name is the fully qualified interface name plus ".class"; for an interface
		// a.b.Foo it is "a.b.Foo.class".
		this(interfaceClass.getName() + ".class", defaultImplClassName);
	}

	public ObjectFactory(String implClassPropertyName,
			String defaultImplClassName) {
		this.implClassPropertyName = implClassPropertyName;
		this.defaultImplClassName = defaultImplClassName;
	}

	/**
	 * Reads the property again on every call, so changing it replaces the singleton. Synchronized
	 * so that only one instance is built at a time.
	 */
	public synchronized Object getObject() {
		String definedImplClassName = getDefinedImplClassName();
		// Compared by name with the runtime class of the current instance.
		boolean implClassChanged = (_singleton != null && !definedImplClassName
				.equals(_singleton.getClass().getName()));

		if (_singleton == null || implClassChanged) {
			if (implClassChanged) {
				_log.warn("### " + implClassPropertyName + " changed from "
						+ _singleton.getClass().getName() + " to "
						+ definedImplClassName);
			}

			String errorMessage = "Failed to create an " + definedImplClassName
					+ ". (defined in system property " + implClassPropertyName
					+ ")";
			try {
				// Any failure here throws and leaves the previous singleton in place, and the next
				// call tries again.
				Class singletonClass = Class.forName(definedImplClassName);
				_singleton = createNewInstance(singletonClass);
			} catch (ClassNotFoundException ex) {
				throw new JalnotiaRuntimeException(errorMessage, ex);
			} catch (InstantiationException ex) {
				throw new JalnotiaRuntimeException(errorMessage, ex);
			} catch (IllegalAccessException ex) {
				throw new JalnotiaRuntimeException(errorMessage, ex);
			}

			// Reachable only when createNewInstance is overridden to return null.
			if (_singleton == null) {
				_log.fatal(errorMessage);
				throw new IllegalStateException(errorMessage);
			}
		}

		return _singleton;
	}

	/**
	 * Override to build instances another way. The default needs an accessible no-argument
	 * constructor.
	 */
	protected Object createNewInstance(Class implClass)
			throws InstantiationException, IllegalAccessException {
		return implClass.newInstance();
	}

	private String getDefinedImplClassName() {
		String definedImplClassName = null;
		try {
			// The main property comes first. A JalnotiaRuntimeException from the lookup counts as
			// an absent property. After that come the system property, then the default.
			definedImplClassName = PropertiesUtil
					.getMainProperty(implClassPropertyName);
		}
		// Catching that runtime exception so as to get the system property.
		catch (JalnotiaRuntimeException e) {

		}
		if (definedImplClassName == null) {
			definedImplClassName = System.getProperty(implClassPropertyName,
					defaultImplClassName);
		}
		return definedImplClassName;
	}
}
