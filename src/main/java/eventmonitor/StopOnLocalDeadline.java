/*
 * Its event handler does nothing, so stop() keeps returning false.
 */
package eventmonitor;

import flow.FlowEndPoint;
import flow.FlowEvent;

public class StopOnLocalDeadline extends Finalization_EM {

	public StopOnLocalDeadline(FlowEndPoint fep) {
		super (fep);
	}

	@Override
	public void event(FlowEvent fev) {
		
	}

}
