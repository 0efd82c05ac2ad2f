package eventmonitor;

import core.ConditionalStop;

import flow.FlowEndPoint;

/** Abstract base class for EventMonitors that check conditions and may 
 * stop the execution of the simulation.
 */
public abstract class Finalization_EM extends EventMonitor 
                                      implements ConditionalStop {
	/**
	 * Starts false and is set only by subclasses. stop() reports its current value.
	 */
	protected boolean stopCondition;  

	protected Finalization_EM(FlowEndPoint fep) {
		super(fep);
		stopCondition = false;
	}

	@Override
	public boolean stop() {
		return stopCondition;
	}
}
