/*
 * Prints a timestamped transaction/FEP message through the Controller whenever an event's local
 * time exceeds the deadline read once from the timing requirement's Deadline attribute.
 */
package eventmonitor;

import core.Clock;
import core.Controller;

import flow.FlowEndPoint;
import flow.FlowEvent;

import module.Tools;

import org.w3c.dom.Element;

/** 
 * Simply display a message
 */
public class DisplayOnMissingLocalDeadline extends Notification_EM {
	protected long deadline;

	public DisplayOnMissingLocalDeadline(FlowEndPoint fep, Element timingReqElem) {
		super(fep);
		deadline = Tools.readLong(timingReqElem.getAttribute("Deadline"));
	}

	@Override
	public void event(FlowEvent fev) {
		// The test is strict, so a local time equal to the deadline counts as met.
		if (fev.localTime() > deadline){
			Controller.mssgOutput(Tools.delimit(Clock.currentTime()) + " " + 
					 				hostFEP.ownerTrans().name() + "/" + hostFEP.name() + " \"local deadline missed\"");
		}
	}
}
