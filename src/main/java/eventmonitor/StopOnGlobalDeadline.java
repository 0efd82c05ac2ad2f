/*
 * Its event handler does nothing, so stop() keeps returning false.
 */
package eventmonitor;

import flow.FlowEndPoint;
import flow.FlowEvent;

public class StopOnGlobalDeadline extends Finalization_EM  {

	public StopOnGlobalDeadline(FlowEndPoint fep) {
		super (fep);
	}

	@Override
	public void event(FlowEvent fev) {
		
	}
}
