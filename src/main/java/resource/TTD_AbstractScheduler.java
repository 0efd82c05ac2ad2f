/*
 * Adds no behaviour to PriorityBasedScheduler, so its subclasses schedule exactly as that class
 * does.
 */
package resource;

import org.w3c.dom.Node;

/**
 * Parent of the time-triggered schedulers, which no factory builds; schedules as a priority
 * scheduler.
 */
public abstract class TTD_AbstractScheduler extends PriorityBasedScheduler {

	protected TTD_AbstractScheduler(Node policyNode) {
		super(policyNode);
	}
}
