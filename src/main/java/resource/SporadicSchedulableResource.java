/*
 * Simulates a thread run under a periodic or sporadic server policy, with a budget of execution
 * capacity that drains while it processes and returns through replenishment slots. Segments arrive
 * through require and are queued, and decide, called while the thread is registered with the
 * Controller as a decisor, picks one and asks the scheduler for the processor in SUSPENDED state.
 * setCurrentState is the hub: entering PROCESSING at normal priority arms a budget timer, and
 * leaving it cancels the timer and creates a ReplenishmentSlot that charges the time used. An
 * empty budget or too many pending replenishments drops the priority to background until a slot's
 * update restores it.
 */
package resource;

import core.Clock;
import core.Controller;
import core.Timed;

import flow.Segment;

import java.util.ArrayList;

import org.w3c.dom.Node;

import statemonitor.DisplayChangeStateMonitor;
import statemonitor.LogOnState;

/**
 * Class corresponding to Sporadic Schedulable Resources. State machine: FREE,
 * DECIDING, PROCESSING, BLOCKED, SUSPENDED
 * 
 */
public class SporadicSchedulableResource extends SimThread implements Timed {

	/**
	 * State codes double as indices into stateNames, so they must stay contiguous from 0.
	 */
	private static final int FREE = 0;
	private static final int DECIDING = 1;
	private static final int PROCESSING = 2;
	private static final int BLOCKED = 3;
	private static final int SUSPENDED = 4;

	private static ArrayList<String> stateNames = new ArrayList<String>();
	static {
		// ArrayList.add(index, value) throws when the index exceeds the current size, so the names
		// must be inserted in ascending code order.
		stateNames.add(FREE, "FREE");
		stateNames.add(DECIDING, "DECIDING");
		stateNames.add(PROCESSING, "PROCESSING");
		stateNames.add(BLOCKED, "BLOCKED");
		stateNames.add(SUSPENDED, "SUSPENDED");
	}

	/**
	 * Constants are spelled exactly as the XML element local names, because the constructor maps a
	 * name to a constant with valueOf.
	 */
	private static enum SporadicSchedParamsType {
		Periodic_Server_Params, Sporadic_Server_Params, Periodic_Server_Comm_Params, Sporadic_Server_Comm_Params
	}

	/**
	 * Clock time when the current budget-using activation began, -1 before any; budget expiry and
	 * slot charges are measured from it.
	 */
	private long activationTime = -1;
	/**
	 * Slots created but not yet fired; reaching the parameters' maximum forces background
	 * priority.
	 */
	private int numPendingReplenishment = 0;

	/**
	 * Creates an instance of a Sporadic Schedulable Resource.
	 * 
	 * @param paramsNode
	 *            - the XML sporadic scheduler node
	 */
	public SporadicSchedulableResource(Node paramsNode) {
		// The params element sits inside the thread's element, so its parent builds the SimThread
		// part.
		super(paramsNode.getParentNode());
		// valueOf throws IllegalArgumentException for any element name not in the enum.
		SporadicSchedParamsType type = SporadicSchedParamsType
				.valueOf(paramsNode.getLocalName());
		switch (type) {
		case Periodic_Server_Params:
			schedParams = new PeriodicServerParams(paramsNode);
			break;
		case Sporadic_Server_Params:
			schedParams = new SporadicServerParams(paramsNode);
			break;
		case Periodic_Server_Comm_Params:
			schedParams = new PeriodicServerCommParams(paramsNode);
			break;
		// Only Sporadic_Server_Comm_Params can reach this branch.
		default:
			schedParams = new SporadicServerCommParams(paramsNode);
			break;
		}
	}

	@Override
	public void complete() {
		super.complete();
		// Monitors are attached only after the base completion step has run.
		addMonitors();
	}

	@Override
	public String stateName(int state) {
		return stateNames.get(state);
	}

