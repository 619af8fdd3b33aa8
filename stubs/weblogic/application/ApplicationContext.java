/*
 * STAND-IN for WebLogic's weblogic.application.ApplicationContext: the
 * deployed application, as far as its name.
 */
package weblogic.application;

public class ApplicationContext {
	private final String applicationName;

	public ApplicationContext(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationName() {
		return applicationName;
	}
}
