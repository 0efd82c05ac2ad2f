package statemonitor;

import core.Logger;

import resource.Resource;

public class LogOnState extends Logging_SM {
	private int monitoredState;
	
	public LogOnState(Resource hostRsrc, int monitoredState, int mID) {
		super(hostRsrc, mID);
		this.monitoredState = monitoredState;
	}

	/**
	 * Logs a messageID on an specific resource state. It records: simulated
	 * time, resourceID, messageID and state.
	 * 
	 * @see statemonitor.StateMonitor#state(int)
	 */
	public void state(int newState) {
		// Only notifications of monitoredState are logged; every other state is ignored without
		// output.
		if (newState == monitoredState) {
			Logger.registerNewTrace(hostRsrc.sID(), mID);
		}
	}
	
}