	/**
	 * Selects the next segment to be executed, dropping to the background
	 * priority when the capacity is exhausted.
	 */
	@Override
	public void decide() {
		// Does nothing unless the thread is DECIDING.
		if (currentState() == DECIDING) {
			// With the budget used up, work goes on at the parameters' background priority.
			if (((PeriodicServerParams) schedParams).currentCapacity() == 0) {
				((PeriodicServerParams) schedParams)
						.setCurrentPriority(((PeriodicServerParams) schedParams)
								.backgroundPriority());
			}
			// A running segment keeps the processor and goes on PROCESSING. Its scheduling data is
			// refreshed only when the drop to background priority just happened.
			if (executingSeg != null) {
				if (((PeriodicServerParams) schedParams).currentCapacity() == 0) {
					updatePriority();
					changeSchedulingData();
				}
				setCurrentState(PROCESSING);
				return;
			}
			// Takes the oldest queued segment; this expects the queue to hold one whenever no
			// segment is executing.
			setExecutingSeg(awaitingSegmentList.removeFirst());

			// An operation's overridden priority wins over the server's current priority.
			if (schedParams instanceof PriorityBasedParams) {
				if (executingSeg.currentStep().operation()
						.thereIsOverriddenPriority()) {
					executingSeg()
							.currentEvent()
							.setFlowPriority(
									executingSeg().currentStep().operation()
											.overriddenPriority());
				} else {
					executingSeg().currentEvent()
							.setFlowPriority(
									((PriorityBasedParams) schedParams)
											.currentPriority());
				}
			}

			// Under SRP the event also carries the thread's preemption level.
			if (srpParams != null) {
				executingSeg().currentEvent()
						.setFlowLevel(srpParams.preemptionLevel());
			}

			// Restarts the walk over the step's lock list; a null nextRequiredResource means the
			// step needs no lock.
			nextRequiredResourceIndex = 0;
			if (executingSeg.currentStep().getLockList() != null
					&& executingSeg.currentStep().getLockList().size() > nextRequiredResourceIndex) {
				nextRequiredResource = executingSeg
						.currentStep().getLockList()
						.get(nextRequiredResourceIndex);
			} else {
				nextRequiredResource = null;
			}
			// The thread waits as SUSPENDED until the scheduler grants the processor.
			setCurrentState(SUSPENDED);
			scheduler.require(this);
		}
	}

	/**
	 * Log a required segment to the list of arrived segments and send the
	 * schedulable resource to the waiting for processing queue.
	 */
	@Override
	public void require(Segment segment) {
		// The executing segment asking again, for its next step, gets its flow priority refreshed
		// and goes straight back to the scheduler without passing through decide.
		if (segment == executingSeg) {
			if (schedParams instanceof PeriodicServerParams) {
				if (executingSeg.currentStep().operation()
						.thereIsOverriddenPriority()) {
					executingSeg()
							.currentEvent()
							.setFlowPriority(
									executingSeg().currentStep().operation()
											.overriddenPriority());
				} else {
					executingSeg().currentEvent()
							.setFlowPriority(
									((PeriodicServerParams) schedParams)
											.currentPriority());
				}
			}
			setCurrentState(SUSPENDED);
			scheduler.require(this);
		} else {
			// Any other segment waits in arrival order, and only an idle thread starts deciding.
			awaitingSegmentList.add(segment);
			if (executingSeg == null) {
				// Keeps the thread from being registered twice as a decisor in one round.
				if (currentState != DECIDING)
					Controller.addDecisor(this);
				setCurrentState(DECIDING);
			}
		}
	}

