package statemonitor;

import resource.Resource;

/**
 * This abstract class is the ancestor of all monitor state classes. Its purpose
 * is to indicate some important action to perform when a resource modifies its
 * internal state. This meaning notification of the modification should be done
 * through this objects.
 * 
 */
public abstract class StateMonitor {
	/**
	 * Resource whose state changes this monitor is notified of; subclasses read its name, state
	 * names and sID when reporting.
	 */
	protected Resource hostRsrc;

	protected StateMonitor(Resource hostRsrc) {
		this.hostRsrc = hostRsrc;
	}

	/**
	 * This function becomes active once a new state shall be notified and
	 * performs all associated actions, as logging and triggering starting
	 * events.
	 * 
	 * @param state
	 * @see core.Logger
	 * @see resource.Resource
	 */
	public abstract void state(int state);
}
