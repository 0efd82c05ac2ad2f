package eventmonitor;

import core.Logger;

import flow.FlowEndPoint;
import flow.FlowEvent;

/**
 * Adds one trace for every event at this FEP, using the SID set by LoggingMonitor.
 */
public class LogOnEvent extends LoggingMonitor {
	
	public LogOnEvent(FlowEndPoint fep) {
		super(fep);
	}

	@Override
	public void event(FlowEvent fev) {
		// Trace type 16: event happened at this FEP
		Logger.registerNewTrace(hostFEP.sID(), 16); 
		
	}

}
