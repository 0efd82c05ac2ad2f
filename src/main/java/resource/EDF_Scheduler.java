/*
 * Orders a scheduler's waiting threads by their EDF deadline instead of the default order.
 */
package resource;

import java.util.PriorityQueue;

import org.w3c.dom.Node;

/**
 * Earliest absolute deadline first.
 */
public class EDF_Scheduler extends PriorityBasedScheduler {

	public EDF_Scheduler(Node policyNode) {
		super(policyNode);
		// Replaces the queue that the parent constructor set up; 11 is PriorityQueue's usual
		// initial capacity.
		awaitingServers = new PriorityQueue<SimThread>(11, new SimThread.EDFComparator());
	}
}
