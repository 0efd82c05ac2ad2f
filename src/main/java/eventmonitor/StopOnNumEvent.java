/*
 * Registers itself with the Controller when built, then counts events at the host FEP. Once the
 * count exceeds Controller.transExecution(), it flags a stop and asks the Controller to verify; a
 * limit of 100 triggers on the 101st event.
 */
package eventmonitor;

import core.Controller;

import flow.FlowEndPoint;
import flow.FlowEvent;

/** At each simulation execution
*  stop when numEvents > Controller.transExecution() 
*/

public class StopOnNumEvent extends Finalization_EM { 
	private long numEvents = 0;

	public StopOnNumEvent(FlowEndPoint fep) {
		super (fep);
		Controller.addConditionalStopMonitor(this);
	}

	@Override
	public void event(FlowEvent fev) {
		numEvents++;
		stopCondition = numEvents > Controller.transExecution();
		if (stopCondition) {
			Controller.verifyConditionalStop();
		}
	}
}
