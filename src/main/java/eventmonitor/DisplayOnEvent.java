/*
 * Prints, for every event at the host FEP, the delimited current clock time and the
 * transaction/FEP names through the Controller's message output.
 */
package eventmonitor;

import core.Clock;
import core.Controller;

import flow.FlowEndPoint;
import flow.FlowEvent;

import module.Tools;

/** Simply display a message */
public class DisplayOnEvent extends Notification_EM {

	public DisplayOnEvent(FlowEndPoint fep) {
		super(fep);
	}

	@Override
	public void event(FlowEvent fev) {
		Controller.mssgOutput(Tools.delimit(Clock.currentTime()) + " " + 
				               hostFEP.ownerTrans().name() + "/" + hostFEP.name() + " \"happened\"");
	}
}
