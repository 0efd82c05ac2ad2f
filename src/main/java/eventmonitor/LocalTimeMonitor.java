/*
 * Accumulates the worst, best and average local response time of events crossing the host FEP.
 * These are reported as attributes in the result frame's title, and nothing is emitted when no
 * event arrived. The event count, raw worst time, nominal deadline and transaction/FEP name are
 * also exposed through the summary accessors.
 */
package eventmonitor;

import core.Clock;

import flow.FlowEndPoint;
import flow.FlowEvent;

/**
 * This class allows to generate the following attributes for the event handler to be monitoring:
 * 
 * 		Worst_Local_Response_Time="..." Avg_Local_Response_Time="..." Best_Local_Response_Time = "..."
 */
public class LocalTimeMonitor extends Statistical_EM {
	private long worstLocalResponseTime = 0;
	private long bestLocalResponseTime;
	private long acumLocalResponseTime = 0;
	private long numEvents = 0;
	private String fullFepName;
	private String nominalDeadline;

	public LocalTimeMonitor(FlowEndPoint fep, String nominalDeadline) {
		super(fep);
		this.nominalDeadline = nominalDeadline;
		this.fullFepName = hostFEP.ownerTrans().name() + "/" + hostFEP.name();
	}

	@Override
	public void event(FlowEvent fev) {
		acumLocalResponseTime = acumLocalResponseTime + fev.localTime();
		numEvents++;
		// The first event seeds both extremes, because best would otherwise stay at its default of
		// 0.
		if (numEvents == 1) {
			worstLocalResponseTime = fev.localTime();
			bestLocalResponseTime = fev.localTime();
		} else {
			if (fev.localTime() > worstLocalResponseTime) worstLocalResponseTime = fev.localTime();
			if (fev.localTime() < bestLocalResponseTime) bestLocalResponseTime = fev.localTime();
		}
	}

	/**
	 * Local Responte Times are indicated within the Resuls Frame`s title 
	 */
	@Override
	public String simTimingResultsAttr(String offset) {
		if (numEvents != 0) {
			// The average is integer division before conversion. For example, local times 4, 5 and
			// 5 total 14 over 3 events and give 4.
			return "\n" + offset + "Worst_Local_Response_Time=\"" + 
							Clock.timeSeconds(worstLocalResponseTime) +
							"\" Avg_Local_Response_Time=\"" +
							Clock.timeSeconds(acumLocalResponseTime / numEvents) + 
							"\" Best_Local_Response_Time = \"" +
							Clock.timeSeconds(bestLocalResponseTime) + "\"";
		} else {
			return "";
		}
	}

	@Override
	public String simTimingResultsElem(String offset) {
		return "";
	}

	@Override
	public String eventNum() {
		return String.valueOf(numEvents);
	}
	@Override
	public String worstResponseTime() {
		// Returned in raw clock units; before any event it is 0.
		return String.valueOf(worstLocalResponseTime);
	}
	@Override
	public String nominalDeadline() {
		return nominalDeadline;
	}
	@Override
	public String confidenceLevel() {
		return "";
	}
	@Override
	public String fullFepName() {
		return fullFepName; 
	}
}