	/**
	 * Begin the finalization process when a segment has finished processing to
	 * select the next segment in the queue.
	 */
	@Override
	public void finish() {
		// On the segment's last step the segment is released, then the thread decides on the next
		// one or goes FREE.
		if (executingSeg.isLast()) {
			Segment previousExecuting = executingSeg;
			// Cleared before the segment's own finish runs, so any require reaching this thread
			// during that call is queued instead of being taken for the executing segment.
			setExecutingSeg(null);
			previousExecuting.finish();
			if (!awaitingSegmentList.isEmpty()) {
				if (currentState() != DECIDING) {
					Controller.addDecisor(this);
				}
				setCurrentState(DECIDING);
			} else {
				setCurrentState(FREE);
			}
		} else {
			// Otherwise the segment moves to its next step, the lock walk restarts and a fresh
			// execution time is drawn from the step's generator.
			executingSeg.finish();
			nextRequiredResourceIndex = 0;
			if (executingSeg.currentStep().getLockList() != null
					&& executingSeg.currentStep().getLockList().size() > nextRequiredResourceIndex) {
				nextRequiredResource = executingSeg
						.currentStep().getLockList()
						.get(nextRequiredResourceIndex);
			} else {
				nextRequiredResource = null;
			}
			executingSeg
					.currentEvent()
					.setExecutionTime(
							executingSeg.currentStep().etg().next());
		}
	}

	@Override
	public void assignResource() {
		// A lock was granted, so the walk moves to the next entry of the lock list.
		nextRequiredResourceIndex++;
		if (executingSeg.currentStep().getLockList().size() > nextRequiredResourceIndex) {
			nextRequiredResource = executingSeg
					.currentStep().getLockList().get(nextRequiredResourceIndex);
		} else {
			nextRequiredResource = null;
		}
		// A thread blocked on that lock asks the scheduler for the processor again.
		if (currentState() == BLOCKED) {
			setCurrentState(SUSPENDED);
			scheduler.require(this);
		}
	}

	@Override
	public void block() {
		setCurrentState(BLOCKED);
	}

	@Override
	public void resume() {
		setCurrentState(PROCESSING);
	}

	@Override
	public void suspend() {
		setCurrentState(SUSPENDED);
	}

	@Override
	public void setCurrentState(int newState) {
		if (currentState() != newState) {
			// Entering PROCESSING at normal priority arms a timer for the current capacity, e.g.
			// capacity 5 at time 10 fires at 15; the activationTime check stops a second arm in
			// the same instant.
			if (newState == PROCESSING && currentState() != PROCESSING
					&& ((PeriodicServerParams) schedParams).currentPriority() == ((PeriodicServerParams) schedParams)
							.priority() && activationTime != Clock.currentTime()) {
				activationTime = Clock.currentTime();
				Clock.addTimedEvent(((PeriodicServerParams) schedParams)
						.currentCapacity(), this);
			}
			// Leaving PROCESSING at normal priority stops the budget timer and books the time used
			// in a new slot, skipped if the activation began this instant.
			if (newState != PROCESSING && currentState() == PROCESSING
					&& ((PeriodicServerParams) schedParams).currentPriority() == ((PeriodicServerParams) schedParams)
							.priority() && activationTime != Clock.currentTime()) {
				Clock.cancelTimedEvent(this);
				new ReplenishmentSlot();
			}
			// Exactly one event call is made: leaving BLOCKED or SUSPENDED undoes that state,
			// otherwise the new state's block or suspend is applied.
			switch (currentState()) {
			case BLOCKED:
				executingSeg.currentEvent().unblock();
				break;
			case SUSPENDED:
				executingSeg.currentEvent().resume();
				break;
			default:
				switch (newState) {
				case BLOCKED:
					executingSeg.currentEvent().block();
					break;
				case SUSPENDED:
					executingSeg.currentEvent().suspend();
					break;
				}
			}
			super.setCurrentState(newState);
		}
	}

	@Override
	public void update() {
		// A step that ends at this instant is finished by the processor's own event, which comes
		// later in the same instant.
		if (currentState() == PROCESSING && executingSeg.currentEvent().remainingTime() == 0)
			return;
		// Budget spent, e.g. activation 10 with capacity 5 at time 15: the move to DECIDING leaves
		// PROCESSING, the new slot charges 5 and empties capacity, so decide drops to background
		// priority.
		if (Clock.currentTime() >= activationTime
				+ ((PeriodicServerParams) schedParams).currentCapacity()) {
			if (currentState() != DECIDING) {
				Controller.addDecisor(this);
			}
			setCurrentState(DECIDING);
		} else {
			// Otherwise the timer is re-armed for what is left, e.g. capacity 5, activation 10,
			// now 12 gives 3.
			Clock.addTimedEvent((((PeriodicServerParams) schedParams)
					.currentCapacity() - (Clock.currentTime() - activationTime)),
					this);
		}
	}

