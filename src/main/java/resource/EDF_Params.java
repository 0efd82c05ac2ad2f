/*
 * Keeps an EDF thread's relative deadline and the absolute deadline of its current activation.
 */
package resource;

import module.Tools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * EDF_Params: the relative Deadline of each activation.
 */
public class EDF_Params extends SchedulingParams {

	/**
	 * 0 when the Deadline attribute is missing.
	 */
	private long relativeDeadline;
	/**
	 * Stays 0 until setActivationTime is called for the first activation.
	 */
	private long deadline;

	public EDF_Params(Node node) {
		Element elem = (Element) node;
		if (elem.hasAttribute("Deadline"))
			relativeDeadline = Tools.readLong(elem.getAttribute("Deadline"));
	}

	/**
	 * The absolute deadline of the running activation.
	 */
	public long deadline() {
		return deadline;
	}

	public void setActivationTime(long activationTime) {
		// A relative deadline of 5 ms and an activation at 20 ms give 25 ms.
		deadline = activationTime + relativeDeadline;
	}

	/**
	 * Deadlines are times on the clock, so a processor's speed factor does not scale them.
	 */
	public void denormalize(double speedFactor) {
	}

	public String toString() {
		return "\nDeadline = " + Tools.delimit(relativeDeadline);
	}
}
