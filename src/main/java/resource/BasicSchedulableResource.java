/*
 * Runs the segments that require a thread one at a time, through the thread's scheduler. require()
 * queues a segment and registers the thread with Controller as a decisor. decide() takes the next
 * segment, sets its priority, points at the step's first mutex and asks the scheduler for the
 * processor. finish() either moves the executing segment to its next step, or frees the thread and
 * decides again if segments wait. setCurrentState mirrors each state change onto the current
 * event.
 */
package resource;

import core.Clock;
import core.Controller;
import core.Repository;

import flow.Segment;

import org.w3c.dom.Node;

import statemonitor.DisplayChangeStateMonitor;
import statemonitor.LogOnState;

/**
 * A thread or channel with fixed priority, non-preemptible, interrupt or EDF parameters. State
 * machine: FREE, DECIDING, PROCESSING, BLOCKED, SUSPENDED. Its segments run one at a time, in
 * arrival order.
 */
public class BasicSchedulableResource extends SimThread {

	private static final int FREE = 0;
	private static final int DECIDING = 1;
	private static final int PROCESSING = 2;
	private static final int BLOCKED = 3;
	private static final int SUSPENDED = 4;
	/**
	 * Indexed by the state constants above, so their values must stay 0 to 4 in this order.
	 */
	private static final String[] stateNames = { "FREE", "DECIDING", "PROCESSING", "BLOCKED",
			"SUSPENDED" };

	/** An Interrupt_FP thread runs under its processor's interrupt scheduler. */
	private boolean isInterrupt;

	/**
	 * @param paramsNode the params element; its parent is the thread's own element.
	 */
	public BasicSchedulableResource(Node paramsNode) {
		// The thread's element is the parent of the params element; any params name other than
		// EDF_Params gets priority-based parameters.
		super(paramsNode.getParentNode());
		if (paramsNode.getLocalName().equals("EDF_Params"))
			schedParams = new EDF_Params(paramsNode);
		else
			schedParams = new PriorityBasedParams(paramsNode);
		isInterrupt = paramsNode.getLocalName().equals("Interrupt_FP_Params");
	}

	public void complete() {
		super.complete();
		if (isInterrupt)
			scheduler = (Scheduler) Repository.getModelElem(
					getProcessingResource().name() + ".InterruptScheduler", "Scheduler");
		addMonitors();
	}

	public String stateName(int state) {
		return stateNames[state];
	}

	/**
	 * Takes the next segment and requires the scheduler for it.
	 */
	public void decide() {
		// A thread may have been registered as a decisor while its state changed again; a stale
		// call does nothing.
		if (currentState() != DECIDING || executingSeg != null)
			return;
		setExecutingSeg(awaitingSegmentList.removeFirst());
		updatePriority();
		if (schedParams instanceof EDF_Params)
			((EDF_Params) schedParams).setActivationTime(
					Clock.currentTime() - executingSeg.currentEvent().localTime());
		firstLockOfStep();
		// SUSPENDED means the thread waits for the processor; the scheduler's answer moves it on.
		setCurrentState(SUSPENDED);
		scheduler.require(this);
	}

	/**
	 * The executing segment requires again for its next step; another one waits its turn.
	 */
	public void require(Segment segment) {
		if (segment == executingSeg) {
			// Same segment, next step: it asks again for the processor under a possibly updated
			// priority.
			updatePriority();
			setCurrentState(SUSPENDED);
			scheduler.require(this);
		} else {
			awaitingSegmentList.add(segment);
			if (executingSeg == null) {
				// The DECIDING check keeps the thread from being registered twice before decide()
				// runs.
				if (currentState != DECIDING)
					Controller.addDecisor(this);
				setCurrentState(DECIDING);
			}
		}
	}

	public void finish() {
		if (executingSeg.isLast()) {
			Segment previousExecuting = executingSeg;
			// Cleared before finishing the segment, so that if that finish leads to a require() on
			// this thread, the segment is queued as new rather than taken as the executing one.
			setExecutingSeg(null);
			previousExecuting.finish();
			if (!awaitingSegmentList.isEmpty()) {
				// A require() made during the finish may already have set DECIDING and registered
				// the thread.
				if (currentState() != DECIDING)
					Controller.addDecisor(this);
				setCurrentState(DECIDING);
			} else {
				// With executingSeg null, this move to FREE reaches only the default branch of
				// setCurrentState, which touches no event for FREE.
				setCurrentState(FREE);
			}
		} else {
			executingSeg.finish();
			firstLockOfStep();
			// The next step runs for a fresh time drawn from its own generator.
			executingSeg.currentEvent().setExecutionTime(executingSeg.currentStep().etg().next());
		}
	}

	private void firstLockOfStep() {
		// nextRequiredResource is null when the step locks no mutex.
		nextRequiredResourceIndex = 0;
		nextRequiredResource = executingSeg.currentStep().getLockList().isEmpty() ? null
				: executingSeg.currentStep().getLockList().get(0);
	}

	public void assignResource() {
		// Called each time a mutex is granted; it moves on to the step's next lock, or to null
		// after the last one.
		nextRequiredResourceIndex++;
		if (executingSeg.currentStep().getLockList().size() > nextRequiredResourceIndex)
			nextRequiredResource = executingSeg.currentStep().getLockList()
					.get(nextRequiredResourceIndex);
		else
			nextRequiredResource = null;
		if (currentState() == BLOCKED) {
			// A thread blocked on a mutex goes back to waiting for the processor once it holds the
			// mutex.
			setCurrentState(SUSPENDED);
			scheduler.require(this);
		}
	}

	public void block() {
		setCurrentState(BLOCKED);
	}

	public void resume() {
		setCurrentState(PROCESSING);
	}

	public void suspend() {
		setCurrentState(SUSPENDED);
	}

	/**
	 * Undoes on the event the state being left, or else applies the one being entered.
	 */
	public void setCurrentState(int newState) {
		// Repeating a state does not touch the event, so a second block() on a blocked thread has
		// no effect.
		if (currentState() == newState)
			return;
		switch (currentState()) {
		case BLOCKED:
			// Leaving BLOCKED or SUSPENDED undoes that state on the event. Only when leaving
			// another state is the new one applied.
			executingSeg.currentEvent().unblock();
			break;
		case SUSPENDED:
			executingSeg.currentEvent().resume();
			break;
		default:
			if (newState == BLOCKED)
				executingSeg.currentEvent().block();
			else if (newState == SUSPENDED)
				executingSeg.currentEvent().suspend();
		}
		super.setCurrentState(newState);
	}

	private void addMonitors() {
		if (Controller.profile() == Controller.ProfileType.VERBOSE) {
			// VERBOSE shows every state change.
			stateMonitorList.add(new DisplayChangeStateMonitor(this));
		} else if (Controller.profile() == Controller.ProfileType.TRACES) {
			// TRACES logs entries into FREE, PROCESSING, BLOCKED and SUSPENDED, each with its own
			// code; DECIDING is not logged.
			stateMonitorList.add(new LogOnState(this, FREE, 12));
			stateMonitorList.add(new LogOnState(this, PROCESSING, 13));
			stateMonitorList.add(new LogOnState(this, BLOCKED, 14));
			stateMonitorList.add(new LogOnState(this, SUSPENDED, 15));
		}
	}
}
