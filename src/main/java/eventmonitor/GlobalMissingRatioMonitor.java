/*
 * Counts deadline misses like its parent, but measures each event's global time from the workload
 * event named by the Referenced_Event attribute instead of its local time.
 */
package eventmonitor;

import core.Clock;

import flow.FlowEndPoint;
import flow.FlowEvent;
import flow.WorkloadEvent;

import org.w3c.dom.Element;

public class GlobalMissingRatioMonitor extends LocalMissingRatioMonitor {
	private WorkloadEvent referenced;

	public GlobalMissingRatioMonitor(FlowEndPoint fep, Element timingReqElem) {
		super(fep, timingReqElem);
		referenced = hostFEP.ownerTrans().getEventHandler(timingReqElem.getAttribute("Referenced_Event"));
	}

	@Override
	public void event(FlowEvent fev) {
		numEvents++;
		// Only a time strictly above the deadline is a miss. For example, 3 misses in 12 events
		// report a Ratio of 25.0.
		if (fev.globalTime(referenced) > deadline) numMissedDeadlines++; 
	}
	
	@Override
	public String simTimingResultsElem(String offset) {
		return offset + "<mast_res:Global_Miss_Ratio Referenced_Event=\"" +
				referenced.name() +
				"\" Ratio=\"" + missingRatio() * 100 + "\"" +
				" Deadline=\"" + Clock.timeSeconds(deadline) + "\"/>\n";
	}
}
