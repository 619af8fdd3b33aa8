package jalnotia.platform.j2ee.command;

/**
 * Base of the commands: names the target class, the method and its
 * arguments; subclasses say how the target object is obtained.
 */
public abstract class AbstractCommand implements Command {
	private String targetClassName;

	private String methodName;

	private Object[] methodArguments;

	public AbstractCommand(String targetClassName, String methodName, Object[] methodArguments) {
		this.targetClassName = targetClassName;
		this.methodName = methodName;
		this.methodArguments = methodArguments;
	}

	public String getTargetClassName() {
		return targetClassName;
	}

	/**
	 * Loads the named target class.
	 */
	public Class getTargetClass() throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return Class.forName(targetClassName, true, (loader != null) ? loader : getClass().getClassLoader());
	}

	public String getMethodName() {
		return methodName;
	}

	public Object[] getMethodArguments() {
		return methodArguments;
	}

	public abstract Object getTargetObject() throws CommandTargetException;

	public String toString() {
		return getClass().getName() + "[" + targetClassName + "." + methodName + "("
				+ (methodArguments == null ? 0 : methodArguments.length) + " arguments)]";
	}
}
