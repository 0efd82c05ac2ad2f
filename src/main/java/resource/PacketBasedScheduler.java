/*
 * Fixed-priority scheduling of network messages with preemption switched off.
 */
package resource;

import org.w3c.dom.Node;

/**
 * Fixed priority scheduler of a network: a message is not preempted once sent.
 */
public class PacketBasedScheduler extends PriorityBasedScheduler {

	public PacketBasedScheduler(Node policyNode) {
		super(policyNode);
	}

	protected boolean isPreemptible(SimThread server) {
		// Returns false whatever the server's own params say, so a message being sent is never
		// preempted here.
		return false;
	}
}
