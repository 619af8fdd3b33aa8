/*
 * STAND-IN for WebLogic's weblogic.application.ApplicationLifecycleListener:
 * the base class the server calls around an application's deployment. The
 * host (or a test doing its part) calls preStart and postStop.
 */
package weblogic.application;

public abstract class ApplicationLifecycleListener {
	public void preStart(ApplicationLifecycleEvent event) {
	}

	public void postStop(ApplicationLifecycleEvent event) {
	}
}
