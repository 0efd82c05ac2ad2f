package statemonitor;

import core.Logger;

import resource.Resource;

/**
 * This class is used to register state changes in the logging system
 * 
 */
public class LogChangeState extends Logging_SM {

	public LogChangeState(Resource hostRsrc, int mID) {
		super(hostRsrc, mID);
	}
	
	/**
	 * @see statemonitor.StateMonitor#state(int)
	 */
	public void state(int newState) {
		// Records a trace on every state notification, whatever the new state value is.
		Logger.registerNewTrace(hostRsrc.sID(), mID);
	}
	
}
