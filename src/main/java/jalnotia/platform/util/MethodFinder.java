package jalnotia.platform.util;

import java.lang.reflect.Method;

/**
 * Finds the public method of a class that accepts arguments of given runtime
 * classes: a parameter accepts its own class, subclasses, and the wrapper of a
 * primitive type; a null argument (a null class) suits any reference type.
 */
public class MethodFinder {
	/**
	 * Each row pairs a primitive type with its wrapper. A primitive parameter accepts only its
	 * exact wrapper, with no widening, so an Integer argument does not match a long parameter.
	 */
	private static final Class[][] PRIMITIVES = {
			{ Boolean.TYPE, Boolean.class }, { Byte.TYPE, Byte.class },
			{ Character.TYPE, Character.class }, { Short.TYPE, Short.class },
			{ Integer.TYPE, Integer.class }, { Long.TYPE, Long.class },
			{ Float.TYPE, Float.class }, { Double.TYPE, Double.class } };

	private Class clazz;

	public MethodFinder(Class clazz) {
		this.clazz = clazz;
	}

	/**
	 * @param argTypes the runtime classes of the arguments; null for none
	 */
	public Method findMethod(String name, Class[] argTypes) throws NoSuchMethodException {
		// A null argument list means a method with no parameters.
		Class[] types = (argTypes == null) ? new Class[0] : argTypes;
		// getMethods includes inherited public methods. The first match in that array wins, so
		// when several overloads accept the arguments, which one is returned is not fixed.
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && accepts(methods[i].getParameterTypes(), types)) {
				return methods[i];
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + name);
	}

	private static boolean accepts(Class[] parameterTypes, Class[] argTypes) {
		// The number of parameters must match exactly.
		if (parameterTypes.length != argTypes.length) {
			return false;
		}
		for (int i = 0; i < parameterTypes.length; i++) {
			if (!accepts(parameterTypes[i], argTypes[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean accepts(Class parameterType, Class argType) {
		if (argType == null) {
			// A null argument fits any reference parameter but no primitive one.
			return !parameterType.isPrimitive();
		}
		if (parameterType.isPrimitive()) {
			for (int i = 0; i < PRIMITIVES.length; i++) {
				if (PRIMITIVES[i][0] == parameterType) {
					return PRIMITIVES[i][1] == argType;
				}
			}
			return false;
		}
		return parameterType.isAssignableFrom(argType);
	}
}
