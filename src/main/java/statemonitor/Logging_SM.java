package statemonitor;

import resource.Resource;

/**
 * Abstract class used by stateMonitors to log.
 * 
 */
public abstract class Logging_SM extends StateMonitor {
	/**
	 * Message ID handed to Logger with every trace a subclass records.
	 */
	protected int mID;
	
	protected Logging_SM(Resource hostRsrc, int mID) {
		super(hostRsrc);
		this.mID = mID;
	}
}
