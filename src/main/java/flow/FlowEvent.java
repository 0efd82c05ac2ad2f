/*
 * Tracks one activation's timing as it moves through steps: its activation time for global
 * measures, its current step's input time for local ones, the blocking time at the segment input,
 * and the execution time still owed. Remaining time is banked: resume records a start instant, and
 * suspend or block subtract the time elapsed since then from the balance. remainingTime computes
 * the live value without changing any state.
 */
package flow;

import core.Clock;

/**
 * One activation of a workload event, travelling along its flow. It keeps the time left of the
 * step it is in: that time runs only while the event is resumed, neither suspended nor blocked.
 */
public class FlowEvent {

	private final WorkloadEvent workloadEvent;
	private final long activationTime;
	/** When it reached the input of its current step. */
	private long inputTime;
	private long blockingTime;
	private int flowPriority;
	private int flowLevel;
	private long remainingTime;
	/** When it last started to run; -1 while it does not run. */
	private long runningSince = -1;

	public FlowEvent(WorkloadEvent workloadEvent) {
		this.workloadEvent = workloadEvent;
		activationTime = Clock.currentTime();
		inputTime = activationTime;
	}

	/**
	 * Now less the activation of that workload event; -1 when the event does not come from it.
	 */
	public long globalTime(WorkloadEvent referenced) {
		// Activated at 1000 and now 4500, with its own workload event referenced, it returns 3500.
		return referenced == workloadEvent ? Clock.currentTime() - activationTime : -1;
	}

	/**
	 * Now less the time it reached the input of its current step.
	 */
	public long localTime() {
		return Clock.currentTime() - inputTime;
	}

	/**
	 * The time it waited at its segment's input while the segment was busy.
	 */
	public long blockingTime() {
		return blockingTime;
	}

	void reachInput() {
		inputTime = Clock.currentTime();
	}

	void leaveInputQueue() {
		// Measured from the last reachInput, so it is the wait between reaching the segment input
		// and being taken: reached at 200 and taken at 700 gives 500.
		blockingTime = Clock.currentTime() - inputTime;
	}

	public int flowPriority() {
		return flowPriority;
	}

	public void setFlowPriority(int flowPriority) {
		this.flowPriority = flowPriority;
	}

	public int flowLevel() {
		return flowLevel;
	}

	public void setFlowLevel(int flowLevel) {
		this.flowLevel = flowLevel;
	}

	/**
	 * The execution time of the step it starts; it runs from the next resume.
	 */
	public void setExecutionTime(long executionTime) {
		remainingTime = executionTime;
		// Clears runningSince so that time run in the previous step is not charged to the new one.
		runningSince = -1;
	}

	public long remainingTime() {
		if (runningSince >= 0)
			return remainingTime - (Clock.currentTime() - runningSince);
		return remainingTime;
	}

	private void stop() {
		// Banks the elapsed run into remainingTime before clearing runningSince, so a later resume
		// starts from the reduced balance.
		remainingTime = remainingTime();
		runningSince = -1;
	}

	public void suspend() {
		stop();
	}

	public void resume() {
		runningSince = Clock.currentTime();
	}

	public void block() {
		stop();
	}

	/**
	 * A blocked event did not run, whatever it was told while blocked.
	 */
	public void unblock() {
		// Drops the start instant without subtracting, so time after a resume given during
		// blocking is not charged.
		runningSince = -1;
	}
}
