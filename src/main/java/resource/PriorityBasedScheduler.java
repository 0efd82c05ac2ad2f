/*
 * Keeps the ready servers in a priority queue, with ties broken by a sequence number, and hands
 * them one at a time to its host. require() queues a server, or flags the running one, and
 * registers the scheduler with the Controller, which later calls decide(). Depending on the state,
 * decide() then keeps the running server, preempts it, asks for a context switch or runs the best
 * queued one.
 */
package resource;

import core.Controller;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import module.Tools;
import module.WABETG;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Fixed priority scheduler: the best server queued runs, preempting a worse one.
 */
public class PriorityBasedScheduler extends Scheduler {

	/**
	 * Set when the current server requires again: between two steps of its segment, or when its
	 * scheduling data change.
	 */
	private boolean currentRequired;

	/**
	 * The order in which the servers became ready: equal priorities are served first come, first
	 * served, and a preempted server goes back ahead of them.
	 */
	private Map<SimThread, Long> readyOrder = new HashMap<SimThread, Long>();
	private long nextOrder;

	/**
	 * @param policyNode the policy element; its parent is the scheduler's own element.
	 */
	public PriorityBasedScheduler(Node policyNode) {
		super(policyNode == null ? null : policyNode.getParentNode());
		// The queue is built before the early return, so it always exists. Servers that compare
		// equal go by their readyOrder number, smallest first.
		awaitingServers = new PriorityQueue<SimThread>(11, (a, b) -> a.compareTo(b) != 0 ? a.compareTo(b)
				: Long.compare(readyOrder.get(a), readyOrder.get(b)));
		if (policyNode == null)
			return;
		Element policyElem = (Element) policyNode;
		long worst = readTime(policyElem, "Worst_Context_Switch");
		if (worst != 0) {
			setContextSwitch();
			contextSwitch = new WABETG(worst, readTime(policyElem, "Avg_Context_Switch"),
					readTime(policyElem, "Best_Context_Switch"));
		}
	}

	private static long readTime(Element elem, String attribute) {
		return elem.hasAttribute(attribute) ? Tools.readLong(elem.getAttribute(attribute)) : 0;
	}

	public void require(SimThread server) {
		if (server == currentServer)
			currentRequired = true;
		else {
			// The priority queue does not reorder an element whose key changes, so the server is
			// taken out before its number is replaced and then put back.
			awaitingServers.remove(server);
			readyOrder.put(server, nextOrder++);
			awaitingServers.add(server);
		}
		if (currentState == FREE)
			setCurrentState(PRE_DECIDING);
		Controller.addDecisor(this);
	}

	public void decide() {
		SimThread best = awaitingServers.peek();
		switch (currentState) {
		case NON_PREEMTIBLE_EXECUTION:
			if (currentRequired) {
				currentRequired = false;
				handTo(currentServer);
			}
			return;
		case PREEMTIBLE_EXECUTION:
			currentRequired = false;
			if (best == null || !isBetter(best, currentServer))
				return;
			break;
		case PRE_DECIDING:
		case POST_DECIDING:
			break;
		default:
			return;
		}

		SimThread last = currentServer != null ? currentServer : previousServer();
		if (currentServer != null) {
			// Between two steps, the current server keeps the host unless a better one waits.
			if (best == null || !isBetter(best, currentServer)) {
				run(currentServer);
				return;
			}
			setPreviousServer(currentServer);
			// A negative number sets it ahead of its priority level: with nextOrder at 5 it gets
			// -5, against 0 to 4 for the others, and a later preemption gets a lower number still.
			readyOrder.put(currentServer, -nextOrder++);
			awaitingServers.add(currentServer);
			currentServer = null;
		}
		if (best == null) {
			setCurrentState(FREE);
			return;
		}
		// The best server stays queued during the switch, and the next decide() peeks again. In
		// POST_DECIDING no switch is charged.
		if (currentState != POST_DECIDING && needsContextSwitch(best, last)) {
			setCurrentState(CONTEXT_SWITCH);
			handTo(null);
			return;
		}
		awaitingServers.remove(best);
		run(best);
	}

	private void run(SimThread server) {
		currentServer = server;
		currentRequired = false;
		setCurrentState(isPreemptible(server) ? PREEMTIBLE_EXECUTION : NON_PREEMTIBLE_EXECUTION);
		handTo(server);
	}

	/**
	 * This uses the queue's comparator, so an equal-priority server that became ready later is not
	 * better and does not preempt the running one.
	 */
	private boolean isBetter(SimThread server, SimThread than) {
		return awaitingServers.comparator().compare(server, than) < 0;
	}

	protected boolean needsContextSwitch(SimThread server, SimThread lastServer) {
		return thereIsContextSwitchTime && server != lastServer;
	}

	protected boolean isPreemptible(SimThread server) {
		// Servers without PriorityBasedParams count as preemptible.
		return !(server.schedParams() instanceof PriorityBasedParams)
				|| ((PriorityBasedParams) server.schedParams()).isPreemptible();
	}

	/**
	 * Hands the server, or null for a context switch, to the host.
	 */
	protected void handTo(SimThread server) {
		host.require(server);
	}

	public String toString() {
		return "\n\nScheduler" + super.toString().replaceAll("\n", "\n\t");
	}
}
