package statemonitor;

import core.Clock;
import core.Controller;

import module.Tools;

import resource.Resource;

/**
 * This class is used to register state changes on the console
 */
public class DisplayChangeStateMonitor extends StateMonitor {
	
	public DisplayChangeStateMonitor(Resource hostRsrc) {
		super(hostRsrc);
	}
	
	/**
	 * @see statemonitor.StateMonitor#state(int)
	 */
	public void state(int i) {
		// Line format is time:resourceName/stateName, with the simulated time passed through
		// Tools.delimit first.
		Controller.mssgOutput(Tools.delimit(Clock.currentTime()) + ":" + 
				hostRsrc.name() + "/" + hostRsrc.stateName(i));
	}
}
