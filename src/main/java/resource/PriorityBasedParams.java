/*
 * Holds a thread's fixed priority and whether it may be preempted, read from any priority-based
 * params element.
 */
package resource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Fixed_Priority_Params, Non_Preemptible_FP_Params, Interrupt_FP_Params and Polling_Params.
 */
public class PriorityBasedParams extends SchedulingParams {

	/**
	 * 0 when The_Priority is missing.
	 */
	private int priority;
	private boolean preemptible;

	public PriorityBasedParams(Node node) {
		Element elem = (Element) node;
		if (elem.hasAttribute("The_Priority"))
			priority = Integer.parseInt(elem.getAttribute("The_Priority"));
		// Only Non_Preemptible_FP_Params turns preemption off; every other element name leaves it
		// on.
		preemptible = !node.getLocalName().equals("Non_Preemptible_FP_Params");
	}

	public int priority() {
		return priority;
	}

	/**
	 * The priority the thread runs at now; a server out of capacity drops below priority().
	 */
	public int currentPriority() {
		// Here it is always the fixed priority; a subclass may return something else.
		return priority;
	}

	public boolean isPreemptible() {
		return preemptible;
	}

	/**
	 * Priorities are not times, so a speed factor leaves them unchanged.
	 */
	public void denormalize(double speedFactor) {
	}

	public String toString() {
		return "\nPriority = " + priority + (preemptible ? "" : "\nNon preemptible");
	}
}
