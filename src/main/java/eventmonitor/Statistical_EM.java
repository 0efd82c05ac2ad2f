/*
 * Adds results-file hooks to an event monitor. Subclasses supply the attributes and nested
 * elements of their FEP's Simulation_Timing_Result, and may override the summary getters, which
 * default to null.
 */
package eventmonitor;

import flow.FlowEndPoint;

/**
 * An event monitor whose measures go to the results file.
 */
public abstract class Statistical_EM extends EventMonitor {

	protected Statistical_EM(FlowEndPoint fep) {
		super(fep);
	}

	/**
	 * Attributes of the FEP's Simulation_Timing_Result.
	 */
	public abstract String simTimingResultsAttr(String offset);

	/**
	 * Elements inside the FEP's Simulation_Timing_Result.
	 */
	public abstract String simTimingResultsElem(String offset);

	public String eventNum() {
		return null;
	}

	public String worstResponseTime() {
		return null;
	}

	public String nominalDeadline() {
		return null;
	}

	public String confidenceLevel() {
		return null;
	}

	/**
	 * "flow/event" for the monitors that sum up their event at the end; null for the others.
	 */
	public String fullFepName() {
		// Controller prints a summary line only when this is non-null, so a subclass must override
		// it to be summarized.
		return null;
	}
}