	/**
	 * Records one chunk of consumed budget and gives it back one replenishment period after its
	 * activation began.
	 */
	public class ReplenishmentSlot implements Timed {
		long slotCapacity;

		ReplenishmentSlot() {
			// Fires at activationTime plus the period, e.g. activation 10, period 20, now 15 gives
			// a delay of 15, firing at 30.
			Clock.addTimedEvent(activationTime
					+ ((PeriodicServerParams) schedParams)
							.replenishmentPeriod() - Clock.currentTime(), this);
			numPendingReplenishment++;
			// The chunk is the length of the activation that just ended.
			slotCapacity = Clock.currentTime() - activationTime;
			((PeriodicServerParams) schedParams)
					.setCurrentCapacity(((PeriodicServerParams) schedParams)
							.currentCapacity() - slotCapacity);

			// Capacity is kept from going below 0.
			if (((PeriodicServerParams) schedParams).currentCapacity() < 0) {
				((PeriodicServerParams) schedParams).setCurrentCapacity(0);
			}

			// With the maximum of pending slots reached, the server drops to background priority
			// and a running segment takes it at once.
			if (numPendingReplenishment == ((PeriodicServerParams) schedParams)
					.maxPendingReplenishment()) {
				((PeriodicServerParams) schedParams)
						.setCurrentPriority(((PeriodicServerParams) schedParams)
								.backgroundPriority());
				if (executingSeg != null) {
					updatePriority();
					changeSchedulingData();
				}
			}

		}

		@Override
		public void update() {
			((PeriodicServerParams) schedParams)
					.setCurrentCapacity(((PeriodicServerParams) schedParams)
							.currentCapacity() + slotCapacity);

			// The returned chunk never lifts capacity above the initial capacity.
			if (((PeriodicServerParams) schedParams).currentCapacity() > ((PeriodicServerParams) schedParams)
					.initialCapacity()) {
				((PeriodicServerParams) schedParams)
						.setCurrentCapacity(((PeriodicServerParams) schedParams)
								.initialCapacity());
			}

			numPendingReplenishment--;
			// Any demotion, by empty budget or by the pending-slot limit, is undone when a slot
			// fires.
			if (((PeriodicServerParams) schedParams).currentPriority() != ((PeriodicServerParams) schedParams)
					.priority()) {
				((PeriodicServerParams) schedParams)
						.setCurrentPriority(((PeriodicServerParams) schedParams)
								.priority());
				// A running segment must pick up the restored priority immediately, and a running
				// server starts a new activation with a budget timer for its restored capacity.
				if (executingSeg != null) {
					updatePriority();
					changeSchedulingData();
					if (currentState() == PROCESSING) {
						activationTime = Clock.currentTime();
						Clock.addTimedEvent(((PeriodicServerParams) schedParams)
								.currentCapacity(), SporadicSchedulableResource.this);
					}
				}
			}
		}

	}

	/**
	 * VERBOSE shows every state change; TRACES logs four states, leaving DECIDING unlogged.
	 */
	private void addMonitors() {
		if (Controller.profile() == Controller.ProfileType.VERBOSE) {
			stateMonitorList.add(new DisplayChangeStateMonitor(this));
		} else if (Controller.profile() == Controller.ProfileType.TRACES) {
			stateMonitorList.add(new LogOnState(this, FREE, 12));
			stateMonitorList.add(new LogOnState(this, PROCESSING, 13));
			stateMonitorList.add(new LogOnState(this, BLOCKED, 14));
			stateMonitorList.add(new LogOnState(this, SUSPENDED, 15));
		}
	}

	public String toString() {
		return super.toString();
	}
}
