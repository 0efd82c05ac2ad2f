/*
 * Models a mutex with one owner at a time, granted through a Controller decision. lock() queues
 * the thread and registers the mutex as a decisor if it is free. Otherwise the thread is blocked
 * at once. decide() grants the mutex to the head of the queue and advances the winner to its next
 * lock. unlock() frees the mutex and registers it again if threads wait. In PERFORMANCE, results()
 * reports the share of time spent LOCKED.
 */
package resource;

import core.Controller;

import java.util.PriorityQueue;

import org.w3c.dom.Node;

import statemonitor.PercentOnState;
import statemonitor.StateMonitor;

/**
 * A mutex: one owner at a time, the others wait in waitForLockList, blocked.
 */
public abstract class MutualExclusionResource extends Resource {

	protected static final int FREE = 0;
	protected static final int LOCKED = 1;
	/**
	 * Indexed by FREE and LOCKED, so those values must stay 0 and 1.
	 */
	private static final String[] stateNames = { "FREE", "LOCKED" };

	/** By default in the threads' own order. */
	protected PriorityQueue<SimThread> waitForLockList = new PriorityQueue<SimThread>();
	protected SimThread owner;
	/** The processor of the threads that lock it. */
	protected String computingResourceName = "";

	protected MutualExclusionResource(Node node) {
		super(node);
	}

	public void setOwner(SimThread owner) {
		this.owner = owner;
	}

	public void complete() {
		if (Controller.profile() == Controller.ProfileType.PERFORMANCE)
			stateMonitorList.add(new PercentOnState(this));
	}

	public String stateName(int state) {
		return stateNames[state];
	}

	/**
	 * Queues the thread; it gets the mutex when free, else it is blocked.
	 */
	public void lock(SimThread thread) {
		// Overwritten by every locker, so it names the processor of the thread that locked last.
		computingResourceName = thread.getProcessingResource().name();
		waitForLockList.add(thread);
		if (currentState == FREE)
			Controller.addDecisor(this);
		else
			thread.block();
	}

	public void unlock() {
		setOwner(null);
		// The waiting threads stay blocked until the next decide() picks one.
		setCurrentState(FREE);
		if (!waitForLockList.isEmpty())
			Controller.addDecisor(this);
	}

	/**
	 * Grants the mutex to the head of the queue and blocks the others.
	 */
	public void decide() {
		if (currentState != FREE || waitForLockList.isEmpty())
			return;
		SimThread server = waitForLockList.remove();
		setOwner(server);
		setCurrentState(LOCKED);
		server.assignResource();
		// Threads still queued are blocked again, because they may have joined while the mutex was
		// FREE and so were not blocked then.
		for (SimThread waiting : waitForLockList)
			waiting.block();
	}

	/**
	 * In PERFORMANCE, the share of time it was locked.
	 */
	public String results(String offset) {
		// The PercentOnState monitor exists only in PERFORMANCE; under other profiles the result
		// is the empty string.
		for (StateMonitor monitor : stateMonitorList)
			if (monitor instanceof PercentOnState)
				return offset + "\t<mast_res:Utilization Total=\""
						+ ((PercentOnState) monitor).utilizationResults(LOCKED) + "\"/>\n";
		return "";
	}
}
