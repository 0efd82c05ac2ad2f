package eventmonitor;

import core.Clock;

import flow.FlowEndPoint;
import flow.FlowEvent;

import module.Tools;

import org.w3c.dom.Element;

/**
 * This class allows to generate the following tag for each event handler to be monitoring:
 * 
 *      <mast_res:Local_Miss_Ratio Ratio=".." Deadline="" />
 *      <mast_res:Global_Miss_Ratio Referenced_Event = "..." Ratio="" Deadline="" />
 * 
 * It will be created as a descendant of EventMonitor just on each Event Handler having a associated Timing Requirement.
 */
public class LocalMissingRatioMonitor extends Statistical_EM {
	protected long deadline = 0;
	protected long numMissedDeadlines = 0;
	/**
	 * Also used by GlobalMissingRatioMonitor, which overrides event but keeps these counters.
	 */
	protected long numEvents = 0;

	public LocalMissingRatioMonitor(FlowEndPoint fep, Element timingReqElem) {
		super(fep);
		deadline = Tools.readLong(timingReqElem.getAttribute("Deadline"));
	}
	
	@Override
	public void event(FlowEvent fev) {
		numEvents++;
		// A local time equal to the deadline counts as met. Only strictly greater counts as a
		// miss.
		if (fev.localTime() > deadline) numMissedDeadlines++;
	}
	
	/**
	 * Local Miss Ratios are indicated only for each Event Handler's Tag
	 */
	@Override
	public String simTimingResultsAttr(String offset) {
		return "";
	}
	
	@Override
	public String simTimingResultsElem(String offset) {
		return offset + "<mast_res:Local_Miss_Ratio Ratio=\"" + 
		                missingRatio() * 100 + 
		               "\" Deadline=\"" + Clock.timeSeconds(deadline) + "\"\n/>";
	}
	
	protected double missingRatio() {
		// With no events the ratio is 0, which avoids dividing by zero.
		if (numEvents == 0) return 0;
		else return ((double)numMissedDeadlines / numEvents);
	}
}
