/*
 * STAND-IN for WebLogic's weblogic.application.ApplicationLifecycleEvent: the
 * event handed to an ApplicationLifecycleListener, naming the application.
 */
package weblogic.application;

public class ApplicationLifecycleEvent {
	private final ApplicationContext applicationContext;

	public ApplicationLifecycleEvent(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
