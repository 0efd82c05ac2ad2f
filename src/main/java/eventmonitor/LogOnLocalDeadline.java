package eventmonitor;

import core.Logger;

import flow.FlowEndPoint;
import flow.FlowEvent;

import module.Tools;

import org.w3c.dom.Element;

/** 
 * Every time the event Handler associated with the FEP generates an event
 * the local response time is checked agains the the Deadline attribute of a 
 * Timing Requierement defined for that FEP. 
 * Logging the result in the trace.
 */
public class LogOnLocalDeadline extends LoggingMonitor {
	protected long deadline = 0;

	public LogOnLocalDeadline(FlowEndPoint fep, Element timingReqElem) {
		super(fep);
		deadline = Tools.readLong(timingReqElem.getAttribute("Deadline"));
	}

	@Override
	public void event(FlowEvent fev) {
		// Trace type 17: local deadline missed; 19: local deadline met
		if (fev.localTime() > deadline) {
			// A local time equal to the deadline falls into the met branch (19). Only strictly
			// greater gives 17.
			Logger.registerNewTrace(hostFEP.sID(), 17);
		}
		else {
			Logger.registerNewTrace(hostFEP.sID(), 19);
		}
	}

}
