/*
 * Serializes a run of steps on one thread, consuming events from its first step's input FEP one at
 * a time. Taking an event sets the first step's execution time from its ETG and asks the thread
 * for service. Each finish emits the step's output, then either moves to the next step and asks
 * again or, after the last step, takes the next waiting event. currentEvent is null while the
 * segment is idle.
 */
package flow;

import core.Logger;
import core.ModelElement;

import java.util.List;

import resource.SimThread;

/**
 * Consecutive steps of a flow on one schedulable resource, run for one event at a time.
 */
public class Segment extends ModelElement {

	private List<Step> steps;
	private int currentStepIndex;
	private FlowEvent currentEvent;
	private SimThread thread;
	private int sid;

	Segment(Transaction trans, List<Step> steps) {
		super(null);
		this.steps = steps;
		// With no DOM node the name is built here: flow F whose first step runs on thread T gives
		// "F/T".
		name = trans.name() + "/" + steps.get(0).threadName();
		sid = Logger.newSID(this);
		steps.get(0).inputFEP().setConsumer(this);
		for (Step step : steps)
			step.outputFEP().setSource(this);
	}

	public void complete() {
		// Resolved here because Step.complete looks the thread up first; Transaction completes
		// steps before segments.
		thread = steps.get(0).thread();
	}

	public int sid() {
		return sid;
	}

	/**
	 * The input FEP of its i-th step.
	 */
	public FlowEndPoint getInputFEP(int i) {
		return steps.get(i).inputFEP();
	}

	public FlowEvent currentEvent() {
		return currentEvent;
	}

	public Step currentStep() {
		return steps.get(currentStepIndex);
	}

	/**
	 * The current step is its last.
	 */
	public boolean isLast() {
		return currentStepIndex == steps.size() - 1;
	}

	void eventArrived() {
		// A busy segment leaves the event queued; it is taken when the current event finishes its
		// last step.
		if (currentEvent == null)
			takeNextEvent();
	}

	private void takeNextEvent() {
		currentEvent = getInputFEP(0).nextPendingFlowEvent();
		if (currentEvent == null)
			return;
		currentStepIndex = 0;
		currentEvent.leaveInputQueue();
		// Only the first step's time is drawn here; later steps' times are not drawn in this
		// class.
		currentEvent.setExecutionTime(currentStep().etg().next());
		thread.require(this);
	}

	/**
	 * The current step is done: its output event is generated; then the next step requires the
	 * thread, or, after the last, the next event waiting at the input is taken.
	 */
	public void finish() {
		FlowEvent fev = currentEvent;
		FlowEndPoint output = currentStep().outputFEP();
		if (!isLast()) {
			// Advanced before the output event, so anything reacting to that event already sees
			// the next step as current.
			currentStepIndex++;
			output.event(fev);
			thread.require(this);
		} else {
			// Cleared before the output event, so the segment counts as idle while that event is
			// delivered.
			currentEvent = null;
			output.event(fev);
			takeNextEvent();
		}
	}
}
