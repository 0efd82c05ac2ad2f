package statemonitor;

import core.ConditionalStop;
import core.Controller;

import resource.Resource;

/**
 * 
 * Terminates the simulation in a specific state
 * 
 */
public class StopOnState extends StateMonitor implements ConditionalStop {
	private int stopState;
	/**
	 * Stays false until a conditional notification matches stopState, and is cleared again by any
	 * later non-matching state.
	 */
	private boolean onStopState = false;
	private boolean isConditional;
	
	public StopOnState(Resource hostRsrc, int stopState, boolean isConditional){
		super(hostRsrc);
		this.stopState = stopState;
		this.isConditional = isConditional;
	}
	
	/**
	 * Stops the simulation executive when the stopState is reached
	 * @see statemonitor.StateMonitor#state(int state)
	 * @param state
	 */
	public void state(int state){
		// Conditional mode never stops the executive itself; it only records whether the latest
		// state equals stopState, for stop() to report.
		if(isConditional){
			onStopState = (state == stopState);
		}
		else if(state == stopState){
			Controller.executiveStop();
		}
	}

	/**
	 * @see core.ConditionalStop#stop()
	 */
	public boolean stop() {
		return onStopState;
	}
}
